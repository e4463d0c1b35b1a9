/*
 * Fills a grid with image thumbnails from file paths and lets the user tick images up to a limit.
 * In folder mode each entry is a file name joined to folderPath; in absolute mode each entry is
 * already a full path. convert loads a thumbnail, resets the tick and tint, wires the tick to add
 * or remove the full path in the static selectedPaths and refresh the title, and wires the image
 * to open ImagePagerActivity. It then restores the ticked look for paths already selected. The
 * context must be an ImageSelectActivity, whose existingCount and maxCount bound the selection.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.ImagePagerActivity;
import com.elvivio.boluobelle.activity.ImageSelectActivity;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.widget.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectAdapter extends LayoutListAdapter<String> {

	/**
	 * Chooses how entries become file paths; each constructor overwrites the MODE_FOLDER default.
	 */
	public static final int MODE_ABSOLUTE = 1001;
	public static final int MODE_FOLDER = 1002;

	/**
	 * Static, so one selection is shared by every instance: paths ticked while one folder is shown
	 * stay counted after another folder's adapter is built. Entries are full paths in both modes.
	 */
	public static ArrayList<String> selectedPaths = new ArrayList<String>();

	private int mode = MODE_FOLDER;
	private int itemSize;
	private int columnWidth;
	private String folderPath;

	public ImageSelectAdapter(Context context, List<String> paths) {
		super(context, paths, R.layout.grid_item);
		mode = MODE_ABSOLUTE;
		// A third of the stored display width; for example 1080 gives 360, and a missing
		// preference gives 0.
		itemSize = (int) (Prefs.getInt("display_width", 0) / 3f);
		columnWidth = itemSize;
	}

	public ImageSelectAdapter(Context context, List<String> paths,
			String folderPath) {
		super(context, paths, R.layout.grid_item);
		this.folderPath = folderPath;
		mode = MODE_FOLDER;
		itemSize = (int) (Prefs.getInt("display_width", 0) / 3f);
		columnWidth = itemSize;
	}

	/**
	 * Builds a title such as 图片(5/9) from 2 existing images, 3 selected and a maxCount of 9; both
	 * casts require the context to be an ImageSelectActivity.
	 */
	private void updateTitle() {
		((BaseActivity) context).mTvTitleCenter.setText("图片("
				+ (((ImageSelectActivity) context).existingCount + selectedPaths.size()) + "/"
				+ ((ImageSelectActivity) context).maxCount + ")");
	}

	@Override
	public void convert(RecyclerHolder holder, final String path) {
		// Recycled rows may still show another image's tick, so the tick and, below, the tint are
		// reset before the selected state is reapplied at the end.
		holder.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
		final ImageView imageView = (ImageView) holder
				.getView(R.id.id_item_image);
		final ImageView selectView = (ImageView) holder
				.getView(R.id.id_item_select);
		
		if (mode == MODE_FOLDER) {
			// override(100, 100) decodes a small thumbnail regardless of the grid cell size.
			Glide.with(context)
				.load("file://" + folderPath + "/" + path)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.override(100, 100)
				.into(imageView);
		} else {
			Glide.with(context)
				.load("file://" + path)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.override(100, 100)
				.into(imageView);
		}
		
		imageView.setColorFilter(null);

		selectView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mode == MODE_FOLDER) {
					// In folder mode the stored key is folderPath, a slash, then the name, so it
					// matches the full paths the absolute mode stores.
					if (selectedPaths.contains(folderPath + "/" + path)) {
						selectedPaths.remove(folderPath + "/" + path);
						selectView.setImageResource(R.drawable.picture_unselected);
						imageView.setColorFilter(null);
					} else {
						// Refuses a new tick once selected plus existing reach maxCount; with 2
						// existing, 7 selected and a maximum of 9, 9 >= 9 shows the toast and
						// returns before the title is updated.
						if (selectedPaths.size() + ((ImageSelectActivity) context).existingCount >= ((ImageSelectActivity) context).maxCount) {
							ToastUtils.showMessage(((ImageSelectActivity) context), "你最多只能选择"
									+ ((ImageSelectActivity) context).maxCount + "张图片", true);
							return;
						}
						selectedPaths.add(folderPath + "/" + path);
						selectView.setImageResource(R.drawable.pictures_selected);
						imageView.setColorFilter(Color.parseColor("#77000000"));
					}
					updateTitle();
				} else {
					if (selectedPaths.contains(path)) {
						selectedPaths.remove(path);
						selectView.setImageResource(R.drawable.picture_unselected);
						imageView.setColorFilter(null);
					} else {
						if (selectedPaths.size() + ((ImageSelectActivity) context).existingCount >= ((ImageSelectActivity) context).maxCount) {
							ToastUtils.showMessage(((ImageSelectActivity) context), "你最多只能选择"
									+ ((ImageSelectActivity) context).maxCount + "张图片", true);
							return;
						}
						selectedPaths.add(path);
						selectView.setImageResource(R.drawable.pictures_selected);
						imageView.setColorFilter(Color.parseColor("#77000000"));
					}
					updateTitle();
				}
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mode == MODE_FOLDER) {
					// The pager receives a file URI for the single image and a pos extra of 1.
					Intent intent = new Intent(context, ImagePagerActivity.class);
					intent.putExtra("path", ("file://" + folderPath + "/" + path));
					intent.putExtra("pos", 1);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, ImagePagerActivity.class);
					intent.putExtra("path", ("file://" + path));
					intent.putExtra("pos", 1);
					context.startActivity(intent);
				}
			}
		});

		// Reapplies the ticked icon and dark tint for paths already in selectedPaths, after the
		// reset at the top.
		if (mode == MODE_FOLDER) {
			if (selectedPaths.contains(folderPath + "/" + path)) {
				selectView.setImageResource(R.drawable.pictures_selected);
				imageView.setColorFilter(Color.parseColor("#77000000"));
			}
		} else {
			if (selectedPaths.contains(path)) {
				selectView.setImageResource(R.drawable.pictures_selected);
				imageView.setColorFilter(Color.parseColor("#77000000"));
			}
		}
	}

}
