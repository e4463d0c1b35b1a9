/*
 * Tests the profile screen against the ProfileTests backend rule. Another user's profile is
 * followed, reported and blocked; the own profile has its name edited and a photo added, set as
 * avatar and deleted. Screens are opened with open and chained by reading the Intent each click
 * started. Every change is confirmed by reading the server back.
 */
package com.elvivio.boluobelle.activity;

import static com.elvivio.boluobelle.activity.ProfileTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.UserImageInfo;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.ImageAddEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** P2 another user's profile; P3 editing the own profile and its photos. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	@Rule
	public ProfileTests.Backend backend = new ProfileTests.Backend();

	/**
	 * Waiting for cl_main to become visible marks that the profile reply has been shown; tests
	 * must not read profile views before that.
	 */
	private static UserInfoActivity profile(int uid) throws Exception {
		final UserInfoActivity page = open(UserInfoActivity.class, intent(UserInfoActivity.class).putExtra("uid", uid));
		waitFor(() -> page.findViewById(R.id.cl_main).getVisibility() == View.VISIBLE);
		return page;
	}

	@Test
	public void otherProfileFollowsReportsAndBlocks() throws Exception {
		signIn("13800000002");
		final UserInfoActivity page = profile(10004);
		assertEquals("Newbie Wei", text(page, R.id.tv_nickname_header));
		assertEquals(4, ((ViewPager) page.findViewById(R.id.view_pager)).getAdapter().getCount());

		page.findViewById(R.id.frame_like).performClick();
		waitFor(() -> get("user/get_follow").contains("Newbie Wei"));
		waitFor(() -> "已关注".equals(text(page, R.id.tv_like)));

		page.findViewById(R.id.iv_user_more).performClick();
		sheet(1);
		Intent report = next(page);
		assertEquals(10004, report.getIntExtra("userid", 0));
		final UserReportActivity reportPage = open(UserReportActivity.class, report);
		((RadioGroup) reportPage.findViewById(R.id.rg_reason)).getChildAt(0).performClick();
		reportPage.mTvTitleRight.performClick();
		waitFor(reportPage::isFinishing);

		page.findViewById(R.id.iv_user_more).performClick();
		sheet(0);
		confirm();
		// Blocking also drops the follow, so the server's follow list loses Newbie Wei.
		waitFor(() -> !get("user/get_follow").contains("Newbie Wei"));
		// leaving tells the caller of the block
		waitFor(() -> page.findViewById(R.id.iv_user_back).performClick()
				&& shadowOf(page).getResultIntent().getBooleanExtra("is_black", false));
	}

	/**
	 * Reads the own album from the server on every call, so waits see new uploads and deletions.
	 */
	private static ArrayList<UserImageInfo> photos() {
		return api().getImploded("10002", "10002", "0", "0").toBlocking().first().getImage();
	}

	@Test
	public void ownProfileEditsFieldsAndAddsSetsAndDeletesPhotos() throws Exception {
		signIn("13800000002");
		UserInfoActivity page = profile(10002);
		page.findViewById(R.id.iv_user_edit).performClick();
		final UserInfoEditActivity edit = open(UserInfoEditActivity.class, next(page));
		((EditText) edit.findViewById(R.id.et_nickname)).setText("Jie Two");
		edit.mTvTitleRight.performClick();
		waitFor(edit::isFinishing);
		assertTrue(get("user/get_self").contains("Jie Two"));

		// the album tab's add cell posts ImageAddEvent; the album picker hands back one file
		EventBus.getInstance().post(new ImageAddEvent());
		// The second sheet entry opens the album picker, whose Intent must target
		// ImageSelectActivity.
		sheet(1);
		Intent pick = next(page);
		assertEquals(ImageSelectActivity.class.getName(), pick.getComponent().getClassName());
		// A three-byte temp file is returned under the imagelist extra with RESULT_OK, which makes
		// the page upload it.
		File file = File.createTempFile("photo", ".jpg");
		new FileOutputStream(file).write(new byte[]{1, 2, 3});
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("imagelist", new ArrayList<>(Arrays.asList(file.getPath()))));
		waitFor(() -> photos().size() == 1);

		final UserImageInfo photo = photos().get(0);
		// The viewer gets the photo's original URL and id, with self set as for the own album.
		final ImagePagerActivity viewer = open(ImagePagerActivity.class, intent(ImagePagerActivity.class).putExtra("self", true)
				.putStringArrayListExtra("pathlist", new ArrayList<>(Arrays.asList(photo.getImage_original())))
				.putIntegerArrayListExtra("id", new ArrayList<>(Arrays.asList(photo.getId()))));
		viewer.findViewById(R.id.tv_set_avatar).performClick();
		// The avatar is matched against the photo's image field in the self JSON.
		waitFor(() -> get("user/get_self").contains("\"avatar\":\"" + photo.getImage()));
		viewer.findViewById(R.id.tv_delete).performClick();
		waitFor(viewer::isFinishing);
		// Deleting finishes the viewer, after which the server album is empty.
		assertTrue(photos().isEmpty());
	}
}
