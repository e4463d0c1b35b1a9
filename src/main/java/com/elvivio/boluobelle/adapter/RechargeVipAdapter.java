/*
 * Shows VIP plans in the recharge grid cells, reusing RechargeAdapter's inflation and selection
 * and replacing only bind, which puts the fee into tv_gold and the discount into tv_rmb.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.RechargeVip;

import java.util.List;

/**
 * The VIP plans in a grid: price and discount, the selected one highlighted, as RechargeAdapter
 * shows the recharge amounts.
 */
public class RechargeVipAdapter extends RechargeAdapter {

	public RechargeVipAdapter(Context context, List<RechargeVip> list) {
		super(context, list);
	}

	@Override
	protected void bind(View view, Object item) {
		// A discount of zero or less leaves tv_rmb empty, which also clears the text a recycled
		// cell held.
		RechargeVip vip = (RechargeVip) item;
		((TextView) view.findViewById(R.id.tv_gold)).setText(context.getString(R.string.wallet_price, vip.getFee()));
		((TextView) view.findViewById(R.id.tv_rmb)).setText(vip.getDiscount() > 0
				? context.getString(R.string.wallet_vip_discount, vip.getDiscount()) : "");
	}
}
