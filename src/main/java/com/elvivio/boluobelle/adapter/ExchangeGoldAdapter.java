/*
 * Shows exchange records in the list's order, one text and one date per row.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.ExchangeGold;

import java.util.ArrayList;

/**
 * One row per exchange record: what was exchanged and when.
 */
public class ExchangeGoldAdapter extends BaseListAdapter {

	public ExchangeGoldAdapter(Context context, ArrayList<ExchangeGold> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Only a new row is inflated; a recycled one has both texts replaced.
		if (view == null) {
			view = inflater.inflate(R.layout.adapter_exchange_gold_item, parent, false);
		}
		ExchangeGold record = (ExchangeGold) getItem(position);
		((TextView) view.findViewById(R.id.tv_text)).setText(record.getText());
		((TextView) view.findViewById(R.id.tv_date)).setText(record.getDateline());
		return view;
	}
}
