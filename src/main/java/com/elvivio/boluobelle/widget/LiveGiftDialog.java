/*
 * Shows the gift-sending dialog for a live room. Gift tabs are an outer ViewPager whose pages each
 * hold an inner ViewPager of 5-column grids, and a separate sticker panel can replace it. Below
 * these sit a row with a count picker, a numeric keypad and a wallet or recharge area. The
 * constructor must run initViews, setListeners and initData in that order, and initData must call
 * loadConfig first, because it fills tabNames, giftGroups, tagGifts and stickerGroups from the
 * TagGiftManager and StickerPager singletons. Grid taps are passed to the host BaseLiveActivity's
 * sendGift or sendSticker, with the count parsed from tvSendCount. Shared state includes tagIndex
 * (the selected tab), gridIndexes (the inner page of each tab) and stickerPage.
 */
package com.elvivio.boluobelle.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.activity.LivePublishActivity;
import com.elvivio.boluobelle.activity.RechargeActivity;
import com.elvivio.boluobelle.adapter.GiftCountAdapter;
import com.elvivio.boluobelle.adapter.GiftKeywordAdapter;
import com.elvivio.boluobelle.adapter.LiveGiftAdapter;
import com.elvivio.boluobelle.adapter.StickerAdapter;
import com.elvivio.boluobelle.adapter.ViewPagerAdapter;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.BaseUserInfo;
import com.elvivio.boluobelle.entity.GiftCountInfo;
import com.elvivio.boluobelle.entity.GiftInfo;
import com.elvivio.boluobelle.entity.GiftKeywordInfo;
import com.elvivio.boluobelle.entity.StickerInfo;
import com.elvivio.boluobelle.entity.TagGiftInfo;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.GiftGroupManager;
import com.elvivio.boluobelle.utils.StickerPager;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.utils.TagGiftManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both listeners: onClick handles the fixed buttons, and onItemClick handles taps on every
 * gift grid built by buildGiftGrids.
 */
