/*
 * Tests the VIP center on the WalletTestSupport setup. The first test places three orders: a
 * phone-billed plan with auto renew, a second plan paid with Alipay, and one from an invite
 * dialog. Each order is answered by the failure toast, and the orders screen must list all three
 * as unpaid. The second test shares to WeChat twice and checks the dialog text after each try,
 * after which the user must be VIP.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** M2: a VIP plan billed to the phone (WoStore), one bought in the VIP center and one from an invite all order, unpaid (the open VIP center tells). */
public class VIPCenterActivityTest extends WalletTestSupport {

	@Test
	public void aPlanAndAnInviteEachOrderUnpaid() {
		VIPCenterActivity vip = Robolectric.buildActivity(VIPCenterActivity.class, new Intent(app, VIPCenterActivity.class)).setup().get();
		GridView grid = (GridView) vip.findViewById(R.id.lv_rechargeVip);
		assertEquals(2, grid.getAdapter().getCount());
		// 10002 is offered WoStore: auto renew asks for the mobile the carrier bills
		vip.findViewById(R.id.cb_auto_pay).performClick();
		assertEquals(View.VISIBLE, vip.findViewById(R.id.linear_add_mobile).getVisibility());
		((TextView) vip.findViewById(R.id.ed_mobile)).setText("13800000002");
		vip.findViewById(R.id.btn_recharge).performClick();
		waitFor(() -> "充值失败".equals(toast()));
		// Clearing the toast makes the next wait need a new one.
		ShadowToast.reset();
		grid.performItemClick(grid, 1, 1);
		// With auto renew on, choosing the second plan shows its discount label.
		assertEquals("优惠￥10", ((TextView) vip.findViewById(R.id.tv_auto_pay_preferential)).getText().toString());
		vip.findViewById(R.id.iv_selected_alipay).performClick();
		vip.findViewById(R.id.btn_recharge).performClick();
		waitFor(() -> "充值失败".equals(toast()));

		VipInviteActivity invite = Robolectric.buildActivity(VipInviteActivity.class,
				new Intent(app, VipInviteActivity.class).putExtra("uid", 10001).putExtra("vip_id", 1)).setup().get();
		invite.findViewById(R.id.bt_sure).performClick();
		// The reset comes after the invite button, so a toast raised by it cannot satisfy the wait
		// for the order's toast.
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_recharge).performClick();
		waitFor(() -> "充值失败".equals(toast()));

		OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.lv_orders);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(true, list.getAdapter().getItem(0).toString().contains("¥30 Unpaid"));
		assertEquals(true, list.getAdapter().getItem(1).toString().contains("¥88 Unpaid"));
		assertEquals(true, list.getAdapter().getItem(2).toString().contains("¥30 Unpaid"));
	}

	/** M2 try: a WeChat share from the VIP center tries VIP once; WeChat's answer (no WeChat here) is the test's own. */
	@Test
	public void aShareTriesVipOnce() {
		VIPCenterActivity vip = Robolectric.buildActivity(VIPCenterActivity.class, new Intent(app, VIPCenterActivity.class)).setup().get();
		// The same share runs twice: the first must end with the first answer's text, and the
		// repeat with the second's.
		for (String answer : new String[]{"试用成功！", "你已试用过VIP"}) {
			vip.mTvTitleRight.performClick();
			ShadowActivity.IntentForResult share = shadowOf(vip).getNextStartedActivityForResult();
			assertEquals(WXEntryActivity.class.getName(), share.intent.getComponent().getClassName());
			// No WeChat runs here, so the test sets the error code WeChat would leave before the
			// result is returned.
			BaseApplication.mWXErrCode = "success";
			shadowOf(vip).receiveResult(share.intent, Activity.RESULT_OK, null);
			waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_msg) != null
					&& answer.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_msg)).getText().toString()));
		}
		// The successful trial leaves the stored user info marked VIP.
		assertEquals(true, app.mUserInfo.getIco().isVip());
	}
}
