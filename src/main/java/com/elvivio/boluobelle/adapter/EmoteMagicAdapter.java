package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.entity.ChatEmoteMagic;
import com.elvivio.boluobelle.entity.Entity;
import com.elvivio.boluobelle.utils.FileUtil2;

import java.io.File;
import java.util.List;

public class EmoteMagicAdapter extends BaseListAdapter {
	/**
	 * Fixed at construction; every item's image is looked up under this one directory.
	 */
	private String magicDirectory;

	public EmoteMagicAdapter(Context context, List<? extends Entity> list,
			String magicDirectory) {
		super(context, list);
		this.magicDirectory = magicDirectory;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup viewGroup) {
		EmoteMagicViewHolder holder;
		if (view == null) {
			holder = new EmoteMagicViewHolder();
			view = inflater.inflate(R.layout.listitem_emote_magic, null);
			holder.imageView = (ImageView) view
					.findViewById(R.id.emote_item_iv_image);
			view.setTag(holder);
		} else {
			holder = (EmoteMagicViewHolder) view.getTag();
		}

		ChatEmoteMagic emote = (ChatEmoteMagic) getItem(pos);
		// For example, a directory "/data/magic" and a png whose file name is "a.png" give
		// "/data/magic/a.png".
		String path = magicDirectory + "/"
				+ FileUtil2.getFileName(emote.getPng());
		AppLogger.info("EmoteMagicAdapter.path-" + path);
		// When the file is absent, no image is requested for this row.
		if (new File(path).exists()) {
			Glide.with(mContext).load("file://" + path)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(holder.imageView);
		}
		return view;
	}

	class EmoteMagicViewHolder {
		ImageView imageView;
		int position;
	}
}
