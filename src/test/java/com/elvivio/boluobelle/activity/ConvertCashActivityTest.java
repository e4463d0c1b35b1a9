/*
 * Drives the first fragment of the cash screen. It shows 300 charm, its recharge button starts the
 * exchange screen, and exchanging the second data row lowers charm to 200 and sets gold to 20010.
 * Withdrawing as this user opens a confirmation dialog whose confirm starts AuthenticateActivity.
 * After logging in as the certified account, the same button goes straight to the withdraw screen,
 * which shows a balance of 520.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** M3: charm is exchanged for gold; withdrawing stops at the real-name certification, a certified user withdraws. */
public class ConvertCashActivityTest extends WalletTestSupport {

	@Test
	public void charmBuysGoldAndWithdrawingAsksForCertification() {
		ConvertCashActivity cash = Robolectric.buildActivity(ConvertCashActivity.class, new Intent(app, ConvertCashActivity.class)).setup().get();
		View credit = cash.getSupportFragmentManager().getFragments().get(0).getView();
		assertEquals("300", ((TextView) credit.findViewById(R.id.tv_credit2)).getText().toString());

		credit.findViewById(R.id.bt_recharge).performClick();
		// Robolectric does not start activities by itself, so the Intent the cash screen started
		// is built here as a new activity.
		GoldCreditRechargeActivity exchange = Robolectric.buildActivity(GoldCreditRechargeActivity.class,
				shadowOf(cash).getNextStartedActivity()).setup().get();
		ListView list = (ListView) exchange.findViewById(R.id.lv_list);
		// getView builds the row straight from the adapter; adapter positions count the header
		// views, so adding the header count plus 1 picks the second data item.
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.btn_exchange).performClick();
		waitFor(() -> app.mUserInfo.getCredits() == 200);
		assertEquals(20010, app.mUserInfo.getGold());
		assertEquals("兑换成功", toast());

		credit.findViewById(R.id.bt_cash).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_pos).performClick();
		assertEquals(AuthenticateActivity.class.getName(), shadowOf(cash).getNextStartedActivity().getComponent().getClassName());

		// a certified user (status 20) goes on to the withdraw screen with its 520 yuan
		app.mUserInfo = RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
				.login("13800000001", "123456", "0", "0", "", "", "", "", "").toBlocking().first().getSelf();
		ConvertCashActivity certified = Robolectric.buildActivity(ConvertCashActivity.class, new Intent(app, ConvertCashActivity.class)).setup().get();
		certified.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.bt_cash).performClick();
		Intent next = shadowOf(certified).getNextStartedActivity();
		assertEquals(ConvertCash2Activity.class.getName(), next.getComponent().getClassName());
		ConvertCash2Activity withdraw = Robolectric.buildActivity(ConvertCash2Activity.class, next).setup().get();
		assertEquals("520", ((TextView) withdraw.findViewById(R.id.tv_balance)).getText().toString());
	}
}
