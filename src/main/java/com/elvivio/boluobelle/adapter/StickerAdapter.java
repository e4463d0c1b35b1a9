/*
 * Fills one page of the sticker grid with cells laid out like gift cells: the image loaded through
 * Glide, the gold price text and the name. A cell is reused when the grid offers one, and its
 * children are looked up again on each bind.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.StickerInfo;

import java.util.ArrayList;

/**
 * One page of the gift panel's sticker grid: image, price text and name, like a gift cell.
 */
public class StickerAdapter extends BaseListAdapter {

	public StickerAdapter(Context context, ArrayList<StickerInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout is inflated from the parent's context, while the image request below uses
			// the adapter's own context.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_live_gift_item, parent, false);
		}
		StickerInfo info = (StickerInfo) getItem(position);
		// The image is not circle-cropped and is cached on disk both as downloaded and as resized.
		Glide.with(context).load(info.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL)
				.into((ImageView) convertView.findViewById(R.id.iv_image));
		((TextView) convertView.findViewById(R.id.tv_gold)).setText(info.getFrom_gold_text());
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getName());
		return convertView;
	}
}
