/*
 * Binds number keys and two action keys into cells, reusing recycled cells through a holder saved
 * in the view tag. Each item's keyword picks one of two views: the sentinels -1 and -2 show a
 * fixed text label, and every other value shows the number itself.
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
import com.elvivio.boluobelle.entity.GiftKeywordInfo;

import java.util.List;

public class GiftKeywordAdapter extends BaseListAdapter {
	
	public GiftKeywordAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftKeywordViewHolder holder;
		if (convertView == null) {
			holder = new GiftKeywordViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_live_gift_keyword_item, parent, false);
			
			holder.numText = (TextView) convertView.findViewById(R.id.tv_gift_num);
			holder.keywordText = (TextView) convertView.findViewById(R.id.tv_gift_text);
			
			convertView.setTag(holder);
		}else {
			holder = (GiftKeywordViewHolder) convertView.getTag();
		}
		
		GiftKeywordInfo g = (GiftKeywordInfo) getItem(position);
		// -1 and -2 hide the number view and show the text view with the delete and back labels.
		// Every branch sets both visibilities because a recycled cell may come from the other
		// kind.
		switch (g.getKeyword()) {
		case -1:
			holder.keywordText.setVisibility(View.VISIBLE);
			holder.numText.setVisibility(View.GONE);
			holder.keywordText.setText("删除");
			break;
		case -2:
			holder.keywordText.setVisibility(View.VISIBLE);
			holder.numText.setVisibility(View.GONE);
			holder.keywordText.setText("返回");
			break;
		default:
			holder.keywordText.setVisibility(View.GONE);
			holder.numText.setVisibility(View.VISIBLE);
			holder.numText.setText(""+g.getKeyword());
			// Zero is drawn at 18sp and other numbers at 15sp. Setting the size on both paths
			// undoes whatever size the recycled cell had.
			if(g.getKeyword() == 0){
				holder.numText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}else{
				holder.numText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			}
			break;
		}
		
		return convertView;
	}
	
	class GiftKeywordViewHolder {
		TextView numText;
		TextView keywordText;
	}

}
