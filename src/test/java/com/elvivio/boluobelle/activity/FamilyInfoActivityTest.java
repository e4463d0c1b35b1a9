/*
 * The owner account creates a family through the API, and its page, opened with uid 10001, shows
 * an Invite action; act then invites user 10002. The second account finds the invite in its invite
 * list, sees Join on the same page and applies with a message. Back as the owner, accepting that
 * application returns 0.
 */
package com.elvivio.boluobelle.activity;

import static com.elvivio.boluobelle.activity.ProfileTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.elvivio.boluobelle.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** P10: a family's page; its owner invites, another user applies to join. */
@RunWith(RobolectricTestRunner.class)
public class FamilyInfoActivityTest {

	@Rule
	public ProfileTests.Backend backend = new ProfileTests.Backend();

	private static FamilyInfoActivity page() throws Exception {
		final FamilyInfoActivity page = open(FamilyInfoActivity.class,
				intent(FamilyInfoActivity.class).putExtra("uid", 10001).putExtra("title", "Ya Family"));
		// The page loads its details asynchronously; once the slogan appears the load is done, so
		// tv_action holds its final text.
		waitFor(() -> "Sing along".equals(text(page, R.id.tv_slogan)));
		return page;
	}

	/** Taps the page's action, types text into its dialog and confirms; waits for the reply's toast. */
	private static void act(FamilyInfoActivity page, String text) throws Exception {
		// The toast count is taken before the click, so the wait ends only on a new toast even if
		// earlier ones were shown.
		final int toasts = ShadowToast.shownToastCount();
		page.findViewById(R.id.tv_action).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	@Test
	public void ownerInvitesAndAnotherUserAppliesToJoin() throws Exception {
		signIn("13800000001");
		api().addFamily("Ya Family", "Sing along", "", "", "", "", "", "", "").toBlocking().first();
		signIn("13800000001");
		FamilyInfoActivity own = page();
		assertEquals("Invite", text(own, R.id.tv_action));
		act(own, "10002");

		signIn("13800000002");
		assertTrue(get("user/get_family_invite").contains("Ya Family"));
		FamilyInfoActivity other = page();
		assertEquals("Join", text(other, R.id.tv_action));
		act(other, "Big fan");

		signIn("13800000001");
		assertEquals(0, api().agreeFamilyApply(10002).toBlocking().first().getRet());
	}
}
