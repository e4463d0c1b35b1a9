/*
 * Shows a horizontal strip of HorizontalEmote images. Type 0 items point at a bundled resource,
 * whose id from StringUtils.getResourceId is appended to a res URI. Every other type parses the
 * png value directly as a URI.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.HorizontalEmote;
import com.elvivio.boluobelle.utils.StringUtils;

import java.util.List;

public class HorizontalEmoteAdapter extends BaseListAdapter {
	/**
	 * Reassigned on each getView call; it holds only the row currently being bound.
	 */
	private HorizontalEmoteViewHolder holder;

	public HorizontalEmoteAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			holder = new HorizontalEmoteViewHolder();
			view = inflater.inflate(R.layout.item_horizontal_emote, null);
			holder.layout = (LinearLayout) view.findViewById(R.id.ll_emote);
			holder.imageView = (ImageView) view.findViewById(R.id.iv_emote);
			view.setTag(holder);
		} else {
			holder = (HorizontalEmoteViewHolder) view.getTag();
		}
		HorizontalEmote item = (HorizontalEmote) getItem(position);
		// Only type 0 goes through the resource-id lookup; any other type value takes the direct
		// URI branch.
		if (item.getType() == 0) {
			holder.imageView.setImageURI(Uri.parse("res://emote.example/"
					+ StringUtils.getResourceId(item.getPng())));
		} else {
			holder.imageView.setImageURI(Uri.parse(item.getPng()));
		}
		return view;
	}

	class HorizontalEmoteViewHolder {
		LinearLayout layout;
		ImageView imageView;
	}
}
