/*
 * Fills a ListView with rows of text, date and a credit line built from UserRichInfo items,
 * reusing row views through a holder kept in each view's tag.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.Entity;
import com.elvivio.boluobelle.entity.UserRichInfo;

import java.util.ArrayList;

public class InteractListAdapter extends BaseListAdapter {
	
	private RichInfoHolder holder = null;
	
	public InteractListAdapter(Context mContext,
			ArrayList<? extends Entity> mList) {
		super(mContext, mList);
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		return 1;
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		// An out-of-range position returns the passed view unchanged, which may be null.
		if (pos < 0 || pos >= list.size()) {
			return view;
		}
		if (view == null) {
			holder = new RichInfoHolder();
			view = inflater.inflate(R.layout.adapter_interact_list_item, parentView, false);
			holder.nameView = (TextView) view.findViewById(R.id.tv_name);
			holder.dateView = (TextView) view.findViewById(R.id.tv_date);
			holder.interactView = (TextView) view.findViewById(R.id.tv_interact);
			holder.position = pos;
			view.setTag(holder);
		} else {
			// A reused view already carries its holder in its tag, so no lookups are repeated.
			holder = (RichInfoHolder) view.getTag();
		}
		holder.position = pos;
		final UserRichInfo item = (UserRichInfo) getItem(pos);
		holder.nameView.setText(item.getText());
		holder.dateView.setText(item.getDateline());
		// Credits of 5 display as "+5  互动值", with two spaces before the label.
		holder.interactView.setText("+" + item.getCredits() + "  互动值");
		return view;
	}
	
	class RichInfoHolder {
		TextView nameView;
		TextView dateView;
		TextView interactView;
		int position;
	}
}
