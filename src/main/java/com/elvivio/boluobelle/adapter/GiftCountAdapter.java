/*
 * Binds gift-count options into list rows, reusing each recycled row's text views through a holder
 * saved in the view tag. Every row shows the item's text, and items whose count is not -1 also
 * show a description in a larger font.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.entity.GiftCountInfo;

import java.util.List;

public class GiftCountAdapter extends BaseListAdapter {
	
	public GiftCountAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftCountViewHolder holder;
		// A new row is inflated only when the list offers no recycled view; otherwise the holder
		// saved by setTag is read back.
		if (convertView == null) {
			holder = new GiftCountViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_live_gift_num_item, parent, false);
			
			holder.countText = (TextView) convertView.findViewById(R.id.tv_gift_num);
			holder.descText = (TextView) convertView.findViewById(R.id.tv_gift_desc);
			
			convertView.setTag(holder);
		}else {
			holder = (GiftCountViewHolder) convertView.getTag();
		}
		
		GiftCountInfo g = (GiftCountInfo) getItem(position);
		holder.countText.setText(g.getText());
		// A count of -1 marks an entry with no description, so the description is hidden and the
		// text drops from 15sp to 14sp. Both branches set visibility and size because a recycled
		// row may still carry the other state.
		if(g.getCount() != -1){
			holder.descText.setVisibility(View.VISIBLE);
			holder.descText.setText(g.getDesc());
			holder.countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}else{
			holder.descText.setVisibility(View.GONE);
			holder.countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		
		return convertView;
	}
	
	class GiftCountViewHolder {
		TextView countText;
		TextView descText;
	}

}
