/*
 * Lists areas from the base adapter's list with a letter label beside each name, and a tap on a
 * row hands that area's id and name back to the calling Activity as result code 1 and closes it.
 * Rows are reused through an AreaViewHolder stored as the view's tag, and the holder also keeps
 * the row position that the click handler reads back.
 */
package com.elvivio.boluobelle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.entity.AreaInfo;
import com.elvivio.boluobelle.entity.Entity;

import java.util.ArrayList;

public class AreaListAdapter extends BaseListAdapter {

	/**
	 * The list is read by row position, so it needs at least as many entries as there are areas;
	 * setLetters replaces the whole list.
	 */
	private ArrayList<String> letters = new ArrayList<String>();
	
	public AreaListAdapter(Context context, ArrayList<? extends Entity> list) {
		super(context, list);
	}

	class AreaViewHolder {
		TextView letterView;
		TextView nameView;
		int position;
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		// An out-of-range position returns the given view unchanged, which may be null.
		if (pos<0||pos>=list.size())
			return view;
		AreaViewHolder viewHolder;
		if (view==null) {
			viewHolder = new AreaViewHolder();
			view = (LinearLayout) LayoutInflater.from(parentView.getContext()).inflate(
					R.layout.adapter_area_item, parentView, false);
			viewHolder.letterView = (TextView) view.findViewById(R.id.tv_letter);
			viewHolder.nameView = (TextView) view.findViewById(R.id.tv_text);
			view.setTag(viewHolder);
		}else {
			viewHolder = (AreaViewHolder) view.getTag();
		}
		AreaInfo area = (AreaInfo) getItem(pos);
		viewHolder.nameView.setTextColor(parentView.getContext().getResources().getColor(R.color.main_font_color));
		viewHolder.nameView.setText(area.getName());
		// This replaces the theme colour set two lines above, so every name is drawn in black.
		viewHolder.nameView.setTextColor(Color.BLACK);
			viewHolder.letterView.setVisibility(View.VISIBLE);
			// If letters has fewer entries than the area list, this call throws
			// IndexOutOfBoundsException.
			viewHolder.letterView.setText(letters.get(pos));
		// the view's tag stays the holder so recycled views can reuse it
		viewHolder.position = pos;
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position comes from the holder in the tag and is not captured at bind time,
				// so a reused row reports the area it shows now.
				int position = ((AreaViewHolder) v.getTag()).position;
				AreaInfo area = (AreaInfo) getItem(position);
				// The context must be an Activity, because it is cast to one to set the result and
				// finish.
				Intent intent = new Intent();
				intent.putExtra("area_id", area.getId());
				intent.putExtra("area_name", area.getName());
				((Activity)context).setResult(1, intent);
				((Activity)context).finish();
			}
		});
		return view;
	}
	
	public void setLetters(ArrayList<String> letters) {
		this.letters = letters; 
	}
}
