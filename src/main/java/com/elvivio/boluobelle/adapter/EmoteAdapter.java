/*
 * Fills an emoji grid from ChatEmoji entries, each shown as a drawable resource. The entry whose
 * id is the del_btn_press drawable acts as the delete key and is drawn without a background.
 * Entries with an empty character are hidden so they only occupy a slot.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.ChatEmoji;
import com.elvivio.boluobelle.entity.Entity;

import java.util.ArrayList;

/**
 * 描述：表情适配器
 */
public class EmoteAdapter extends BaseListAdapter {

	public EmoteAdapter(Context context, ArrayList<? extends Entity> list) {
		super(context, list);
	}

	@Override
	public View getView(final int pos, View view, ViewGroup viewGroup) {
		EmoteViewHolder holder;
		if (view == null) {
			holder = new EmoteViewHolder();
			view = inflater.inflate(R.layout.listitem_emote, null);
			holder.imageView = (ImageView) view
					.findViewById(R.id.emote_item_iv_image);
			view.setTag(holder);
		} else {
			holder = (EmoteViewHolder) view.getTag();
		}

		LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) holder.imageView
				.getLayoutParams();
		ChatEmoji itemEmote = (ChatEmoji) getItem(pos);
		// Visibility is reset first because a recycled cell may have been hidden by an earlier
		// empty entry.
		view.setVisibility(View.VISIBLE);
		// The delete entry is matched by its drawable id, not by a flag.
		if (itemEmote.getId() == R.drawable.del_btn_press) {
			view.setBackgroundDrawable(null);
			holder.imageView.setImageResource(itemEmote.getId());
		} else {
			// An empty or null character marks a filler slot, which is made GONE.
			if (TextUtils.isEmpty(itemEmote.getCharacter())) {
				view.setVisibility(View.GONE);
			} else {
				// The ChatEmoji is stored as the image's tag, so it can be read back from the view
				// itself.
				holder.imageView.setTag(itemEmote);
				holder.imageView.setImageResource(itemEmote.getId());
			}
		}
		return view;
	}

	class EmoteViewHolder {
		ImageView imageView;
		int position;
	}
}
