/*
 * Fills the exchange list. Position 0 is a header built from application.mUserInfo, and all later
 * positions come from the list. A button tap calls exchangeItem on GoldCreditRechargeActivity with
 * the option's id. List element 0 is never shown as an option, because its position holds the
 * header.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.GoldCreditRechargeActivity;
import com.elvivio.boluobelle.entity.Exchange;

import java.util.ArrayList;

/**
 * Row 0 shows the user's charm and gold; every other row is one exchange option whose button asks
 * the activity to exchange it.
 */
public class ExchangeAdapter extends BaseListAdapter {

	public ExchangeAdapter(BaseApplication application, Context context, ArrayList<Exchange> list) {
		super(application, context, list);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The header reads credits and gold on every bind, so notifyDataSetChanged refreshes them.
		if (position == 0) {
			if (view == null) {
				view = inflater.inflate(R.layout.adapter_exchange_header, parent, false);
			}
			((TextView) view.findViewById(R.id.tv_credits)).setText("" + application.mUserInfo.getCredits());
			((TextView) view.findViewById(R.id.tv_gold)).setText("" + application.mUserInfo.getGold());
			return view;
		}
		if (view == null) {
			view = inflater.inflate(R.layout.adapter_exchange_item, parent, false);
		}
		final Exchange exchange = (Exchange) getItem(position);
		((TextView) view.findViewById(R.id.tv_text)).setText(exchange.getText());
		// The listener is set on each bind, so a recycled row acts for the exchange it now shows.
		// The context must be GoldCreditRechargeActivity for the cast to hold.
		view.findViewById(R.id.btn_exchange).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((GoldCreditRechargeActivity) context).exchangeItem(exchange.getId());
			}
		});
		return view;
	}
}
