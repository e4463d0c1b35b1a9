/*
 * Opens the recharge screen and waits for the server's three amounts to fill the grid. It places
 * two orders, one with the starting selection and one with the second amount and the Alipay
 * channel. Each order must answer with the same failure toast, since the backend leaves orders
 * unpaid. The title's right button then starts the orders screen, which is built from that Intent
 * and must list both orders, ¥30 first and ¥6 second.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.elvivio.boluobelle.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** M1: the amounts come from the server, each channel's order answers unpaid, and the orders are listed. */
public class RechargeActivityTest extends WalletTestSupport {

	@Test
	public void eachChannelOrdersUnpaidAndTheOrdersAreListed() {
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, new Intent(app, RechargeActivity.class)).setup().get();
		GridView grid = (GridView) recharge.findViewById(R.id.lv_rechargeVip);
		waitFor(() -> grid.getAdapter().getCount() == 3);

		recharge.findViewById(R.id.btn_recharge).performClick();
		waitFor(() -> "充值失败".equals(toast()));
		// Clearing the shadow toast drops the first toast, so the second wait passes only when the
		// second order raises a fresh one.
		ShadowToast.reset();
		grid.performItemClick(grid, 1, 1);
		recharge.findViewById(R.id.iv_selected_alipay).performClick();
		recharge.findViewById(R.id.btn_recharge).performClick();
		waitFor(() -> "充值失败".equals(toast()));

		recharge.findViewById(R.id.tv_title_right).performClick();
		Intent started = shadowOf(recharge).getNextStartedActivity();
		OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class, started).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.lv_orders);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(true, list.getAdapter().getItem(0).toString().contains("¥30 Unpaid"));
		assertEquals(true, list.getAdapter().getItem(1).toString().contains("¥6 Unpaid"));
	}
}
