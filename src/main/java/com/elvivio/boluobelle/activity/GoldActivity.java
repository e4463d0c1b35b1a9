/*
 * Shows a user's 富豪值 and two paged record lists, dealing records and sticker records, in one
 * recycler view whose adapter is pointed at one list or the other by tab. init reads uid and value
 * from the launching Intent, binds the adapter to dealingRecords and loads dealing page 1.
 * switchTab sends a first-page request for the other tab only when that tab's list is empty.
 * Requests run through Retrofit and RxJava on the io scheduler and are handled on the main thread,
 * where showDealingResult or showStickerResult convert the items to UserGiftRecord and append
 * them. Edit mode is gated by the user's medal; in it, selected records are deleted on the server
 * and then removed locally, tab switching is ignored, and Back leaves the mode.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XLoadRecyclerView;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.GiftRecordAdapter;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.UserDealingInfo;
import com.elvivio.boluobelle.entity.UserGiftRecord;
import com.elvivio.boluobelle.entity.UserStickerInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserDealingListModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserEditAllocModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserStickerListModule;
import com.elvivio.boluobelle.socket.SocketConfig;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.utils.UrlUtils;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class GoldActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra keys read by init: KEY_UID selects whose records are loaded and KEY_VALUE is
	 * the text shown in valueText. KEY_FROM is also passed as a literal argument to both list
	 * requests.
	 */
	public static final String KEY_VALUE = "value";
	public static final String KEY_UID = "uid";
	public static final String KEY_FROM = "from";
	public static final String KEY_TO = "to";
	public static final String KEY_TYPE = "type";

	public static final String TITLE_TEXT = "富豪值";

	private ImageView closeButton;
	private TextView rightTitle;
	private TextView centerTitle;
	private LinearLayout detailLayout;

	private XLoadRecyclerView recordList;

	private TextView nameText;
	private TextView valueText;
	private TextView msgText;

	private TextView monthTab;
	private TextView stickerTab;
	private TextView editButton;
	private TextView deleteButton;

	public int selectedTab;
	private final int typeOne = 1;
	private final int typeTwo = 2;
	private final int typeThree = 3;
	/**
	 * Each tab keeps its own list, so loaded pages survive tab switches; deletion removes by
	 * adapter position from whichever list matches tabType.
	 */
	private ArrayList<UserGiftRecord> dealingRecords = new ArrayList<>();
	private ArrayList<UserGiftRecord> stickerRecords = new ArrayList<>();
	private GiftRecordAdapter recordAdapter;
	/**
	 * True while in batch-delete mode; switchTab ignores taps and onBackPressed leaves the mode
	 * instead of closing the screen.
	 */
	private boolean editing;
	/**
	 * Medal-requirement dialog, built on the first Edit tap without permission and reused on later
	 * taps.
	 */
	private ConfirmDialog dialog;

	/**
	 * Page of the last dealing request; stickerPage does the same for the sticker tab. A first
	 * load resets it to 1 and each load-more adds 1 before the request.
	 */
	private int page = 1;
	private int stickerPage = 1;
	/**
	 * Filled by init with the Intent's uid, or with the signed-in user's uid when that is empty.
	 */
	private String uid = "";
	private String value = "";
	/**
	 * 1 is the dealing tab and 2 the sticker tab; it starts at 1 to match the adapter that init
	 * binds to dealingRecords.
	 */
	private int tabType = 1;


	/**
	 * Views must be found before initEvents attaches listeners, and init creates the adapter that
	 * those listeners and setEditMode later use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gold);

		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		closeButton = (ImageView) findViewById(R.id.iv_close);
		rightTitle = (TextView) findViewById(R.id.tv_title_right);
		centerTitle = (TextView) findViewById(R.id.tv_title_center);
		msgText = (TextView) findViewById(R.id.tv_msg);
		detailLayout = (LinearLayout) findViewById(R.id.ll_detail);
		recordList = (XLoadRecyclerView) findViewById(R.id.lv_gold);
		nameText = (TextView) findViewById(R.id.tv_name);
		valueText = (TextView) findViewById(R.id.tv_value);

		monthTab = (TextView) findViewById(R.id.tv_month);
		stickerTab = (TextView) findViewById(R.id.tv_sticker);

		editButton = (TextView) findViewById(R.id.tv_edit);
		deleteButton = (TextView) findViewById(R.id.tv_delete);
	}

	@Override
	protected void initEvents() {
		closeButton.setOnClickListener(this);
		rightTitle.setOnClickListener(this);

		// Paging is by load-more only; pull-to-refresh starts disabled and the result handlers
		// switch it later.
		recordList.setLoadingMoreEnabled(true);
		recordList.setPullRefreshEnabled(false);

		// When a() runs, the next page of the current tab is requested, since type 2 increments
		// that tab's page counter.
		recordList.setLoadingListener(new XLoadRecyclerView.a_2() {

			@Override
			public void a() {
				if (tabType == 1) {
					loadDealingList(2);
				} else {
					loadStickerList(2);
				}
			}
		});

		monthTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switchTab(1);
			}
		});

		stickerTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switchTab(2);
			}
		});

		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Users whose medal allows deletion enter edit mode directly; others get a dialog
				// whose message fills R.string.medal_limit with the preload's minimum medal for
				// deleting records.
				if (mApplication.mUserInfo.getMedal().isAllow_del_dealing()) {
					setEditMode(true);
				} else {
					if (dialog == null) {
						// The positive button opens WebActivity on the level page URL, with the
						// stored user token put in place of _token_ and enter=2 appended.
						dialog = new ConfirmDialog(GoldActivity.this).build().prepare().setMessagePadding(0, DensityUtils.dpToPx(GoldActivity.this,20),
							0, DensityUtils.dpToPx(GoldActivity.this, 10)).setTitle("删除记录")
							.setMessage(String.format(getResources().getString(R.string.medal_limit), Integer.valueOf(mApplication.mPreload.getMinMedalDeleteRecord())))
							.setPositiveButton("立即获得勋章", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(GoldActivity.this, WebActivity.class);
									intent.putExtra("url", UrlUtils.getUrl(mApplication, 12)
											.replace("_token_", Prefs.getString("user_token", "")) + "&enter=2");
									intent.putExtra("title", "等级");
									startActivity(intent);
									dialog.dismiss();
								}
							});
					}

					dialog.show();
				}

			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				// An empty selection just leaves edit mode and sends no request.
				final String selectedIds = recordAdapter.getSelectedIds();
				if (StringUtils.isEmpty(selectedIds)) {
					setEditMode(false);
					return;
				}
				new ConfirmDialog(GoldActivity.this).build()
						.prepare()
						.setTitle("删除记录")
						.setMessage("确定删除你所选择的送礼记录？")
						.setPositiveButton("确定",new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// record type of the current tab: 18 for dealing records, 19 for sticker records
								int type = tabType == 1 ? 18 : 19;
								// The loading dialog shows on subscribe and is dismissed on
								// unsubscribe, so it closes after either an error or a completed
								// reply.
								RetrofitNetwork.retrofitAPI.create(API.UserApi.class).deleteGiftRecord(selectedIds,type,1)
										.subscribeOn(Schedulers.io())
										.doOnSubscribe(new Action0() {
											@Override
											public void call() {
												showLoadingDialog("正在删除...");
											}
										})
										.doOnUnsubscribe(new Action0() {
											@Override
											public void call() {
												dismissLoadingDialog();
											}
										})
										.observeOn(AndroidSchedulers.mainThread())
										.subscribe(new Subscriber<UserEditAllocModule>() {
											@Override
											public void onCompleted() {

											}

											@Override
											public void onError(Throwable e) {
												ToastUtils.showText(SocketConfig.appContext, "删除失败");
											}

											@Override
											public void onNext(UserEditAllocModule result) {
												onDeleteResult(result);
											}

											public void onDeleteResult(UserEditAllocModule result) {
												// Only a reply passing isCorrectRet removes entries,
												// and it does so locally without reloading;
												// setEditMode(false) then redraws the adapter.
												if (isCorrectRet(result)) {
													List<Integer> positions = recordAdapter.getSelectedPositions();
													// remove from the end so earlier positions stay valid
													for (int index = positions.size() - 1; index >= 0; index--) {
														if (tabType == 1) {
															dealingRecords.remove(positions.get(index).intValue());
														} else {
															stickerRecords.remove(positions.get(index).intValue());
														}
													}
													setEditMode(false);
												}
											}
										});
							}
						})
						.setNegativeButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}).show();
			}
		});

	}

	/**
	 * 批量编辑模式.
	 */
	private void setEditMode(boolean edit){
		// In edit mode the other tab is hidden (the sticker tab goes INVISIBLE and keeps its
		// space, the month tab goes GONE) and Delete replaces Edit; leaving shows both tabs and
		// Edit again.
		editing=edit;
		if(editing){
			if (tabType==1) {
				monthTab.setVisibility(View.VISIBLE);
				stickerTab.setVisibility(View.INVISIBLE);
			}else {
				monthTab.setVisibility(View.GONE);
				stickerTab.setVisibility(View.VISIBLE);
			}
			editButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);

		}else{
			monthTab.setVisibility(View.VISIBLE);
			stickerTab.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
		}

		// Every row is redrawn so the adapter's edit state shows on each visible item.
		recordAdapter.setEditMode(edit);
		recordAdapter.notifyDataSetChanged();

	}

	/**
	 * 获取月账单
	 */
	private void loadDealingList(final int type) {
		// Type 1 restarts at page 1 and type 2 asks for the next page; any other value reuses the
		// current page.
		switch (type) {
			case 1:
				page = 1;
				break;
			case 2:
				page++;
				break;
			default:
				break;
		}

		// Only replies passing isCorrectRet reach showDealingResult, and type is passed on so that
		// a first page replaces the list instead of appending to it.
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).getDealingList(uid, KEY_FROM,page)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<UserDealingListModule>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						recordList.y();

					}

					@Override
					public void onNext(UserDealingListModule result) {
						handleDealingList(result);
					}

					public void handleDealingList(UserDealingListModule result){
						if (isCorrectRet(result)) {
							showDealingResult(result, type);
						}
					}
				});
	}

	/**
	 * 获取礼物账单
	 */
	private void loadStickerList(final int type) {
		// Same paging as loadDealingList but on stickerPage, so each tab keeps its own position.
		switch (type) {
			case 1:
				stickerPage = 1;
				break;
			case 2:
				stickerPage++;
				break;
			default:
				break;
		}

		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).getStickerList(uid, KEY_FROM,stickerPage)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<UserStickerListModule>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						recordList.y();
					}

					@Override
					public void onNext(UserStickerListModule result) {
						handleStickerList(result);
					}

					public void handleStickerList(UserStickerListModule result){
						if (isCorrectRet(result)) {
							showStickerResult(result, type);
						}
					}
				});
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		// value may be absent from the Intent; uid falls back below when empty.
		uid = intent.getStringExtra(KEY_UID);
		value = intent.getStringExtra(KEY_VALUE);
		if (TextUtils.isEmpty(uid)) {
			uid = mApplication.mUserInfo.getUid() + "";
		}
		// The adapter starts on dealingRecords to match tabType 1; switchTab later swaps its
		// backing list.
		recordAdapter = new GiftRecordAdapter(GoldActivity.this,dealingRecords);

		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recordList.setLayoutManager(manager);
		recordList.setAdapter(recordAdapter);
		loadDealingList(1);
	}

	public void switchTab(int tab) {
		// Ignored while editing, which keeps selected positions tied to the list being shown, and
		// ignored when the tab is already active.
		if (editing || tabType == tab) {
			return;
		}

		tabType = tab;
		if (tabType == 1) {
			monthTab.setTextColor(getResources().getColor(R.color.text_color_black56));
			stickerTab.setTextColor(getResources().getColor(R.color.text_color_grayd6));
		} else {
			monthTab.setTextColor(getResources().getColor(R.color.text_color_grayd6));
			stickerTab.setTextColor(getResources().getColor(R.color.text_color_black56));
		}

		// A request is sent only when the target list is empty; for example, returning to a
		// dealing tab that already holds records shows them without reloading.
		if (tab == 1) {
			recordAdapter.setRecords(dealingRecords);
			if (dealingRecords.size() == 0) {
				loadDealingList(1);
			}
		} else {
			recordAdapter.setRecords(stickerRecords);
			if (stickerRecords.size() == 0) {
				loadStickerList(1);
			}
		}
		recordAdapter.notifyDataSetChanged();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// When dealingRecords holds at most one entry, recordList.y() is called on every focus
		// change, whether focus was gained or lost.
		if (dealingRecords == null || dealingRecords.size() <= 1) {
			recordList.y();
		}
	}

	@Override
	public void onBackPressed() {
		// The first Back press in edit mode only leaves it; a later press closes the screen.
		if (editing) {
			setEditMode(false);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Left empty; this screen's data arrives through the Rx subscribers instead.
	 */
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {

	}

	@Override
	public void onClick(View v) {
		// iv_close finishes the screen; btn_perfectInfor opens UserInfoActivity for self's uid
		// with request code 26 and then finishes this one.
		switch (v.getId()) {
			case R.id.iv_close:
				finish();
				break;
            case R.id.btn_perfectInfor:
                Intent intent = new Intent(this, UserInfoActivity.class);
                intent.putExtra("uid", self.getUid());
                startActivityForResult(intent, 26);
                finish();
                break;
			default:
				break;
		}
	}

	private void showDealingResult(final UserDealingListModule module, int type) {
		// A non-empty msg shows that message in place of the detail layout and sets the other-user
		// header; the list items in such a reply are not added.
		String result = module.getMsg();
		ArrayList<UserDealingInfo> list = module.getList();
		if (list == null) {
			list = new ArrayList<>();
		}
		// A first page clears the old records before appending.
		if (type == 1){
			AppLogger.info("F_GET_DEALINGLIST_REFRESH---");
			recordList.setPullRefreshEnabled(true);
			dealingRecords.clear();
		}
		if (!TextUtils.isEmpty(result)){
			nameText.setText("Ta的富豪值");
			msgText.setText(result);
			msgText.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.GONE);
			valueText.setText(value + "");
			detailLayout.setVisibility(View.GONE);
			msgText.setVisibility(View.VISIBLE);
		}else {
			nameText.setText("我的富豪值");
			msgText.setVisibility(View.GONE);
			detailLayout.setVisibility(View.VISIBLE);
			valueText.setText(value + "");
			detailLayout.setVisibility(View.VISIBLE);
			msgText.setVisibility(View.GONE);

			for (UserDealingInfo userDealingInfo : list) {
				dealingRecords.add(UserGiftRecord.newRecord(userDealingInfo));
			}
			recordAdapter.notifyDataSetChanged();
			recordList.y();
			if (dealingRecords != null && dealingRecords.size() > 0) {

					recordList.setPullRefreshEnabled(true);
			}

			// A page of 10 or more items sets pull-refresh on and fewer sets it off; for example,
			// 7 items sets false, overriding the true set just above.
			if (list != null && list.size() >= 10) {
				recordList.setPullRefreshEnabled(true);
			} else {
				recordList.setPullRefreshEnabled(false);
			}
		}
	}

	private void showStickerResult(final UserStickerListModule module, int type) {
		// There is no msg check on this path, so received items are appended to stickerRecords
		// whatever the reply's message.
		ArrayList<UserStickerInfo> list = module.getList();
		if (list == null) {
			list = new ArrayList<>();
		}
		if (type == 1){
			AppLogger.info("F_GET_DEALINGLIST_REFRESH---");
			recordList.setPullRefreshEnabled(true);
			stickerRecords.clear();
		}
		for (UserStickerInfo stickerInfo : list) {
			stickerRecords.add(UserGiftRecord.newRecord(stickerInfo));
		}
		recordAdapter.notifyDataSetChanged();
		recordList.y();
		// Detail and message visibility follow the size of dealingRecords here.
		if (dealingRecords != null && dealingRecords.size() > 0) {
			detailLayout.setVisibility(View.VISIBLE);
			msgText.setVisibility(View.GONE);
			recordList.setPullRefreshEnabled(true);
		}else {
			detailLayout.setVisibility(View.GONE);
			msgText.setVisibility(View.VISIBLE);
		}
		// Uses the same threshold of 10 items as the dealing list.
		if (list != null && list.size() >= 10) {
			recordList.setPullRefreshEnabled(true);
		} else {
			recordList.setPullRefreshEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are paired so that Umeng analytics can time this
		// page.
		MobclickAgent.onResume(this);
		AppLogger.info("onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
