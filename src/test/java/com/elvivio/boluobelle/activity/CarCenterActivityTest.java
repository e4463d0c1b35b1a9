/*
 * Uses the Backend rule and helpers of ProfileTests to drive the car shop. buy waits until the
 * shop list shows the named car, then clicks Buy in that car's price row for the given duration.
 * One account ends up with the car in its list and 19700 gold, then switches the car's use off and
 * on. An account with only 10 gold gets a toast instead, and its gold and car list stay unchanged.
 */
package com.elvivio.boluobelle.activity;

import static com.elvivio.boluobelle.activity.ProfileTests.*;
import static org.junit.Assert.*;

import android.view.View;

import com.elvivio.boluobelle.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** P9: buying a car with gold and putting it out of and into use. */
@RunWith(RobolectricTestRunner.class)
public class CarCenterActivityTest {

	@Rule
	public ProfileTests.Backend backend = new ProfileTests.Backend();

	private static void buy(CarCenterActivity page, String car, String days) throws Exception {
		final View shop = page.findViewById(R.id.recycler_view);
		// The shop list fills from the server asynchronously, so rows can't be looked up until
		// this wait passes.
		waitFor(() -> row(shop, R.id.tv_car, car) != null);
		View prices = row(shop, R.id.tv_car, car).findViewById(R.id.recycler_price);
		row(prices, R.id.tv_time, days).findViewById(R.id.bt_buy).performClick();
	}

	@Test
	public void buysAScooterAndTogglesItsUse() throws Exception {
		signIn("13800000002");
		CarCenterActivity page = open(CarCenterActivity.class, intent(CarCenterActivity.class));
		buy(page, "Scooter", "7 days");
		final View mine = page.findViewById(R.id.recycler_user_car);
		waitFor(() -> row(mine, R.id.tv_car, "Scooter") != null);
		assertEquals(19700, api().getSelf().toBlocking().first().getSelf().getGold());

		row(mine, R.id.tv_car, "Scooter").findViewById(R.id.bt_in_use).performClick();
		// After the in-use button takes the car out of use, the row's bt_buy button shows the use
		// label. Tapping it puts the car back in use, which the server then reports as car_use
		// true.
		waitFor(() -> "使用".equals(text(row(mine, R.id.tv_car, "Scooter"), R.id.bt_buy)));
		row(mine, R.id.tv_car, "Scooter").findViewById(R.id.bt_buy).performClick();
		waitFor(() -> get("user/get_car").contains("\"car_use\":true"));
	}

	@Test
	public void tooLittleGoldBuysNothing() throws Exception {
		signIn("13800000004");
		CarCenterActivity page = open(CarCenterActivity.class, intent(CarCenterActivity.class));
		buy(page, "Scooter", "7 days");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertFalse(get("user/get_car").contains("Scooter"));
		assertEquals(10, api().getSelf().toBlocking().first().getSelf().getGold());
	}
}
