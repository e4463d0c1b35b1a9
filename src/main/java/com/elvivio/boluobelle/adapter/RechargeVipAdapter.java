package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.RechargeVip;

import java.util.List;

/**
 * The VIP plans in a grid: price and discount, the selected one highlighted.
 */
public class RechargeVipAdapter extends BaseListAdapter {

	private int selectedPosition = 0;

	public RechargeVipAdapter(Context context, List<RechargeVip> list) {
		super(context, list);
	}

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
		RechargeVip vip = (RechargeVip) getItem(position);
		((TextView) view.findViewById(R.id.tv_gold)).setText(context.getString(R.string.wallet_price, vip.getFee()));
		((TextView) view.findViewById(R.id.tv_rmb)).setText(vip.getDiscount() > 0
				? context.getString(R.string.wallet_vip_discount, vip.getDiscount()) : "");
		view.setSelected(position == selectedPosition);
		return view;
	}
}
