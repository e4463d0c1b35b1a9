/*
 * Drives the live player the way a viewer reaches it, against a local backend and a chat-room
 * relay. setUp must run in order: start the server, fetch the preload data, initialise the gift
 * table from it, then sign a user in with both the HTTP token and the IM login. Each test opens a
 * room by tapping the anchor's row in the hot-live list, builds LivePlayerActivity from the Intent
 * that tap started, acts on its views and then polls with the main looper drained. Results are
 * read back through the API, through NimRelay's recorded and injected messages, and through the
 * server's private store read by reflection.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.TestBackend;
import com.elvivio.boluobelle.entity.LiveChat;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.recycle.adapter.LiveChatAdapter;
import com.elvivio.boluobelle.recycle.adapter.live.LiveSingleAdapter;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.GiftHelper;
import com.elvivio.boluobelle.widget.LinkMicApplyDialog;
import com.elvivio.boluobelle.widget.LiveGameDialog;
import com.elvivio.boluobelle.widget.LiveGiftDialog;
import com.elvivio.boluobelle.widget.LoadingDialog;
import com.elvivio.boluobelle.widget.recyclerviewpager.RecyclerViewPager;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimRelay;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Jobs W1-W11 from a live list's tap into the room, against the backend and chat-room stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest {

	/**
	 * Started in setUp before any call that needs it and stopped last in tearDown.
	 */
	private BackendServer server;
	private BaseApplication app;
	/**
	 * Set only by open, so tearDown winds down an activity only when the test opened one.
	 */
	private ActivityController<LivePlayerActivity> controller;
	private LivePlayerActivity room;
	/** Contents of the chat-room messages the room's observers received. */

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// Fetched synchronously; the gift table on the next line and the danmu price in w2 both
		// read it, so it must be loaded first.
		app.mPreload = RetrofitNetwork.retrofitAPI.create(API.PreloadApi.class).getPreload("0").toBlocking().first();
		GiftHelper.getInstance().init(app.mPreload.getGift(), app);
		// The default viewer; tests that need another account call login again before entering,
		// which replaces the user and the token in Prefs.
		login("13800000002");
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// Takes the room through its remaining lifecycle steps before the relay is cleared and
			// the server stopped.
			controller.pause().stop().destroy();
		}
		NimRelay.reset();
		server.stop();
	}

	private static UserInfo self(String phone) {
		// Each call is a fresh login with the fixed password and filler arguments, and returns the
		// server's user record with its HTTP and IM tokens.
		return user().login(phone, "123456", "0", "0", "", "", "", "", "").toBlocking().first().getSelf();
	}

	/** The token the server issues, kept as dealLogin keeps it; the IM login as MainActivity does it. */
	private void login(String phone) {
		// The user goes on the application, and uid and token go into Prefs, where the API calls
		// pick up the token; the IM account is the uid as text.
		UserInfo self = self(phone);
		app.mUserInfo = self;
		Prefs.putInt("user_uid", self.getUid());
		Prefs.putString("user_token", self.getToken());
		NIMClient.getService(AuthService.class).login(new LoginInfo("" + self.getUid(), self.getNetease_token()));
	}

	private static API.UserApi user() {
		return RetrofitNetwork.retrofitAPI.create(API.UserApi.class);
	}

	private static API.LiveApi live() {
		return RetrofitNetwork.retrofitAPI.create(API.LiveApi.class);
	}

	/**
	 * Polls up to 1000 times with a 20 ms sleep, about 20 seconds, idling the main looper each
	 * round so posted callbacks run; if the condition is true on the third check, it returns after
	 * two sleeps.
	 */
	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int n = 0; n < 1000 && !condition.call(); n++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A condition still false after the last round fails here with "timed out" instead of
		// hanging the test.
		assertTrue("timed out", condition.call());
	}

	private static long gold() {
		// Asked of the server each time, for whichever account's token is in Prefs at that moment.
		return user().getSelf().toBlocking().first().getSelf().getGold();
	}

	/** Runs call with another user's token, as that user's own phone would. */
	private static void as(String phone, Runnable call) {
		String token = Prefs.getString("user_token", "");
		// API calls inside call go out as the other account; the previous token is put back
		// afterwards.
		Prefs.putString("user_token", self(phone).getToken());
		call.run();
		Prefs.putString("user_token", token);
	}

	/** A field of the backend's store (what the server keeps, which no app path reads back). */
	private Object stored(String name) throws Exception {
		Field store = BackendServer.class.getDeclaredField("store");
		store.setAccessible(true);
		// Takes the private store object from the server, then the named field from that store;
		// callers cast the result to a map or list.
		Field field = store.get(server).getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(store.get(server));
	}

	private void send(String text) {
		((TextView) room.findViewById(R.id.edt_word)).setText(text);
		// The room's own send path does the rest, as when a user types and taps send.
		room.findViewById(R.id.bt_send).performClick();
	}

	/** Taps the anchor's row of the hot-live list and opens the player with the Intent the tap starts. */
	private void open(int anchor) throws Exception {
		List<LiveInfo> lives = live().getList("", 1).toBlocking().first().getList();
		int index = 0;
		// Scans the first page only; if the anchor is not there, get throws
		// IndexOutOfBoundsException.
		while (lives.get(index).getUid() != anchor) {
			index++;
		}
		// A bare host Activity, so the started Intent can be caught from its shadow.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		LiveSingleAdapter adapter = new LiveSingleAdapter(list, lives, app);
		// Created for the row's own view type and bound at that index, as the RecyclerView would
		// do it.
		RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(list), adapter.getItemViewType(index));
		adapter.onBindViewHolder(row, index);
		Thread.sleep(500); // the list drops a tap within half a second of the app's last one (ClickGuard)
		row.itemView.performClick();
		// The tap does not start the player at once, so the test waits for the Intent before
		// taking it.
		waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		// The player receives exactly the extras the list row passes; setup runs create, start and
		// resume.
		controller = Robolectric.buildActivity(LivePlayerActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		room = controller.get();
	}

	/** Opens the room and waits until it shows (the stream's first frame). */
	private void enter(int anchor) throws Exception {
		open(anchor);
		waitUntil(() -> room.findViewById(R.id.rl_root).getVisibility() == View.VISIBLE);
	}

	private static int viewers(String anchor) {
		for (LiveInfo info : live().getList("", 1).toBlocking().first().getList()) {
			// Compares as text; it returns -1 when no first-page entry matches, which makes the
			// equality asserts fail.
			if (("" + info.getUid()).equals(anchor)) {
				return info.getUsers();
			}
		}
		return -1;
	}

	private List<String> chatLines() {
		LiveChatAdapter adapter = (LiveChatAdapter) ((RecyclerView) room.findViewById(R.id.lv_chat)).getAdapter();
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// Body text of each chat item, in adapter order.
			lines.add(((LiveChat) adapter.getItem(i)).getGpmsg().getBody());
		}
		return lines;
	}

	@Test
	public void w1_enterSwipeToTheNextRoomAndLeave() throws Exception {
		enter(10001);
		String first = room.getLiveId();
		// Entering counts this viewer once on the server.
		assertEquals(1, viewers(first));
		assertTrue(chatLines().contains("Welcome to the live room. Be kind."));

		((RecyclerViewPager) room.findViewById(R.id.recycler_viewpager)).scrollToPage(2);
		waitUntil(() -> !room.getLiveId().equals(first));
		String second = room.getLiveId();
		assertEquals(1, viewers(second));
		// The switch joins the new live and leaves the old one, so the counts read 1 and 0.
		assertEquals(0, viewers(first));

		room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Leaving is reported asynchronously, so wait for the server to drop the count.
		waitUntil(() -> viewers(second) == 0);
		assertEquals(0, viewers(second));
		// Back returns result code 1 to the caller and finishes the room.
		assertEquals(1, shadowOf(room).getResultCode());
		assertTrue(room.isFinishing());
	}

	@Test
	public void w2_chatReachesTheRoomAndDanmuTakesGold() throws Exception {
		enter(10001);
		send("hello room");
		// roomSent records every message the room sends, so a size of 1 means exactly one message
		// went out.
		waitUntil(() -> NimRelay.roomSent.size() == 1);
		assertTrue(NimRelay.roomSent.get(0).getContent().contains("hello room"));
		// The line appears once locally; a second copy from any echo would make this 2.
		assertEquals(1, Collections.frequency(chatLines(), "hello room"));
		send("no forbidden talk");
		waitUntil(() -> NimRelay.roomSent.size() == 2);
		// The filtered word is masked one asterisk per letter: "forbidden" has 9 letters and
		// becomes 9 asterisks.
		assertTrue(NimRelay.roomSent.get(1).getContent().contains("no ********* talk"));

		long before = gold();
		// Switches the input so the next message goes out as a danmu.
		room.findViewById(R.id.tv_chat_state_2).performClick();
		send("a danmu");
		// Gold must drop by exactly the danmu price from the preload settings.
		waitUntil(() -> gold() == before - app.mPreload.getSetting().getDanmu_gold());
	}

	@Test
	public void w3_giftStickerAndDrawnGiftFromThePanelMoveGold() throws Exception {
		enter(10001);
		long before = gold();
		room.findViewById(R.id.bt_gift).performClick();
		LiveGiftDialog panel = (LiveGiftDialog) ShadowDialog.getLatestDialog();
		// Grid position 1 is a gift costing 10 gold.
		panel.onItemClick(null, null, 1, 0);
		waitUntil(() -> gold() == before - 10);

		panel.findViewById(R.id.tv_sticker).performClick();
		ViewPager stickers = (ViewPager) panel.findViewById(R.id.frame_sticker).findViewById(R.id.child_viewpager);
		((GridView) stickers.getAdapter().instantiateItem(stickers, 0)).performItemClick(null, 0, 0);
		waitUntil(() -> gold() == before - 15);

		// Position 4 opens the drawing canvas instead of sending at once.
		panel.onItemClick(null, null, 4, 0);
		View canvas = room.findViewById(R.id.hand_gift_draw_layout);
		// One stroke from (10,10) to (300,300) gives the drawn gift something to send; it costs 4
		// more, for a total of 19.
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, 300, 0));
		canvas.findViewById(R.id.bt_send).performClick();
		waitUntil(() -> gold() == before - 19);
		// The server's bag refresh (from 10000, type 12) for an emptied bag carries no gift list.
		NimRelay.injectP2PMessage("10000", "{\"message\":{\"from\":\"10000\",\"type\":\"12\"}}");
		shadowOf(Looper.getMainLooper()).idle();
		// Lets the send previews' delayed animations end: NineOldAndroids keeps them in static lists,
		// where they would stall every animation of the next test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void w3_tooLittleGoldOffersARecharge() throws Exception {
		// An account with only 10 gold.
		login("13800000004");
		enter(10001);
		room.findViewById(R.id.bt_gift).performClick();
		((LiveGiftDialog) ShadowDialog.getLatestDialog()).onItemClick(null, null, 2, 0);
		// The recharge offer's options appear once the server refuses the gift.
		waitUntil(() -> room.findViewById(R.id.tv_option1) != null);
		// The refused gift took no gold.
		assertEquals(10, gold());
		room.findViewById(R.id.tv_option2).performClick();
		room.findViewById(R.id.bt_alipay).performClick();
		// The payment step creates one order on the server; its item id is 3.
		waitUntil(() -> ((Map<String, JsonObject>) stored("orders")).size() == 1);
		JsonObject order = ((Map<String, JsonObject>) stored("orders")).values().iterator().next();
		assertEquals(3, order.getAsJsonObject("item").get("id").getAsInt());
	}

	@Test
	public void w4_likeSendsAPraiseToTheRoom() throws Exception {
		enter(10001);
		// A like sends a room message whose content carries type 11.
		room.findViewById(R.id.bt_follow).performClick();
		waitUntil(() -> !NimRelay.roomSent.isEmpty() && NimRelay.roomSent.get(0).getContent().contains("\"type\":\"11\""));

		// A type-47 message makes the viewer a member of the room's activity: a like now praises it.
		NimRelay.injectChatRoomMessage(room.liveId2, "10001", "{\"gpmsg\":{\"id\":\"a1\",\"type\":\"47\",\"to\":\"10001\","
				+ "\"active\":{\"id\":\"1\",\"member\":\"true\",\"logo\":\"\",\"url\":\"\",\"unit\":\"likes\",\"praise\":\"3\"}}}", null);
		TextView likes = (TextView) room.findViewById(R.id.favor_active_layout).findViewById(R.id.tv_value);
		// The label is built from the activity's unit and praise count.
		waitUntil(() -> "likes 3".equals(likes.getText().toString()));
		room.findViewById(R.id.bt_follow).performClick();
		// Now that this viewer is a member, a like posts a praise to the server under the
		// activity's id "1", with a count of 1.
		waitUntil(() -> ((Map<Integer, JsonObject>) stored("rooms")).get(10001).has("active_praise"));
		assertEquals(1, ((Map<Integer, JsonObject>) stored("rooms")).get(10001).getAsJsonObject("active_praise").get("1").getAsInt());
	}

	@Test
	public void w5_userCardFollowsMentionsOpensProfileAndKicksForAManager() throws Exception {
		// Under another account, makes 10002 a manager of 10001's room before entering, so the
		// card's menu offers the kick.
		as("13800000001", () -> live().manageUser("10002", "10001", "room10001", 1).toBlocking().first());
		enter(10001);
		room.showUserCard(10004);
		// The card loads asynchronously; rechargeDialog holds it here, and its name fills in when
		// the server answers.
		waitUntil(() -> "Newbie Wei".equals(((TextView) room.rechargeDialog.findViewById(R.id.tv_name)).getText().toString()));
		room.rechargeDialog.findViewById(R.id.tv_like).performClick();
		// The follow is checked on the server through getInfo, not in the card's view.
		waitUntil(() -> user().getInfo("10004", "10001").toBlocking().first().isFollow());
		room.rechargeDialog.findViewById(R.id.fl_at_user).performClick();
		// The mention puts an @-prefixed name into the chat input.
		assertTrue(((TextView) room.findViewById(R.id.edt_word)).getText().toString().startsWith("@"));

		room.rechargeDialog.findViewById(R.id.ll_set).performClick();
		// Picks the sheet item by its label and clicks only that one.
		for (View item : ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_items).getTouchables()) {
			if ("踢出".equals(((TextView) item).getText().toString())) {
				item.performClick();
			}
		}
		waitUntil(() -> "已踢出房间".equals(ShadowToast.getTextOfLatestToast()));
		final int[] ret = new int[1];
		as("13800000004", () -> ret[0] = live().addUser(10001).toBlocking().first().getRet());
		// The kicked account's own join attempt now returns ret 3.
		assertEquals(3, ret[0]);
		room.rechargeDialog.findViewById(R.id.iv_avatar).performClick();
		// Tapping the avatar opens the user's profile.
		assertEquals(UserInfoActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void w6_shareToWeiboIsReported() throws Exception {
		enter(10001);
		room.findViewById(R.id.bt_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_weibo).performClick();
		// Scripts the share SDK's next response before the share activity runs.
		WeiboShareSDK.setNextResponse(0, "");
		// Building the share activity from the started Intent completes the share; the server then
		// counts it.
		Robolectric.buildActivity(WeiboActivity.class, shadowOf(room).getNextStartedActivity()).setup();
		waitUntil(() -> ((Map<Integer, JsonObject>) stored("rooms")).get(10001).get("shares").getAsInt() == 1);
	}

	@Test
	public void w7_grabARedPacketOfTheRoom() throws Exception {
		// Another account puts two red packets into 10001's room.
		as("13800000001", () -> user().addDealing(1, 1, "10001", 0, 2, 100, 2).toBlocking().first());
		as("13800000001", () -> user().addDealing(1, 1, "10001", 0, 2, 100, 2).toBlocking().first());
		enter(10001);
		long before = gold();
		room.findViewById(R.id.iv_redpacket).performClick();
		room.findViewById(R.id.tv_open).performClick();
		// The result view appears after a grab; the grab must raise gold.
		waitUntil(() -> room.findViewById(R.id.tv_result).isShown());
		long first = gold();
		assertTrue(first > before);
		// The grabbed packet is dropped: the icon then offers the second one.
		room.findViewById(R.id.tv_close).performClick();
		room.findViewById(R.id.iv_redpacket).performClick();
		room.findViewById(R.id.tv_open).performClick();
		// The second packet also adds gold.
		waitUntil(() -> gold() > first);
	}

	@Test
	public void w8_guardianshipIsBoughtAndTheRankingShown() throws Exception {
		enter(10001);
		long before = gold();
		room.findViewById(R.id.fl_guard).performClick();
		waitUntil(() -> room.guardDialog != null && room.guardDialog.isShowing());
		room.guardDialog.findViewById(R.id.tv_buy).performClick();
		// Buying the guard costs 1000 gold.
		waitUntil(() -> gold() == before - 1000);

		room.findViewById(R.id.linear_credit).performClick();
		// The ranking dialog is a fragment; it is done once its tag list holds 2 entries.
		waitUntil(() -> room.getSupportFragmentManager().findFragmentByTag("defender_dialog") != null
				&& ((ViewGroup) room.getSupportFragmentManager().findFragmentByTag("defender_dialog").getView()
				.findViewById(R.id.ll_defender_tags)).getChildCount() == 2);
	}

	@Test
	public void w9_applyForLinkMicAndCancel() throws Exception {
		// Another account applies, one that is not in the room's other data.
		login("13800000005");
		enter(10001);
		room.findViewById(R.id.iv_link_mic).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LinkMicApplyDialog);
		TextView apply = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_link_mic_apply);
		apply.performClick();
		// After an apply, the button turns into the cancel label and the server lists 1 applicant.
		waitUntil(() -> apply.getText().toString().equals(room.getString(R.string.link_mic_apply_cancel)));
		assertEquals(1, live().linkGetLinkMicApplyList("10001").toBlocking().first().getCount());
		apply.performClick();
		// The second click cancels, and the server's list drops to 0.
		waitUntil(() -> live().linkGetLinkMicApplyList("10001").toBlocking().first().getCount() == 0);
	}

	@Test
	public void w10_gamesAndTasksPanelsOpen() throws Exception {
		enter(10001);
		waitUntil(() -> {
			// The click repeats on each poll until the game dialog is showing.
			room.findViewById(R.id.bt_game).performClick();
			return ShadowDialog.getLatestDialog() instanceof LiveGameDialog && ShadowDialog.getLatestDialog().isShowing();
		});
		RecyclerView games = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
		// The game list is done once it is shown with exactly one item.
		waitUntil(() -> games.isShown() && games.getChildCount() == 1);
		room.findViewById(R.id.bt_task).performClick();
		waitUntil(() -> room.getSupportFragmentManager().findFragmentByTag("live_task_dialog") != null);
	}

	@Test
	public void w11_reportTheRoom() throws Exception {
		enter(10001);
		room.findViewById(R.id.tv_report).performClick();
		((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_report_reasons)).getChildAt(0).performClick();
		// The server's report list gains exactly one entry.
		waitUntil(() -> ((List<?>) stored("reports")).size() == 1);
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof LoadingDialog)); // the wait spinner, not the share sheet
	}

	/** W1: an end notice for another live start keeps the room; the current start's opens the ended popup. */
	@Test
	public void roomEndsOnlyOnTheCurrentLivesEndNotice() throws Exception {
		enter(10001);
		// The current live's start time; an end notice counts only when its dateline equals this.
		String begin = live().getList("", 1).toBlocking().first().getList().get(0).getBegin_live();
		String end = "{\"gpmsg\":{\"id\":\"%s\",\"type\":\"10\",\"to\":\"10001\",\"dateline\":\"%s\",\"action\":{\"type\":\"3\"}}}";
		// A dateline that differs from the current start; the notice still lands in the chat, so
		// the test waits for it there before checking that no popup opened.
		NimRelay.injectChatRoomMessage(room.liveId2, "10001", String.format(end, "e1", "an older live"), null);
		waitUntil(() -> chatLines().size() > 0);
		assertTrue(shadowOf(app).getLatestPopupWindow() == null);
		// The same notice with the current start opens the popup with the exit button.
		NimRelay.injectChatRoomMessage(room.liveId2, "10001", String.format(end, "e2", begin), null);
		waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null
				&& shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_live_over_exit) != null);
	}

	/** W1: a viewer the anchor kicked is sent back with result 1201 and the reason. */
	@Test
	public void aKickedViewerIsSentBackWith1201() throws Exception {
		// The kick comes before the room opens; open is used instead of enter because this room
		// never shows.
		as("13800000001", () -> live().kickUser("10002", "10001").toBlocking().first());
		open(10001);
		waitUntil(() -> room.isFinishing());
		// The room finishes with result 1201 and type "42" in its result Intent.
		assertEquals(1201, shadowOf(room).getResultCode());
		assertEquals("42", shadowOf(room).getResultIntent().getStringExtra("type"));
	}
}
