/*
 * Lays out purchasable plans in grid cells and marks one as chosen. getView inflates or reuses a
 * cell, hands it to bind for its texts, and sets the cell's selected state from selectedPosition.
 * Subclasses change only bind to show other item types in the same cell.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.RechargeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The recharge amounts in a grid: gold text and price, the selected one highlighted.
 */
public class RechargeAdapter extends BaseListAdapter {

	/**
	 * Starts at 0, so the first cell is highlighted before any choice. A value outside the list
	 * highlights none.
	 */
	private int selectedPosition = 0;

	public RechargeAdapter(Context context, ArrayList<RechargeInfo> list) {
		super(context, list);
	}

	/** For the other plan lists shown the same way, which bind their own row texts. */
	protected RechargeAdapter(Context context, List<?> list) {
		super(context, list);
	}

	/**
	 * Only stores the position; the grid keeps the old highlight until its views are bound again.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.adapter_recharge_item, parent, false);
		}
		bind(view, getItem(position));
		// Set on every bind, recycled cells included, so a cell that showed the old choice loses
		// its highlight.
		view.setSelected(position == selectedPosition);
		return view;
	}

	/** Fills a row's two texts (tv_gold, tv_rmb) from its item. */
	protected void bind(View view, Object item) {
		// The item must be a RechargeInfo; subclasses with other items override this method.
		RechargeInfo info = (RechargeInfo) item;
		((TextView) view.findViewById(R.id.tv_gold)).setText(info.getText());
		((TextView) view.findViewById(R.id.tv_rmb)).setText(context.getString(R.string.wallet_price, info.getRmb()));
	}
}