public class LiveGiftDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Cast to BaseLiveActivity in several places, so the host must be one; it is also tested
	 * against the two live activity classes.
	 */
	private Context context;
	/**
	 * Read only for mUserInfo's gold and free gold balances in initData.
	 */
	private BaseApplication app;

	/**
	 * Exactly one of this and linearGold is visible; updateSendButton chooses based on the current
	 * tab's is_free_gold flag.
	 */
	private LinearLayout linearFreeGold;
	private LinearLayout linearGold;

	private TextView tvSticker;
	private TextView tvSendCount;

	private GiftKeywordAdapter keywordAdapter;

	private TextView tvCountCancel;

	private TextView tvInputNum;

	private ImageView ivKeywordSure;

	private LinearLayout linearMore;

	/**
	 * The main bottom row; it alternates with linearGiftNumLayout (preset counts) and
	 * linearGiftKeyword (keypad) as the click handlers toggle visibility.
	 */
	private LinearLayout linearGiftLayout;

	private GridView gvCounts;
	private GridView gvKeywords;

	private GiftCountAdapter countAdapter;

	private TextView tvGold;

	private TextView tvFreeGold;

	private Button btRecharge;

	private ViewPager vpGifts;

	private View tvStickerLine;
	private PagerSlidingTabStrip tabStrip;
	/**
	 * Indexed as [tab][inner page], and kept parallel to giftGroups and giftPageAdapters because
	 * buildGiftGrids appends to all of them in tab order.
	 */
	private ArrayList<ArrayList<View>> giftPageViews = new ArrayList<ArrayList<View>>();
	private ArrayList<ArrayList<LiveGiftAdapter>> giftPageAdapters = new ArrayList<ArrayList<LiveGiftAdapter>>();
	/**
	 * Indexed as [tab][inner page][gift]; adjustTabWidths replaces the whole list with
	 * TagGiftManager's data.
	 */
	private List<ArrayList<ArrayList<GiftInfo>>> giftGroups = new ArrayList<ArrayList<ArrayList<GiftInfo>>>();
	/**
	 * Indexed as [page][sticker]; loadStickers replaces it with StickerPager's pages.
	 */
	private ArrayList<ArrayList<StickerInfo>> stickerGroups = new ArrayList<ArrayList<StickerInfo>>();
	private ArrayList<View> stickerPageViews = new ArrayList<View>(); // viewpager内View集合
	private ArrayList<StickerAdapter> stickerAdapters = new ArrayList<StickerAdapter>();

	/**
	 * One inflated child-pager frame per tab; these are the pages of the outer vpGifts.
	 */
	private ArrayList<View> giftPages = new ArrayList<View>();

	private ArrayList<GiftCountInfo> giftCounts = new ArrayList<GiftCountInfo>();

	private ArrayList<GiftKeywordInfo> keywords = new ArrayList<GiftKeywordInfo>();

	/**
	 * Preset counts for the count grid. The value -1 marks the custom entry, which opens the
	 * keypad. countDescs is paired with this array by index, and its last slot is empty for the
	 * custom entry.
	 */
	private int[] countValues = new int[] { 1, 10, 66, 99, 188, 520, 1314, 3344, 9999, -1 };
	private String[] countDescs = new String[] { "一心一意", "十全十美", "顺顺利利", "长长久久", "要抱抱", "我爱你", "一生一世", "生生世世", "天长地久", "" };
	/**
	 * Keypad buttons in grid order: the digits, then -2 (cancel), 0, and -1 (delete).
	 */
	private int[] keywordValues = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, -2, 0, -1 };

	private FrameLayout frameSticker;
	private FrameLayout frameStickerTitle;
	/**
	 * Digits typed on the keypad. It is capped at five characters, so the largest value, 99999,
	 * always fits in an int.
	 */
	private StringBuilder inputBuffer;

	private ArrayList<String> tabNames;

	private ArrayList<TagGiftInfo> tagGifts;

	private TextView tvSendTo;
	private LinearLayout linearSendTo;

	private LinearLayout linearGiftKeyword;

	private LinearLayout linearGiftNumLayout;

	/**
	 * Selected outer tab; it indexes tagGifts, giftGroups, gridIndexes and giftPageAdapters
	 * together.
	 */
	private int tagIndex;

	/**
	 * The current inner grid page for each tab. buildGiftPanels adds one entry per tab starting at
	 * 0.
	 */
	private ArrayList<Integer> gridIndexes = new ArrayList<Integer>();

	private View stickerLeftLine;

	private LinearLayout linearTab;

	/**
	 * Comes from the host's checkApplicationCache; it is the default recipient and always the
	 * recipient shown for stickers.
	 */
	private BaseUserInfo liveUser;

	/**
	 * Set only by setTargetUser; it becomes the recipient on tabs whose is_send_user flag is true.
	 */
	private BaseUserInfo selfUser;

	/**
	 * Recipient passed to sendGift; updateSendTo sets it to selfUser or liveUser.
	 */
	private BaseUserInfo targetUser;
	
	/**
	 * Current sticker page. Sticker taps use it to choose the stickerGroups page, so it must
	 * follow the sticker pager's selection.
	 */
	private int stickerPage;

	/**
	 * getSendCount declares a local variable with the same name and parses tvSendCount; it never
	 * reads this field.
	 */
	private int sendCount = 0;
	private int maxSendCount = 10;

	/**
	 * Order matters: the views must be bound before listeners are attached and before initData
	 * fills adapters and reads tab data.
	 */
	public LiveGiftDialog(Context context, BaseApplication app) {
		super(context, R.style.transparent_dialog);
		setContentView(R.layout.dialog_live_gift);
		this.context = context;
		this.app = app;
		initViews();
		setListeners();
		initData();
	}

	/**
	 * Binds every view field from dialog_live_gift; later methods use these fields without null
	 * checks.
	 */
	private void initViews() {
		tvGold = (TextView) findViewById(R.id.tv_num);
		tvSticker = (TextView) findViewById(R.id.tv_sticker);
		tvFreeGold = (TextView) findViewById(R.id.tv_free_num);
		btRecharge = (Button) findViewById(R.id.bt_recharge);
		vpGifts = (ViewPager) findViewById(R.id.vp_contains);
		gvCounts = (GridView) findViewById(R.id.gv_nums);
		tvSendCount = (TextView) findViewById(R.id.tv_num_3);
		linearGiftLayout = (LinearLayout) findViewById(R.id.linear_gift_layout);
		linearGiftNumLayout = (LinearLayout) findViewById(R.id.linear_gift_num_layout);

		linearGiftKeyword = (LinearLayout) findViewById(R.id.linear_gift_keyword);
		tvCountCancel = (TextView) findViewById(R.id.tv_num_cancel);
		gvKeywords = (GridView) findViewById(R.id.gv_keywords);

		tvInputNum = (TextView) findViewById(R.id.tv_input_num);

		ivKeywordSure = (ImageView) findViewById(R.id.iv_keyword_sure);

		linearMore = (LinearLayout) findViewById(R.id.linear_more);

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		linearFreeGold = (LinearLayout) findViewById(R.id.linear_free_gold);
		linearGold = (LinearLayout) findViewById(R.id.linear_gold);

		tvStickerLine = (View) findViewById(R.id.tv_sticker_line);

		frameSticker = (FrameLayout) findViewById(R.id.frame_sticker);

		frameStickerTitle = (FrameLayout) findViewById(R.id.frame_sticker_title);

		tvSendTo = (TextView) findViewById(R.id.tv_send_to);

		linearSendTo = (LinearLayout) findViewById(R.id.linear_send_to);

		stickerLeftLine = (View) findViewById(R.id.view_sticker_left_line);
		linearTab = (LinearLayout) findViewById(R.id.linear_tab);

	}

	private void setListeners() {
		btRecharge.setOnClickListener(this);
		linearMore.setOnClickListener(this);
		tvCountCancel.setOnClickListener(this);
		ivKeywordSure.setOnClickListener(this);
		tvSticker.setOnClickListener(this);
		// Preset count picker. Choosing a number returns to the main row, while the custom entry
		// switches to the keypad.
		gvCounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores positions outside the list of built counts.
				if(position>=0 && position<giftCounts.size()) {
					// The custom entry (-1) shows the keypad in place of the count grid; the main
					// row stays hidden until the keypad is confirmed or cancelled.
					if(giftCounts.get(position).getCount() == -1) {
						linearGiftKeyword.setVisibility(View.VISIBLE);
						linearGiftNumLayout.setVisibility(View.GONE);
					}else {
						// Counts above 1 are shown in the highlight colour, so 1 looks like the
						// default.
						if(giftCounts.get(position).getCount()>1) {
							tvSendCount.setTextColor(context.getResources().getColor(R.color.main_color));
						}else {
							tvSendCount.setTextColor(context.getResources().getColor(R.color.gift_live_default_text_color));
						}
						// tvSendCount text is what getSendCount parses; for example, tapping 520
						// makes later gift taps send a count of 520.
						tvSendCount.setText(giftCounts.get(position).getCount()+"");
						linearGiftNumLayout.setVisibility(View.GONE);
						linearGiftLayout.setVisibility(View.VISIBLE);
						setSendCount(2);
					}
				}
			}
		});
		// Keypad handler, which edits inputBuffer and mirrors it in tvInputNum.
		gvKeywords.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 输入数字
				switch (keywords.get(position).getKeyword()) {
				// Delete removes the last digit and does nothing when the buffer is empty.
				case -1: // 表示删除
					if(inputBuffer.length()>0) {
						inputBuffer.deleteCharAt(inputBuffer.length()-1);
						tvInputNum.setText(inputBuffer.toString());
					}
					break;
				// Cancel discards the digits and goes back to the preset count grid, not the main
				// row.
				case -2: // 表示取消
					inputBuffer.delete(0, inputBuffer.length());
					linearGiftKeyword.setVisibility(View.GONE);
					linearGiftNumLayout.setVisibility(View.VISIBLE);
					tvInputNum.setText(inputBuffer.toString());
					break;

				default:
					// Digits 0–9 are appended until five characters, so "12345" accepts no more
					// input and leading zeros count toward the limit.
					if(inputBuffer.length()<5) {
						inputBuffer.append(keywords.get(position).getKeyword());
						tvInputNum.setText(inputBuffer.toString());
					}
					break;
				}
			}
		});
	}
	
	private void setSendCount(int count) {
		sendCount = count;
	}
	
	/**
	 * Restores the main row with a count of 1, clears keypad input and refreshes the wallet area
	 * for the current tab. It relies on inputBuffer, which initData creates.
	 */
	public void resetPanel() {
		linearGiftLayout.setVisibility(View.VISIBLE);
		linearGiftKeyword.setVisibility(View.GONE);
		linearGiftNumLayout.setVisibility(View.GONE);
		inputBuffer.delete(0, inputBuffer.length());
		tvInputNum.setText(inputBuffer.toString());
		tvSendCount.setText("1");
		tvSendCount.setTextColor(context.getResources().getColor(R.color.gift_live_default_text_color));
		setSendCount(0);
		updateSendButton();
	}

	/**
	 * On gift tabs the recipient depends on the tab's is_send_user flag: selfUser if set,
	 * otherwise liveUser. The sticker branch only changes the label to liveUser's nickname and
	 * leaves targetUser unchanged.
	 */
	public void updateSendTo(boolean is_sticker) {
		if (!is_sticker) {
			if (isSendUserSelected()) {
				targetUser = selfUser;
			} else {
				targetUser = liveUser;
			}
			// Shows an empty label when the chosen user is null, for example a send-user tab
			// before setTargetUser has been called.
			tvSendTo.setText(targetUser != null ? targetUser.getNickname() : "");
		} else {
			tvSendTo.setText(liveUser.getNickname());
		}
	}
	
	/**
	 * Reads tagGifts at tagIndex, so it needs loaded tab data and a valid index.
	 */
	public void updateSendButton() {
		// 更新底部按钮文字
		if (tagGifts.get(tagIndex).is_free_gold()) {
			linearFreeGold.setVisibility(View.VISIBLE);
			linearGold.setVisibility(View.GONE);
			btRecharge.setText("获取");
		} else {
			linearFreeGold.setVisibility(View.GONE);
			linearGold.setVisibility(View.VISIBLE);
			btRecharge.setText("充值");
		}
	}

	/**
	 * loadConfig must come first; everything after it reads tabNames, giftGroups, tagGifts or
	 * stickerGroups.
	 */
	private void initData() {
		loadConfig();
		// Builds one count entry per countValues element; the custom entry gets its label text but
		// no description.
		for (int i = 0; i < countValues.length; i++) {
			GiftCountInfo item = new GiftCountInfo();
			if (countValues[i] == -1) {
				item.setText("自定义");
			} else {
				item.setText(countValues[i] + "");
				item.setDesc(countDescs[i]);
			}
			item.setCount(countValues[i]);
			giftCounts.add(item);
		}
		// One keypad entry per keywordValues element, in the same order as the grid.
		for (int i = 0; i < keywordValues.length; i++) {
			GiftKeywordInfo item = new GiftKeywordInfo();
			item.setKeyword(keywordValues[i]);
			keywords.add(item);
		}
		inputBuffer = new StringBuilder();
		inputBuffer.delete(0, inputBuffer.length());
		keywordAdapter = new GiftKeywordAdapter(context, keywords);
		gvKeywords.setAdapter(keywordAdapter);
		setSendCount(sendCount);
		// --------- 礼物数量 begin--------
		countAdapter = new GiftCountAdapter(context, giftCounts);
		gvCounts.setAdapter(countAdapter);
		// ---------礼物数量 end--------

		// 个人钱包
		tvGold.setText(app.mUserInfo.getGold() + "");
		tvFreeGold.setText(app.mUserInfo.getFree_gold() + "");

		// Casts the context to BaseLiveActivity.
		liveUser = ((BaseLiveActivity) context).checkApplicationCache();

		// Runs while tagIndex is still 0; findDefaultGiftIndex in buildGiftPanels may change
		// tagIndex afterwards.
		updateSendButton();

		buildGiftPanels();

		buildStickerPanel();

		// The dialog starts with the gift pager visible and the sticker panel hidden.
		switchStickerTab(false);
	}

	/**
	 * 构建底部圆点指示器
	 */
	private void buildDots(final LinearLayout linear) {
		linear.removeAllViews();
		if (stickerPageViews.size() > 1) {
			linear.setVisibility(View.VISIBLE);
			for (int i = 0; i < stickerPageViews.size(); i++) {
				ImageView imgView = new ImageView(context);
				imgView.setBackgroundResource(R.drawable.dot_light);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = DensityUtils.dpToPx(context, 5);
				layoutParams.rightMargin = DensityUtils.dpToPx(context, 5);
				layoutParams.width = DensityUtils.dpToPx(context, 6);
				layoutParams.height = DensityUtils.dpToPx(context, 6);
				// 向LinearLayout中添加一个子View
				linear.addView(imgView, layoutParams);
			}
			updateDots(linear, stickerPage);
		} else {
			linear.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same dot row as buildDots, but sized to the inner pages of tab pageIndex, with page 0 lit.
	 */
	private void buildPageDots(final LinearLayout linear, int pageIndex) {
		linear.removeAllViews();
		if (giftPageViews.get(pageIndex).size() > 1) {
			linear.setVisibility(View.VISIBLE);
			for (int i = 0; i < giftPageViews.get(pageIndex).size(); i++) {
				ImageView imgView = new ImageView(context);
				imgView.setBackgroundResource(R.drawable.dot_light);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = DensityUtils.dpToPx(context, 5);
				layoutParams.rightMargin = DensityUtils.dpToPx(context, 5);
				layoutParams.width = DensityUtils.dpToPx(context, 6);
				layoutParams.height = DensityUtils.dpToPx(context, 6);
				// 向LinearLayout中添加一个子View
				linear.addView(imgView, layoutParams);
			}
			updateDots(linear, 0);
		} else {
			linear.setVisibility(View.GONE);
		}
	}

	/**
	 * Lights the child at index and darkens the rest; an index outside the children leaves every
	 * dot dark.
	 */
	public void updateDots(LinearLayout linear, int index) {
		// 设置底部小圆点
		for (int i = 0; i < linear.getChildCount(); i++) {
			if (index == i) {
				linear.getChildAt(i).setBackgroundResource(R.drawable.dot_light);
			} else {
				linear.getChildAt(i).setBackgroundResource(R.drawable.dot_dark);
			}
		}
	}

	/**
	 * Clears frameSticker, builds the sticker grids into stickerPageViews, then wraps them in one
	 * inflated child pager with its dot row.
	 */
	private void buildStickerPanel() {
		frameSticker.removeAllViews();
		buildStickerGrids();
		View frame = LayoutInflater.from(context).inflate(R.layout.child_viewpager_layout, null);
		ViewPagerLayout child_layout = (ViewPagerLayout) frame.findViewById(R.id.viewPagerLayout);
		final ViewPager child_pager = (ViewPager) frame.findViewById(R.id.child_viewpager);
		TextView child_txt = (TextView) frame.findViewById(R.id.tv_sticker_desc);
		final LinearLayout linear_dot = (LinearLayout) frame.findViewById(R.id.linear_dot);
		child_layout.setChild_viewpager(child_pager);
		child_txt.setText(StickerPager.getInstance().getText());
		child_txt.setVisibility(View.VISIBLE);

		child_pager.setCurrentItem(0);

		// Dots depend only on how many pages stickerPageViews holds, so they can be built before
		// the adapter is set.
		buildDots(linear_dot); // init dotlayout

		child_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				stickerPage = arg0;
				updateDots(linear_dot, stickerPage);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		child_pager.setAdapter(new ViewPagerAdapter(stickerPageViews));

		frameSticker.addView(frame);
	}

	/**
	 * For each tab i, builds its grids, inflates a child pager frame, attaches that tab's dots and
	 * page listener, and collects the frame into giftPages for vpGifts.
	 */
	private void buildGiftPanels() {
		vpGifts = (ViewPager) findViewById(R.id.vp_contains);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < giftGroups.size(); i++) {
			buildGiftGrids(i);
			View frame = inflater.inflate(R.layout.child_viewpager_layout, null);
			ViewPagerLayout child_layout = (ViewPagerLayout) frame.findViewById(R.id.viewPagerLayout);
			final ViewPager child_pager = (ViewPager) frame.findViewById(R.id.child_viewpager);
			final LinearLayout linear_dot = (LinearLayout) frame.findViewById(R.id.linear_dot);
			final int index = i;
			TextView child_txt = (TextView) frame.findViewById(R.id.tv_sticker_desc);
			child_txt.setText(tagGifts.get(i).getText());
			child_layout.setChild_viewpager(child_pager);

			child_pager.setCurrentItem(0);

			buildPageDots(linear_dot, index);

			child_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					// Stores the inner page in the slot for the selected tab (tagIndex), which
					// onItemClick and refreshGiftGrid then read.
					gridIndexes.set(tagIndex, arg0);
					updateDots(linear_dot, arg0);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			child_pager.setAdapter(new ViewPagerAdapter(giftPageViews.get(i)));
			// Adds one gridIndexes entry per tab so that gridIndexes.get(tagIndex) is valid for
			// every tab.
			gridIndexes.add(0);
			giftPages.add(frame);
		}
		// Outer pages are titled by tabNames, which the tab strip shows.
		vpGifts.setAdapter(new ViewPagerAdapter(giftPages,tabNames));
		// 选中默认的礼物分类
		setupPagerListener();

		// With four or fewer tabs, the strip splits its width equally among them.
		if (tabNames.size() <= 4) {
			tabStrip.setWidthPeer(tabNames.size());
			stickerLeftLine.setBackgroundColor(context.getResources().getColor(R.color.white));
		}else {
			stickerLeftLine.setBackgroundColor(context.getResources().getColor(R.color.black_7f));
		}
		
		tabStrip.setViewPager(vpGifts);
		
		// 点击标签时切回礼物
		tabStrip.setOnClickListener(new PagerSlidingTabStrip.OnTabClickListener() {

			@Override
			public void onTabClick() {
				switchStickerTab(false);
			}
		});

		// 页面切换
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switchStickerTab(false);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Live hosts only: up to four tabs fill the screen; with more, the strip uses a width peer
		// of 4 and 4.5 tabs per screen.
		if(giftPages!=null && giftPages.size()<=4 && isLiveActivity()) {
			tabStrip.setTabCountPerScreen(giftPages.size());
		}else if(giftPages!=null && giftPages.size()>4 && isLiveActivity()) {
			tabStrip.setWidthPeer(4);
			tabStrip.setTabCountPerScreen(4.5f);
		}
	}

	/**
	 * Selects the default tab before adding the listener, so that first selection does not go
	 * through it. Later page changes update tagIndex, the recipient and the wallet area.
	 */
	private void setupPagerListener() {
		vpGifts.setCurrentItem(findDefaultGiftIndex());

		vpGifts.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				tagIndex = arg0;
				updateSendTo(false);
				updateSendButton();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Returns the first tab flagged is_default, or 0 if none is flagged or tagGifts is null; for
	 * flags false, true, true it returns 1. It also sets tagIndex.
	 */
	public int findDefaultGiftIndex() {
		int default_index = 0;
		if (tagGifts != null) {
			for (int i = 0; i < tagGifts.size(); i++) {
				if (tagGifts.get(i).is_default()) {
					default_index = i;
					break;
				}
			}
		}
		tagIndex = default_index;
		return default_index;
	}

	/**
	 * Appends one 5-column grid and adapter per sticker page, without clearing earlier entries.
	 */
	private void buildStickerGrids() {
		for (int i = 0; i < stickerGroups.size(); i++) {
			GridView gridStix = new GridView(context);
			StickerAdapter adapter = new StickerAdapter(context, stickerGroups.get(i));
			gridStix.setAdapter(adapter);
			stickerAdapters.add(adapter);
			gridStix.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// The page comes from stickerPage, not the tapped grid, and position indexes
					// within that page.
					final StickerInfo sticker = stickerGroups.get(stickerPage).get(position);
					((BaseLiveActivity) context).sendSticker(sticker, getSendCount());
				}
			});
			gridStix.setNumColumns(5);
			gridStix.setBackgroundColor(Color.TRANSPARENT);
			gridStix.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridStix.setCacheColorHint(0);
			gridStix.setSelector(new ColorDrawable(Color.TRANSPARENT));
			final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			gridStix.setLayoutParams(params);
			gridStix.setGravity(Gravity.CENTER);
			stickerPageViews.add(gridStix);
		}
	}

	/**
	 * Builds the grids for one tab and appends them to giftPageViews and giftPageAdapters, so it
	 * must be called for tabs 0, 1, 2… in order to keep them aligned with giftGroups.
	 */
	private void buildGiftGrids(int pageIndex) {
		ArrayList<View> gridViews = new ArrayList<View>();
		ArrayList<LiveGiftAdapter> adapters = new ArrayList<LiveGiftAdapter>();
		for (int i = 0; i < giftGroups.get(pageIndex).size(); i++) {
			GridView grdView = new GridView(context);
			LiveGiftAdapter adapter = new LiveGiftAdapter(context, giftGroups.get(pageIndex).get(i));
			grdView.setAdapter(adapter);
			adapters.add(adapter);
			// Every gift grid shares this dialog's onItemClick, which finds the gift through
			// tagIndex and gridIndexes.
			grdView.setOnItemClickListener(this);
			grdView.setNumColumns(5);
			grdView.setBackgroundColor(Color.TRANSPARENT);
			grdView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			grdView.setCacheColorHint(0);
			grdView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			grdView.setLayoutParams(params);
			grdView.setGravity(Gravity.CENTER);
			gridViews.add(grdView);
		}
		giftPageAdapters.add(adapters);
		giftPageViews.add(gridViews);
	}

	/**
	 * adjustTabWidths loads the tab data as well as sizing views, so it runs first.
	 */
	private void loadConfig() {
		adjustTabWidths();
		loadStickers();
	}

	/**
	 * splitPages must run before getPages so that stickerGroups receives the paged data.
	 */
	private void loadStickers() {
		StickerPager.getInstance().splitPages();
		stickerGroups = StickerPager.getInstance().getPages();
	}

	/**
	 * Live player and live publish hosts get the send-to row and the tab and sticker width split.
	 */
	private boolean isLiveActivity() {
		return (context instanceof LivePlayerActivity || context instanceof LivePublishActivity);
	}

	/**
	 * Loads tab data, then sizes the strip from the stored display width. For example, with width
	 * 1080 and 3 tabs the strip gets 3*1080/4 = 810 and the sticker title 270; with 6 tabs they
	 * get 864 and 216. A missing preference gives 0.
	 */
	private void adjustTabWidths() {
		int width = Prefs.getInt("display_width", 0);
		TagGiftManager.getInstance().load();
		tabNames = TagGiftManager.getInstance().getTabNames();
		giftGroups = TagGiftManager.getInstance().getGiftGroups();
		tagGifts = TagGiftManager.getInstance().getTagGifts();
		// 不超过4个则平均分配，否则贴纸标题占屏幕宽度的1/5
		if (isLiveActivity()) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabStrip.getLayoutParams();
			if (tabNames.size() <= 4) {
				params.width = (tabNames.size() * width) / (tabNames.size() + 1);
				tabStrip.setLayoutParams(params);
			} else {
				params.width = (width * 4) / 5;
				tabStrip.setLayoutParams(params);
			}

			LinearLayout.LayoutParams psparams = (LinearLayout.LayoutParams) frameStickerTitle.getLayoutParams();
			if (tabNames.size() <= 4) {
				psparams.width = width / (tabNames.size() + 1);
				frameStickerTitle.setLayoutParams(psparams);
			} else {
				psparams.width = width / 5;
				frameStickerTitle.setLayoutParams(psparams);
			}

		} else {
			// Non-live hosts hide the send-to row. With more than one tab, the strip takes the
			// full width and the sticker panel is hidden; otherwise the whole tab row is hidden.
			linearSendTo.setVisibility(View.GONE);
			if (tabNames.size() > 1) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabStrip.getLayoutParams();
				params.width = width;
				tabStrip.setLayoutParams(params);
				frameSticker.setVisibility(View.GONE);
			} else {
				linearTab.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Loads GiftGroupManager and appends its group to giftGroups as one more tab's pages.
	 */
	private void loadGiftGroup() {
		GiftGroupManager.getInstance().load();
		giftGroups.add(GiftGroupManager.getInstance().getGroup());
	}

	/**
	 * Shows or hides the recharge button.
	 */
	public void setSendButtonVisible(boolean is_visible) {
		btRecharge.setVisibility(is_visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * A null user is ignored. Otherwise, pending gifts are flushed through the host first, and
	 * then the user becomes selfUser and the recipient is recomputed.
	 */
	public void setTargetUser(BaseUserInfo targetUser) {
		if (targetUser != null) {
			openActivityPanel();
			selfUser = targetUser;
			updateSendTo(false);
		}
	}

	/**
	 * Reads the current tab's is_send_user flag; tagIndex must be valid.
	 */
	public boolean isSendUserSelected() {
		return tagGifts.get(tagIndex).is_send_user();
	}

	public void setGoldText(String text) {
		tvGold.setText(text);
	}

	/**
	 * Refreshes only the adapter for the visible inner page of the selected tab.
	 */
	public void refreshGiftGrid() {
		giftPageAdapters.get(tagIndex).get(gridIndexes.get(tagIndex)).notifyDataSetChanged();
	}
	
	/**
	 * Matches each incoming gift by id across all tabs and pages, so a gift shown in several tabs
	 * is updated everywhere, then notifies every gift adapter.
	 */
	public void updateGiftCounts(List<GiftInfo> giftInfos) {
		for (GiftInfo giftInfo : giftInfos) {
			for(ArrayList<ArrayList<GiftInfo>> tagGiftInfo : giftGroups) {
				for(ArrayList<GiftInfo> pageGiftInfos : tagGiftInfo) {
					for(GiftInfo pageGiftInfo : pageGiftInfos) {
						if(giftInfo.getId() == pageGiftInfo.getId()) {
							pageGiftInfo.setFree_number(giftInfo.getFree_number());
							pageGiftInfo.setFrom_gold_text(giftInfo.getFrom_gold_text());
						}
					}
				}
			}
		}
		for (ArrayList<LiveGiftAdapter> liveGiftAdapterGroup: giftPageAdapters) {
			for(LiveGiftAdapter liveGiftAdapter : liveGiftAdapterGroup) {
				liveGiftAdapter.notifyDataSetChanged();
			}
		}
	}

	public void setFreeGoldText(String text) {
		tvFreeGold.setText(text);
	}

	/**
	 * true shows stickers with a bold coloured title and underline and hides the strip highlight;
	 * false restores the gift pager.
	 */
	public void switchStickerTab(boolean is_show_sticker) {
		if (is_show_sticker) {
			frameSticker.setVisibility(View.VISIBLE);
			vpGifts.setVisibility(View.GONE);
			tvSticker.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tvSticker.setTextColor(context.getResources().getColor(R.color.vip_color_yellow));
			tvStickerLine.setVisibility(View.VISIBLE);
			tabStrip.hideHighlight();
		} else {
			frameSticker.setVisibility(View.GONE);
			vpGifts.setVisibility(View.VISIBLE);
			tvSticker.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tvSticker.setTextColor(context.getResources().getColor(R.color.white));
			tvStickerLine.setVisibility(View.GONE);
			tabStrip.showHighlight();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_recharge:
			// In LivePlayerActivity, a free-gold tab dismisses the dialog and opens the task
			// dialog; other tabs open recharge with the encoded live id. Other hosts open recharge
			// with no extras.
			if (context instanceof LivePlayerActivity) {
				if (tagGifts.get(tagIndex).is_free_gold()) {
					dismiss();
					((LivePlayerActivity) context).showLiveTaskDialog();
				} else {
					Intent intent = new Intent(context, RechargeActivity.class);
					intent.putExtra("live_uid", StringUtils.encodeUid(((LivePlayerActivity) context).getLiveId()));
					context.startActivity(intent);
				}
			}else{
				Intent intent = new Intent(context, RechargeActivity.class);
				context.startActivity(intent);
			}
			break;
		// Also shows liveUser as the recipient label.
		case R.id.tv_sticker: // 切换到贴纸礼物时切换送出列表
			switchStickerTab(true);
			updateSendTo(true);
			break;
		// Closes the count grid and returns to the main row.
		case R.id.tv_num_cancel:
			linearGiftNumLayout.setVisibility(View.GONE);
			linearGiftLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_keyword_sure:
			// An empty buffer just closes the keypad. Otherwise the value is clamped to at least
			// 1, so "007" gives 7 and "0" gives 1.
			if(inputBuffer.length() > 0){
				int num = 1;
				try {
					// Five digits at most always parse, and if parsing still fails the count stays
					// at 1.
					num = Integer.parseInt(inputBuffer.toString());
				} catch (Exception e) {
				}
				if(num<=1) {
					num = 1;
				}
				if(num>1) {
					tvSendCount.setTextColor(context.getResources().getColor(R.color.main_color));
				}else {
					tvSendCount.setTextColor(context.getResources().getColor(R.color.gift_live_default_text_color));
				}
				tvSendCount.setText(num+"");
				setSendCount(2);
				inputBuffer.delete(0, inputBuffer.length());
				tvInputNum.setText(inputBuffer.toString());
			}
			// The keypad always returns to the main row, whether or not a number was entered.
			linearGiftKeyword.setVisibility(View.GONE);
			linearGiftLayout.setVisibility(View.VISIBLE);
			break;
		// Flushes pending gifts through the host before showing the preset count grid.
		case R.id.linear_more:
			openActivityPanel();
			linearGiftNumLayout.setVisibility(View.VISIBLE);
			linearGiftLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Delegates to the host's sendPendingGifts.
	 */
	public void openActivityPanel() {
		((BaseLiveActivity) context).sendPendingGifts();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (tagIndex<giftGroups.size() && gridIndexes.get(tagIndex)<giftGroups.get(tagIndex).size() && position < giftGroups.get(tagIndex).get(gridIndexes.get(tagIndex)).size()) {
			if (targetUser != null && targetUser.getUid() != 0) {
				GiftInfo item = giftGroups.get(tagIndex).get(gridIndexes.get(tagIndex)).get(position);
				((BaseLiveActivity) context).sendGift(tagGifts.get(tagIndex).is_knapsack(), targetUser.getUid(),
						item,getSendCount());
			}
		}
	}

	/**
	 * Parses the visible count label; text that is not numeric yields 1.
	 */
	public int getSendCount() {
		String count = tvSendCount.getText().toString();
		int sendCount = 1;
		try {
			sendCount = Integer.parseInt(count);
		} catch (Exception e) {
			
		}
		
		return sendCount;
	}
}
