/*
 * Grid adapter that shows each DropTextInfo's text and styles the cell as selected or normal from
 * the item's own isSelect flag, reusing cells through a tag-held holder.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.DropTextInfo;
import com.elvivio.boluobelle.entity.Entity;

import java.util.ArrayList;

public class DropTextAdapter extends BaseListAdapter {
	public DropTextAdapter(BaseApplication www, Context context,
			ArrayList<? extends Entity> list) {
		super(context, list);
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewGroup) {
		DropTextViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.droptext_grid_item, null);
			holder = new DropTextViewHolder();
			holder.textView = (TextView) view.findViewById(R.id.tv_text);
			view.setTag(holder);
		} else {
			holder = (DropTextViewHolder) view.getTag();
		}

		DropTextInfo item = (DropTextInfo) getItem(pos);
		holder.textView.setText(item.getText());
		// Selection is read from the item on every bind, so toggling isSelect and refreshing the
		// adapter restyles the cell. Both branches set text color and background because a
		// recycled cell keeps the previous item's styling.
		if (item.isSelect()) {
			holder.textView.setTextColor(mContext.getResources().getColor(
					R.color.main_red));
			holder.textView
					.setBackgroundResource(R.drawable.shape_rectangle_categoryid_check_bg);
		} else {
			holder.textView.setTextColor(mContext.getResources().getColor(
					R.color.hot_text_color));
			holder.textView
					.setBackgroundResource(R.drawable.shape_rectangle_categoryid_normal_bg);
		}

		return view;
	}

	class DropTextViewHolder {
		TextView textView;
	}
}
