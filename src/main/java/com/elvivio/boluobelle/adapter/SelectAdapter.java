/*
 * Single-choice list over a string array. The row at selectedPosition gets blue text and a checked
 * icon, and all other rows get gray text and an unchecked icon. setSelectedPosition changes the
 * choice and refreshes every row.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.R;

import java.util.Arrays;

public class SelectAdapter extends BaseListAdapter {
	/**
	 * -1 means nothing is selected, so no row is highlighted at first.
	 */
	private int selectedPosition = -1;

	public SelectAdapter(Context context, String[] arrayStr) {
		// Arrays.asList wraps the array in a fixed-size list backed by it.
		super(context, Arrays.asList(arrayStr));
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {

		// Out-of-range positions return the recycled view unchanged.
		if (pos < 0 || pos >= mList.size())
			return view;

		if (view == null) {
			new SelectViewHolder();
			view = LayoutInflater.from(parentView.getContext()).inflate(
					R.layout.adapter_select_item, parentView, false);

			SelectViewHolder holder = new SelectViewHolder();
			holder.textView = (TextView) view.findViewById(R.id.tv_content);
			holder.checkView = (ImageView) view.findViewById(R.id.iv_select);
			view.setTag(holder);
		}

		// Read from the tag on both paths, since a freshly inflated view was just given its
		// holder.
		final SelectViewHolder holder = (SelectViewHolder) view.getTag();

		holder.textView.setText((String) mList.get(pos));
		if (pos == selectedPosition) {
			holder.textView.setTextColor(mContext.getResources().getColor(
					R.color.text_color_blue));
			holder.checkView.setImageResource(R.drawable.ic_search_selected);
		} else {
			holder.textView.setTextColor(mContext.getResources().getColor(
					R.color.text_color_gray76));
			holder.checkView.setImageResource(R.drawable.ic_search_unselected);
		}

		return view;
	}

	/**
	 * Any value that matches no row, such as -1, clears the highlight. notifyDataSetChanged
	 * rebinds the visible rows so the change shows at once.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	class SelectViewHolder {
		ImageView checkView;
		TextView textView;
	}
}
