/*
 * Robolectric tests that drive the anchor side from MainActivity's publish button into
 * LivePublishActivity. tapPublish signs in through SignIn, launches MainActivity, waits for the IM
 * login and returns the Intent the publish tap started; goLive follows it through
 * LiveReadyPublishActivity with a title and the high bitrate and waits until rl_publish shows.
 * Chat-room traffic is put into room10001 with push and read back from views, while server effects
 * are read from the backend store by reflection in stored. Waiting goes through SignIn.until, and
 * tapPanel spaces out taps on the panel buttons.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.TestBackend;
import com.elvivio.boluobelle.entity.LinkMicMessageInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.recycle.adapter.LinkMicListAdapter;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NimRelay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Jobs L1-L6 from MainActivity's publish button, against the backend, chat-room and transcoder stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LivePublishActivityTest {

	/**
	 * Started fresh in every setUp and stopped in tearDown, so server state never leaks between
	 * tests.
	 */
	private BackendServer server;
	private BaseApplication app;
	/**
	 * Set only by goLive; tearDown destroys the activity only when a test went live.
	 */
	private ActivityController<LivePublishActivity> controller;
	private LivePublishActivity live;

	@Before
	public void setUp() throws Exception {
		// No sign-in here: each test signs in through tapPublish or goLive with the account it
		// needs.
		server = TestBackend.start();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// Clears relay state between tests, since push and the link-mic flows inject messages into
		// the same room.
		NimRelay.reset();
		server.stop();
	}

	private static API.LiveApi api() {
		return RetrofitNetwork.retrofitAPI.create(API.LiveApi.class);
	}

	/** Runs call with another user's token, as that user's phone would. */
	private static <T> T as(String phone, Callable<T> call) throws Exception {
		String token = Prefs.getString("user_token", "");
		Prefs.putString("user_token", SignIn.as(phone).getToken());
		try {
			// The reply is returned to the caller, so a test can read its ret, msg or info while
			// acting as the other user.
			return call.call();
		} finally {
			// Restored in finally, so even a failing call leaves the anchor's token in place for
			// the rest of the test.
			Prefs.putString("user_token", token);
		}
	}

	/** A field of the backend's store that no app path reads back. */
	@SuppressWarnings("unchecked")
	private <T> T stored(String name) {
		try {
			Field store = BackendServer.class.getDeclaredField("store");
			store.setAccessible(true);
			Field field = store.get(server).getClass().getDeclaredField(name);
			field.setAccessible(true);
			// The cast is unchecked; the caller's declared type must match the field's real type
			// or a ClassCastException arises where it is used.
			return (T) field.get(store.get(server));
		} catch (ReflectiveOperationException e) {
			// Wrapped as unchecked so stored can be called inside lambdas passed to SignIn.until.
			throw new IllegalStateException(e);
		}
	}

	/** Signs in and taps MainActivity's publish button; returns the start of the screen the answer opens. */
	private Intent tapPublish(String phone, Class<?> screen) throws Exception {
		SignIn.as(phone);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, SignIn.launch()).setup().get();
		// Waits for NimRelay to report a logged-in account, so the tap happens with the IM session
		// up.
		SignIn.until(() -> NimRelay.getLoggedInAccount() != null);
		main.findViewById(R.id.rb_button_publish).performClick();
		return SignIn.started(screen);
	}

	/** From the publish button through the ready screen into a running live with the given title. */
	private void goLive(String title) throws Exception {
		Intent ready = tapPublish("13800000001", LiveReadyPublishActivity.class);
		// The anchor account's ready screen is started with link-mic enabled, which is why l1 then
		// sees iv_link_mic.
		assertTrue(ready.getBooleanExtra("link_mic", false));
		Activity readyScreen = Robolectric.buildActivity(LiveReadyPublishActivity.class, ready).setup().get();
		((EditText) readyScreen.findViewById(R.id.et_title)).setText(title);
		// The high bitrate choice is what l1 later reads back as a transcoder bitrate of 1200.
		readyScreen.findViewById(R.id.rb_bitrate_high).performClick();
		readyScreen.findViewById(R.id.bt_start_live).performClick();
		// The live screen is built from the Intent the ready screen's start button recorded.
		controller = Robolectric.buildActivity(LivePublishActivity.class, SignIn.started(LivePublishActivity.class)).setup();
		live = controller.get();
		SignIn.until(() -> live.findViewById(R.id.rl_publish).getVisibility() == View.VISIBLE);
	}

	/** A chat-room message as the server would push it into the anchor's room. */
	private void push(String type, String body) {
		// nanoTime gives every pushed message a distinct id; the sender is 10000, the target 10001
		// and the dateline fixed.
		NimRelay.injectChatRoomMessage("room10001", "10000", "{\"gpmsg\":{\"id\":\"" + System.nanoTime() + "\",\"type\":\""
				+ type + "\",\"to\":\"10001\",\"dateline\":\"2030-01-01 10:00:00\"," + body + "}}", null);
	}

	/** Taps the item of the latest dialog (or action sheet) showing text. */
	private static void tapText(String text) throws Exception {
		// Waits until the text appears in the latest dialog's decor view, then looks it up again
		// and clicks it.
		SignIn.until(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
	}

	private static View find(View view, String text) {
		// Matches text exactly; buttons are TextViews too, so sheet items and dialog buttons are
		// found the same way.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// Depth-first through the children; the first match in view order wins and null means none
		// was found.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Lets pending replies and messages arrive (half a second). */
	private static void settle() throws Exception {
		long end = System.currentTimeMillis() + 500;
		// The condition only the clock can satisfy keeps SignIn.until waiting for the whole half
		// second.
		SignIn.until(() -> System.currentTimeMillis() > end);
	}

	/** Panel buttons ignore a tap within 500 ms of the previous one. */
	private void tapPanel(int id) throws Exception {
		// 600 ms clears the 500 ms guard even when the previous tap came just before.
		Thread.sleep(600);
		live.findViewById(id).performClick();
	}

	@Test
	public void l1_checkAddRoutesAndTheLiveStartsWithIncomeShown() throws Exception {
		// This account is not certified yet, so the publish tap opens face verification with
		// toLive set.
		assertTrue(tapPublish("13800000004", IDUserInfoVerifyFaceActivity.class).getBooleanExtra("toLive", false));
		// certified, but below the grade for going live: the grade dialog with the server's message
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addCertification("Wei", "11010119900101123X", null, null, 1).toBlocking().first();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, SignIn.launch()).setup().get();
		main.findViewById(R.id.rb_button_publish).performClick();
		// After certification the account is still under the needed grade, so the server's message
		// comes back in a dialog.
		SignIn.until(() -> MainActivityTest.dialog("等级达到3级才能开播") != null);
		// the grade page comes from the preload that the launcher loaded
		MainActivityTest.dialog("等级达到3级才能开播").findViewById(R.id.btn_confirm_pos).performClick();
		String grade = SignIn.started(WebActivity.class).getStringExtra("url");
		// The grade page URL ends with the account's current token.
		assertTrue(grade, grade.endsWith("/h5/grade?token=" + Prefs.getString("user_token", "")));
		assertEquals(3, app.mPreload.getMinMedalHideGift());

		goLive("Evening songs");
		assertEquals(View.GONE, live.findViewById(R.id.rl_loading).getVisibility());
		assertEquals(1, live.getIntent().getIntExtra("type_mode", -1));
		assertEquals(View.VISIBLE, live.findViewById(R.id.iv_link_mic).getVisibility());
		assertTrue(NimRelay.isInRoom("room10001"));
		Map<Integer, JsonObject> rooms = stored("rooms");
		assertEquals("Evening songs", rooms.get(10001).get("title").getAsString());
		// Bitrate 1200 comes from the high bitrate chosen on the ready screen.
		assertEquals(1200, live.publishManager.getTranscoder().getBitrate());
		// The transcoder previews into linear_live of this same activity.
		assertTrue(live.publishManager.getTranscoder().getPreview() == live.findViewById(R.id.linear_live));

		// A type-13 P2P message carries the anchor's income; its gold value of 20 shows in
		// tv_gold.
		NimRelay.injectP2PMessage("10000", "{\"message\":{\"from\":\"10000\",\"type\":\"13\","
				+ "\"value\":{\"gold\":\"20\",\"credits\":\"7\",\"bonus\":\"0\",\"is_show\":\"true\"}}}");
		TextView gold = (TextView) live.findViewById(R.id.anchor_income_layout).findViewById(R.id.tv_gold);
		SignIn.until(() -> "20".equals(gold.getText().toString()));
		assertEquals("20", gold.getText().toString());
	}

	@Test
	public void l2_beautyFilterAndStickerPanelsChangeTheSettings() throws Exception {
		goLive("Looks");
		tapPanel(R.id.iv_beauty);
		Dialog beauty = ShadowDialog.getLatestDialog();
		((SeekBar) beauty.findViewById(R.id.sb_smooth)).setProgress(30);
		beauty.dismiss();
		settle();
		// The smoothing level is kept in prefs once the beauty dialog closes, so 30 set on the bar
		// is read back as 30.
		assertEquals(30, Prefs.getInt("beauty_smooth", -1));

		RecyclerView chat = (RecyclerView) live.findViewById(R.id.lv_chat);
		int lines = chat.getAdapter().getItemCount();
		// A type-11 praise normally adds a chat line.
		push("11", "\"praise\":{\"num\":\"3\"}");
		SignIn.until(() -> chat.getAdapter().getItemCount() > lines);
		tapPanel(R.id.iv_more);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_filter).performClick();
		int filtered = chat.getAdapter().getItemCount();
		push("11", "\"praise\":{\"num\":\"4\"}");
		settle();
		// Turning the message filter on left the existing lines untouched, one more than before
		// the first praise.
		assertEquals(lines + 1, filtered);
		// With the filter on, the second praise adds no line.
		assertEquals(filtered, chat.getAdapter().getItemCount());

		live.findViewById(R.id.iv_sticker).performClick();
		SignIn.until(() -> live.getSupportFragmentManager().findFragmentByTag("live_sticker") != null);
		DialogFragment stickers = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("live_sticker");
		RecyclerView grid = (RecyclerView) stickers.getView().findViewById(R.id.recycler_view);
		SignIn.until(() -> grid.getChildCount() > 1);
		// Picking a sticker shows linear_sticker_term and hides the sticker button.
		grid.getChildAt(1).performClick();
		SignIn.until(() -> live.findViewById(R.id.linear_sticker_term).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, live.findViewById(R.id.iv_sticker).getVisibility());
	}

	/** Opens a user's card as the audience strip and chat rows do and waits until it is bound. */
	private Dialog card(int uid) throws Exception {
		live.showUserCard(uid);
		Dialog card = ShadowDialog.getLatestDialog();
		// The card is bound once tv_id contains the uid as text.
		SignIn.until(() -> ((TextView) card.findViewById(R.id.tv_id)).getText().toString().contains("" + uid));
		return card;
	}

	@Test
	public void l3_banAppointAndDismissAManagerFromTheUserCard() throws Exception {
		goLive("Rules");
		card(10002).findViewById(R.id.ll_set).performClick();
		tapText("禁言");
		Map<Integer, Set<Integer>> banned = stored("banned");
		// The server's banned set for the anchor's room now holds 10002.
		SignIn.until(() -> banned.get(10001).contains(10002));
		assertTrue(banned.get(10001).contains(10002));

		card(10002).findViewById(R.id.ll_set).performClick();
		tapText("设为管理");
		Map<Integer, Set<Integer>> managers = stored("managers");
		// Appointing makes 10002 one of the anchor's managers on the server.
		SignIn.until(() -> managers.get(10001) != null && managers.get(10001).contains(10002));

		card(10002).findViewById(R.id.ll_set).performClick();
		tapText("管理列表");
		ViewGroup list = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.linear_manage_list);
		SignIn.until(() -> list.getChildCount() == 1);
		// Removing the only row of the manager popup dismisses 10002 on the server and clears the
		// list.
		list.getChildAt(0).findViewById(R.id.tv_remove).performClick();
		SignIn.until(() -> managers.get(10001).isEmpty());
		assertTrue(managers.get(10001).isEmpty());
		assertEquals(0, list.getChildCount());
	}

	/** Applies to link as 10002, opens the anchor's application list and taps that application once shown. */
	private View openApplications() throws Exception {
		// The application is made as 10002, and its id is what the list row must show before it is
		// tapped.
		int id = as("13800000002", () -> api().linkMicUserApply("10001").toBlocking().first()).getInfo().getId();
		settle();
		live.findViewById(R.id.iv_link_mic).performClick();
		View list = null;
		RecyclerView rows = null;
		// Frames (layout passes) run as the clock advances.
		for (int i = 0; i < 500 && (rows == null || !rows.isAttachedToWindow() || rows.hasPendingAdapterUpdates()
				|| rows.getChildCount() != 1 || ((LinkMicMessageInfo) ((LinkMicListAdapter) rows.getAdapter()).getItem(0)).getId() != id); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// Looked up again on each pass because the fragment and its view exist only some time
			// after the tap.
			DialogFragment dialog = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("link_mic_list");
			list = dialog == null ? null : dialog.getView();
			rows = list == null ? null : (RecyclerView) list.findViewById(R.id.recycler_apply_link_mic);
		}
		// Tapping the row opens the confirm dialog whose buttons the caller presses.
		rows.getChildAt(0).performClick();
		return list;
	}

	/** The server's state of 10002's latest link-mic. */
	private int micStatus() {
		Map<Integer, JsonObject> mics = stored("linkMics");
		// Takes 10002's link-mic with the highest id, so a new application wins over an older one;
		// -1 when there is none.
		return mics.values().stream().filter(m -> "10002".equals(m.get("uid").getAsString()))
				.max(Comparator.comparingInt(m -> m.get("id").getAsInt())).map(m -> m.get("status").getAsInt()).orElse(-1);
	}

	@Test
	public void l4_activePkLinkMicApplicationsInvitesAndDoNotDisturb() throws Exception {
		// A dealing made as 10002 before going live, after which the PK layout shows 10003 on side
		// p2 with value 20.
		as("13800000002", () -> RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
				.addDealingLive("10002", "10003", "2", 2, "").toBlocking().first());
		goLive("Duet");
		View pk = live.findViewById(R.id.live_anchor_pk_layout);
		assertEquals(View.VISIBLE, pk.getVisibility());
		assertEquals("Anchor Lin", ((TextView) pk.findViewById(R.id.tv_nickname_p2)).getText().toString());
		assertEquals("20", ((TextView) pk.findViewById(R.id.tv_value_p2)).getText().toString());
		pk.findViewById(R.id.linear_p2).performClick();
		SignIn.until(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_id)).getText().toString().contains("10003"));
		ShadowDialog.getLatestDialog().dismiss();
		// A type-46 message updates side p1, so its value changes to 30.
		push("46", "\"active_pk\":{\"user_1\":{\"nickname\":\"Anchor Ya\",\"value\":\"30\"}}");
		SignIn.until(() -> "30".equals(((TextView) pk.findViewById(R.id.tv_value_p1)).getText().toString()));

		openApplications();
		// The negative button rejects the application, which the server records as status 2.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		SignIn.until(() -> micStatus() == 2);
		assertEquals(2, micStatus());
		View list = openApplications();
		// The positive button accepts it, which the server records as status 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		SignIn.until(() -> micStatus() == 1);
		assertEquals(1, micStatus());

		list.findViewById(R.id.cb_link_mic).performClick();
		settle();
		// With cb_link_mic ticked, another user's application is refused with the server's
		// message.
		assertEquals("主播暂不接受连麦", as("13800000003", () -> api().linkMicUserApply("10001").toBlocking().first()).getMsg());

		card(10003).findViewById(R.id.fl_link_mic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		Map<Integer, JsonObject> mics = stored("linkMics");
		SignIn.until(() -> mics.values().stream().anyMatch(m -> m.get("uid").getAsString().equals("10003")));
		// The invite from the card is stored for 10003 with launch_type 2.
		assertTrue(mics.values().stream().anyMatch(m -> m.get("uid").getAsString().equals("10003") && m.get("launch_type").getAsInt() == 2));

		ViewGroup guests = (ViewGroup) live.findViewById(R.id.frame_link_state);
		String mic = "\"linkmic\":{\"id\":\"9\",\"uid\":\"10002\",\"live_uid\":\"10001\",\"launch_type\":\"1\",\"link_mic_type\":\"1\",";
		// A type-32 message with status 0 adds one guest view and shows the frame.
		push("32", mic + "\"status\":\"0\"}");
		SignIn.until(() -> guests.getChildCount() == 1);
		assertEquals(View.VISIBLE, guests.getVisibility());
		// Status -4 with hangup_type 1 removes the guest, hides the frame and shows a hang-up
		// dialog.
		push("32", mic + "\"status\":\"-4\",\"hangup_type\":\"1\"}");
		SignIn.until(() -> guests.getChildCount() == 0);
		assertEquals(View.GONE, guests.getVisibility());
		assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "连麦已被挂断") != null);
	}

	@Test
	public void l5_shareTheOwnRoomAfterConfirmingToLeave() throws Exception {
		goLive("Share me");
		tapPanel(R.id.iv_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat).performClick();
		// The negative button of the leave confirmation is the one that goes on to share.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_neg).performClick();
		Intent wechat = SignIn.started(WXEntryActivity.class);
		assertTrue(wechat.getBooleanExtra("issharelive", false));
		// The shared URL points at the anchor's own room through self_uid=10001.
		assertTrue(wechat.getStringExtra("url").endsWith("self_uid=10001"));
		Robolectric.buildActivity(WXEntryActivity.class, wechat).setup();
		// A result with no data comes back as RESULT_OK and is answered with a failure toast.
		shadowOf(live).receiveResult(wechat, Activity.RESULT_OK, null);
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
		assertEquals("分享失败", toast.getText().toString());
	}

	@Test
	public void l6_recommendationThenEndWithTheSettleFigures() throws Exception {
		goLive("Last song");
		// A type-31 message with audit_status 4 shows the ordinary recommendation entry.
		push("31", "\"rec\":{\"audit_status\":\"4\"}");
		SignIn.until(() -> live.findViewById(R.id.linear_recommend_ordinary).getVisibility() == View.VISIBLE);
		live.findViewById(R.id.linear_recommend_ordinary).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_pos).performClick();
		TextView audit = (TextView) live.findViewById(R.id.tv_audit_text);
		SignIn.until(() -> "审核中...".equals(audit.getText().toString()));
		Map<Integer, JsonObject> users = stored("users");
		// Confirming the recommendation sets the anchor's audit_status to 1 on the server, and the
		// label shows the waiting text.
		assertEquals(1, users.get(10001).getAsJsonObject("rec").get("audit_status").getAsInt());

		// A dealing from 10002 to the anchor made before ending, which appears as credit 30 in the
		// settle figures.
		as("13800000002", () -> RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
				.addDealingLive("10002", "10001", "2", 3, "").toBlocking().first());
		tapPanel(R.id.iv_publish_exit);
		// The negative button of the exit confirmation ends the live and opens the settle popup.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_neg).performClick();
		SignIn.until(() -> shadowOf(app).getLatestPopupWindow() != null
				&& shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_gift_credit) != null);
		View settle = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("30", ((TextView) settle.findViewById(R.id.tv_gift_credit)).getText().toString());
		Map<Integer, JsonObject> rooms = stored("rooms");
		// The server no longer marks the room as live.
		assertFalse(rooms.get(10001).get("is_live").getAsBoolean());
		settle.findViewById(R.id.iv_exit).performClick();
		assertTrue(live.isFinishing());
	}
}
