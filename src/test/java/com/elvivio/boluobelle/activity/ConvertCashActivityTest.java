package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivio.boluobelle.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** M3: charm is exchanged for gold; withdrawing stops at the real-name certification. */
public class ConvertCashActivityTest extends WalletTestSupport {

	@Test
	public void charmBuysGoldAndWithdrawingAsksForCertification() {
		ConvertCashActivity cash = Robolectric.buildActivity(ConvertCashActivity.class, new Intent(app, ConvertCashActivity.class)).setup().get();
		View credit = cash.getSupportFragmentManager().getFragments().get(0).getView();
		assertEquals("300", ((TextView) credit.findViewById(R.id.tv_credit2)).getText().toString());

		credit.findViewById(R.id.bt_recharge).performClick();
		GoldCreditRechargeActivity exchange = Robolectric.buildActivity(GoldCreditRechargeActivity.class,
				shadowOf(cash).getNextStartedActivity()).setup().get();
		ListView list = (ListView) exchange.findViewById(R.id.lv_list);
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.btn_exchange).performClick();
		waitFor(() -> app.mUserInfo.getCredits() == 200);
		assertEquals(20010, app.mUserInfo.getGold());
		assertEquals("兑换成功", toast());

		credit.findViewById(R.id.bt_cash).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_pos).performClick();
		assertEquals(AuthenticateActivity.class.getName(), shadowOf(cash).getNextStartedActivity().getComponent().getClassName());
	}
}
