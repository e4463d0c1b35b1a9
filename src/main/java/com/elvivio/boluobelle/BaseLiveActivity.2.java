/*
 * Base behaviour for live-room screens: it binds the chat list and, when the screen is not a
 * record screen, the chat input bar, the common-phrase panel and the red-packet icon. It also
 * follows the chat list's scroll position to decide whether new messages should keep the list
 * pinned to the bottom. It loads the guardian avatar and routes messages from the application's
 * connection helper to dispatchMessage and the anchor income queues. initChatViews must run before
 * initListeners, because the listeners are attached to views bound there. Each
 * registerMessageListener call is paired with unregisterMessageListener, which clears the listener
 * again.
 */
package com.elvivio.boluobelle;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.lidroid.xutils.exception.DbException;
import com.nineoldandroids.animation.Animator;
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.CommonWordDao;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.AnchorIncomeInfo;
import com.elvivio.boluobelle.entity.GiftInfo;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.GuardianSimpleInfo;
import com.elvivio.boluobelle.entity.LiveFamilyInfo;
import com.elvivio.boluobelle.entity.LiveRedPackageInfo;
import com.elvivio.boluobelle.entity.db.TbCommonWord;
import com.elvivio.boluobelle.msg.MessageManager;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.GuardianInfoModule;
import com.elvivio.boluobelle.recycle.adapter.CommonWordAdapter;
import com.elvivio.boluobelle.recycle.adapter.LiveChatAdapter;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.widget.AtEditText;
import com.elvivio.boluobelle.widget.CircleImageView;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.ListDividerDecoration;
import com.elvivio.boluobelle.widget.LiveGameDialog;
import com.elvivio.boluobelle.widget.LiveGiftDialog;
import com.elvivio.boluobelle.widget.LiveRedPacketDialog;
import com.elvivio.boluobelle.widget.RedPackageLayout;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Subclasses supply the screen type through isRecordActivity and isPlayerActivity, and the
 * per-message handling through dispatchMessage and handleAnchorIncome; this class only wires views
 * and listeners around them.
 */
public abstract class BaseLiveActivity extends BaseActivity {

    public interface Callback {
        void onAction();
    }

    public String liveTag;
    public String liveExtra;

    protected final int defaultChatMode;

    protected final int liveMode;

    protected final int maxRecentIds;

    protected final int defaultDurationMs;

    /**
     * Only the first entry is used: tapping the red-packet icon opens it, and a null or empty list
     * makes the tap do nothing.
     */
    protected List<LiveRedPackageInfo> liveRedPackages;

    /**
     * Gets every income with gold above zero; one income can also land in the other two queues, so
     * all three lists must exist before any income arrives.
     */
    protected List<AnchorIncomeInfo> anchorIncomeQueue1;

    /**
     * Gets every income whose credit is above zero.
     */
    protected List<AnchorIncomeInfo> anchorIncomeQueue2;

    /**
     * Gets every income whose bonus is above zero.
     */
    protected List<AnchorIncomeInfo> anchorIncomeQueue3;
    // Whether the common word panel is shown.
    protected boolean commonWordsVisible;
    protected AtEditText chatEditText;
    protected TextView wordCountText;
    protected TextView[] chatStateViews;
    protected LinearLayout chatBottomBar, normalBottomBar;
    protected FrameLayout guardContainer, chatContainer;
    protected TextView commonWordButton;
    protected RecyclerView commonWordRecycler;
    protected LinearLayout commonWordContainer;
    protected PopupWindow commonWordPopup;
    protected Button sendButton;
    protected RedPackageLayout redPackageLayout;
    protected Button commonWordToggle;
    protected LinearLayout headerLayout;
    protected TextView goldTextView;
    protected ImageView redPacketIcon, badgeView;
    protected CircleImageView avatarView;
    protected RecyclerView chatRecyclerView;
    protected LiveChatAdapter chatAdapter2;
    protected LinearLayout bottomCarContainer;
    /**
     * Set when the unread label is tapped; while it is true, scroll callbacks keep auto-scroll on
     * and reset the unread count until the bottom is reached.
     */
    protected boolean scrollToBottomRequested;
    protected int unreadCount;
    /**
     * lastFirstVisibleItem holds the firstVisibleItem from the previous scroll callback, so upward
     * movement can be detected; scrollState is the latest state passed to onScrollStateChanged.
     */
    protected int lastFirstVisibleItem, scrollState;
    protected TextView unreadChatText;
    /**
     * Turned off when the user drags or scrolls up, and turned back on once the list reaches the
     * bottom or a jump to the bottom is requested.
     */
    protected boolean autoScrollEnabled;
    protected LiveFamilyInfo familyInfo;
    protected LiveRedPacketDialog redPacketDialog;
    protected LiveGiftDialog liveGiftDialog;
    protected LiveGameDialog liveGameDialog;
    protected long lastSendTime;
    /**
     * Guard-area taps open the user info only while this is non-null.
     */
    protected GuardianSimpleInfo mGuardianInfo;
    /**
     * In-memory phrase list shown by commonWordAdapter; new phrases go in at index 0, so the
     * newest one is shown first.
     */
    private ArrayList<String> commonWords;
    private CommonWordAdapter commonWordAdapter;
    /**
     * Position and text of the phrase last long-pressed, read later by the popup's delete button.
     */
    private int commonWordPosition;
    private String selectedCommonWord;

    /**
     * In a record screen only the guard and chat-list views are bound, and every input-related
     * field stays null; for that reason initListeners and setGoldCount check isRecordActivity
     * before they touch them.
     */
    protected void initChatViews() {
        guardContainer = (FrameLayout) findViewById(R.id.fl_guard);
        avatarView = (CircleImageView) findViewById(R.id.iv_guard_avatar);
        chatContainer = (FrameLayout) findViewById(R.id.fl_chat);
        chatRecyclerView = (RecyclerView) findViewById(R.id.lv_chat);
        unreadChatText = (TextView) findViewById(R.id.tv_unread_chat);
        // The scroll listener casts this manager to LinearLayoutManager, so the chat list has to
        // keep a linear layout.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        chatRecyclerView.setLayoutManager(layoutManager);
        if (!isRecordActivity()) {
            sendButton = (Button) findViewById(R.id.bt_send);
            chatEditText = (AtEditText) findViewById(R.id.edt_word);
            wordCountText = (TextView) findViewById(R.id.edt_word_size_hint);
            normalBottomBar = (LinearLayout) findViewById(R.id.ll_bottom_normal);
            chatBottomBar = (LinearLayout) findViewById(R.id.ll_bottom_chat);
            chatEditText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Zero is KeyEvent.ACTION_DOWN, so one Enter press sends once and not again on
                    // key up; returning false lets the event go on to the editor.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == 0) {
                        sendChatText();
                        hideChatInput();
                        hideSoftKeyboard();
                    }
                    return false;
                }
            });
            chatEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Restyles the send button on every edit: an empty field gets the grey, normal
                    // look, and any text switches it to the active style.
                    if (TextUtils.isEmpty(s)) {
                        sendButton.setTextColor(getResources().getColor(R.color.text_color_grayb6));
                        sendButton.setBackgroundResource(R.drawable.shape_drawable_live_send_normal);
                    } else {
                        sendButton.setTextColor(Color.parseColor("#0ac3ff"));
                        sendButton.setBackgroundResource(R.drawable.shape_drawable_live_send);
                    }
                }
            });
            // The array index is the value passed to setChatMode when a state view is tapped, so
            // the order here sets the meaning of modes 0 to 2.
            chatStateViews = new TextView[3];
            chatStateViews[0] = (TextView) findViewById(R.id.tv_chat_state_1);
            chatStateViews[1] = (TextView) findViewById(R.id.tv_chat_state_2);
            chatStateViews[2] = (TextView) findViewById(R.id.tv_chat_state_3);
            commonWordContainer = (LinearLayout) findViewById(R.id.ll_common_container);
            commonWordRecycler = (RecyclerView) findViewById(R.id.rv_common);
            ListDividerDecoration divider = new ListDividerDecoration(this, 1);
            commonWordRecycler.a(divider);
            commonWordButton = (TextView) findViewById(R.id.tv_common);
            commonWordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check is strictly greater than 50, so with exactly 50 phrases the dialog
                    // still opens and a 51st phrase can be added.
                    if (commonWords.size() > 50) {
                        ToastUtils.show(BaseLiveActivity.this, "常用语过多!");
                    } else {
                        View dialogContent = View.inflate(BaseLiveActivity.this, R.layout.dialog_common_add, null);
                        final EditText editText = (EditText) dialogContent
                                .findViewById(R.id.edit_comment_detail);
                        new ConfirmDialog(BaseLiveActivity.this)
                                .builder().setTitle("添加常用语")
                                .setView(dialogContent)
                                .setContentPadding(DensityUtils.dpToPx(BaseLiveActivity.this, 15), DensityUtils.dpToPx(BaseLiveActivity.this, 8),
                                        DensityUtils.dpToPx(BaseLiveActivity.this, 15), 0)
                                .setPositiveButton("确认添加", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String commonStr = editText.getText().toString();
                                        // The match is exact and case-sensitive; for an existing
                                        // phrase the list scrolls to its index and nothing is
                                        // stored.
                                        if (commonWords.contains(commonStr)) {
                                            ToastUtils.show(BaseLiveActivity.this, "常用语已存在!");
                                            commonWordRecycler.b(commonWords.indexOf(commonStr));
                                        } else {
                                            MobclickAgent.a(BaseLiveActivity.this, "live_common", "添加常用语");
                                            TbCommonWord word = new TbCommonWord();
                                            word.setWord(commonStr);
                                            // A database failure is only printed; the phrase is
                                            // still added to the in-memory list below, so it shows
                                            // until the list is rebuilt.
                                            try {
                                                CommonWordDao.save(word);
                                            } catch (DbException e) {
                                                e.printStackTrace();
                                            }
                                            commonWords.add(0, commonStr);
                                            if (commonWordAdapter != null) {
                                                commonWordAdapter.f();
                                            }
                                        }
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }
                }
            });
            commonWordRecycler.setLayoutManager(new LinearLayoutManager(this));
            commonWordToggle = (Button) findViewById(R.id.btn_common_show);
            commonWordToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommonWords(!commonWordsVisible);
                }
            });
            // A new list is filled from the preloaded chat phrases, so later adds and deletes
            // change only this list; a null preload leaves it empty.
            commonWords = new ArrayList<>();
            ArrayList<String> commonWordList = (ArrayList<String>) mApplication.mPreload.getChat_language();
            if (commonWordList != null) {
                for (String word : commonWordList) {
                    commonWords.add(word);
                }
            }
            commonWordAdapter = new CommonWordAdapter(this, commonWords);
            commonWordAdapter.setItemListener(new CommonWordAdapter.CommonWordItemListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    if (chatEditText != null) {
                        MobclickAgent.a(BaseLiveActivity.this, "live_common", "发送常用语");
                        // Only fills the input field with the phrase text from the item's tag
                        // view; sending still needs Enter.
                        chatEditText.setText(((TextView) view.getTag()).getText().toString());
                    }
                }

                @Override
                public boolean onItemLongClick(View view, int pos, String value, int offsetX, int offsetY, boolean isDefault) {
                    // Position and text are stored before the default check, so they change even
                    // for default phrases; those return false and get no delete popup.
                    commonWordPosition = pos;
                    selectedCommonWord = value;
                    if (isDefault)
                        return false;
                    // The popup is built once and reused; its delete handler reads
                    // selectedCommonWord and commonWordPosition at click time, so it acts on
                    // whichever phrase was long-pressed last.
                    if (commonWordPopup == null) {
                        View pwContent = View.inflate(BaseLiveActivity.this, R.layout.pw_common, null);
                        TextView del = (TextView) pwContent.findViewById(R.id.tv_commom_pw_del);
                        del.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonWordDao.deleteWord(selectedCommonWord);
                                commonWords.remove(commonWordPosition);
                                commonWordAdapter.f();
                                if (commonWordPopup.isShowing()) {
                                    commonWordPopup.dismiss();
                                }
                            }
                        });
                        // Fixed at 52 by 41 dp; the 52 dp width is subtracted again when the popup
                        // is placed.
                        commonWordPopup = new PopupWindow(pwContent, DensityUtils.dpToPx(BaseLiveActivity.this, 52), DensityUtils.dpToPx(BaseLiveActivity.this, 41));
                        commonWordPopup.setBackgroundDrawable(new ColorDrawable(0));
                        commonWordPopup.setOutsideTouchable(true);
                    }
                    int[] screenLocation = new int[2];
                    view.getLocationInWindow(screenLocation);
                    // x is the item's window x plus offsetX minus the popup width, which puts the
                    // popup's right edge at the touch point; for example 100 + 200 − 156 (52 dp at
                    // density 3) gives 144. y is the item's top minus half its height.
                    commonWordPopup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, screenLocation[0] + offsetX - DensityUtils.dpToPx(BaseLiveActivity.this, 52), screenLocation[1] - view.getHeight() / 2);
                    return true;
                }
            });
            // Focusing the input field always hides the phrase panel, so it cannot cover the
            // keyboard.
            chatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        showCommonWords(false);
                }
            });
            commonWordRecycler.setAdapter(commonWordAdapter);
            redPacketIcon = (ImageView) findViewById(R.id.iv_redpacket);
            redPacketIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra GONE check stops a second packet from opening while
                    // redPackageLayout is on screen.
                    if (liveRedPackages != null && liveRedPackages.size() > 0 && redPackageLayout.getVisibility() == View.GONE) {
                        LiveRedPackageInfo info = liveRedPackages.get(0);
                        Gpmsg msg = new Gpmsg();
                        msg.setRedpocketAvatar(info.getAvatar());
                        msg.setRedpocketId(info.getId() + "");
                        msg.setRedpocketGold(((int) info.getGold()));
                        msg.setRedpocketName(info.getNickname());
                        // The message type depends only on isOverall: "36" when it is true, "35"
                        // otherwise.
                        msg.setType(info.isOverall() ? "36" : "35");
                        openRedPacket(msg);
                    }
                }
            });
        }
    }

    /**
     * Needs initChatViews to have run first; in a record screen only the scroll and unread-label
     * listeners are attached.
     */
    protected void initListeners() {
        chatRecyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).r();
                int totalItemCount = recyclerView.getLayoutManager().S();
                int visibleItemCount = recyclerView.getLayoutManager().E();
                // The branches are tested in order and the first match wins. A recently entered
                // player screen always keeps auto-scroll on, whatever the scroll direction.
                if (isPlayerActivity() && ((LivePlayerActivity) BaseLiveActivity.this).isRecentlyEntered()) {
                    autoScrollEnabled = true;
                } else if (firstVisibleItem < lastFirstVisibleItem - 1) {
                    // 向上滑
                    AppLogger.logTagged("OnScrollListener", "手动上滑 firstVisibleItem = " +
                            firstVisibleItem + ", mLastFirstItem = " + lastFirstVisibleItem);
                    // Upward movement counts only if firstVisibleItem drops by two or more: with a
                    // last value of 10, a value of 8 disables auto-scroll, but 9 does not.
                    autoScrollEnabled = false;
                } else if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // 滑到最底部
                    autoScrollEnabled = true;
                    // Bottom test example: first 20, visible 5, total 25 gives 25 ≥ 25, so
                    // auto-scroll is turned on and the unread count and label are cleared.
                    scrollToBottomRequested = false;
                    unreadCount = 0;
                    unreadChatText.setVisibility(View.GONE);
                } else if (scrollToBottomRequested) {
                    // While the jump from the unread label is running, auto-scroll stays on even
                    // before the bottom is reached.
                    autoScrollEnabled = true;
                    unreadCount = 0;
                } else if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AppLogger.logTagged("OnScrollListener", "滚动状态 firstVisibleItem = " +
                            firstVisibleItem + ", visibleItemCount = " + visibleItemCount +
                            ", totalItemCount = " + totalItemCount);
                    // Any other movement during a user drag turns auto-scroll off.
                    autoScrollEnabled = false;
                }
                // Stored at the end of every callback, so the upward test always compares against
                // the previous callback's value.
                lastFirstVisibleItem = firstVisibleItem;
            }
        });
        unreadChatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the scroll starts, so the scroll callbacks it triggers
                // keep auto-scroll on until the bottom branch clears the flag.
                scrollToBottomRequested = true;
                unreadCount = 0;
                unreadChatText.setVisibility(View.GONE);
                //将RecyclerView定位到底部
                chatRecyclerView.b(chatAdapter2.a());
            }
        });
        if (!isRecordActivity()) {
            for (int i = 0; i < chatStateViews.length; i++) {
                // The index is copied into a final local, because the click listener needs a fixed
                // value for each view.
                final int m = i;
                chatStateViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setChatMode(m);
                    }
                });
            }
            // Setting a listener makes the bar clickable, so taps on its empty area stop here and
            // do nothing.
            chatBottomBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Adds a second watcher next to the one set in initChatViews. It only shows the length
            // against 40 ("hello" shows 5/40) and does not limit the input.
            chatEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    wordCountText.setText(s.length() + "/40");
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            guardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mGuardianInfo != null) {
                        handleAction(openUserInfo());
                    }
                }
            });
        }
    }

    /**
     * The result is passed to a Subscriber, whose onError and onCompleted do nothing. A failed
     * request, or a module that isCorrectRet rejects, leaves the avatar as it was.
     */
    public void loadGuardianInfo(String uid) {
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                .getGuardianInfo(uid)
                .d(rx.f.c.e())
                .a(rx.a.b.a_2.a())
                .b(new Subscriber<GuardianInfoModule>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(GuardianInfoModule guardianInfoModule) {
                        if (isCorrectRet(guardianInfoModule)) {
                            showGuardianAvatar(guardianInfoModule.getInfo());
                        }
                    }
                });
    }

    /**
     * A null info changes nothing; a uid of 0 shows the built-in default guard image, and any
     * other uid loads the avatar URL.
     */
    protected void showGuardianAvatar(GuardianSimpleInfo info) {
        if (info != null) {
            if (info.getUid() == 0) {
                avatarView.setImageResource(R.drawable.ic_guard_default);
            } else {
                ImageLoader.load(avatarView, info.getAvatar());
            }
        }
    }

    /**
     * The dialog is made only on the first call, from that call's gift id and giftMode; later
     * calls reuse it with those first values.
     */
    protected void showRedPacketDialog(GiftInfo info, int giftMode) {
        if (redPacketDialog == null) {
            redPacketDialog = LiveRedPacketDialog.newInstance(isPlayerActivity(), info.getId(), giftMode);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("redpacket_dialog");
        // Any fragment already under this tag is removed in the same transaction that shows the
        // dialog, so it is not added twice.
        if (prev != null) {
            ft.remove(prev);
        }
        redPacketDialog.show(ft, "redpacket_dialog");
    }

    /**
     * 注册消息回调接口
     */
    protected void registerMessageListener() {
        // init runs before the listener is set, and again on every registration; with no
        // application or helper the call does nothing.
        if (mApplication != null && mApplication.connectionHelper != null) {
            mApplication.connectionHelper.init();
            mApplication.connectionHelper.setMessageListener(new MessageManager.MessageListener() {
                @Override
                public void onGroupMessage(Gpmsg msg) {
                    dispatchMessage(msg);
                }

                @Override
                public void onKnapsackGifts(List<GiftInfo> giftInfos) {
                    // Knapsack gifts go straight to liveGiftDialog, so the dialog must exist
                    // before the connection delivers them.
                    liveGiftDialog.setKnapsackGifts(giftInfos);
                }

                @Override
                public void onAnchorIncome(AnchorIncomeInfo income) {
                    // Each positive amount queues the same income object once, so one income with
                    // bonus, gold and credit goes into all three queues before handleAnchorIncome
                    // gets it.
                    if (income.getBonus() > 0) {
                        anchorIncomeQueue3.add(income);
                    }
                    if (income.getGold() > 0) {
                        anchorIncomeQueue1.add(income);
                    }
                    if (income.getCredit() > 0) {
                        anchorIncomeQueue2.add(income);
                    }
                    handleAnchorIncome(income);
                }
            });
        }
    }

    protected void unregisterMessageListener() {
        if (mApplication != null && mApplication.connectionHelper != null) {
            mApplication.connectionHelper.setMessageListener((MessageManager.MessageListener) null);
        }
    }

    /**
     * A record screen has no gold text, so the count is dropped there.
     */
    protected void setGoldCount(long goldCount) {
        if (!isRecordActivity()) {
            goldTextView.setText(goldCount + "");
        }
    }

    /**
     * Treats the clicked view's tag as an integer user id for showUserCard; a missing or
     * non-numeric tag throws, and the exception is ignored, so the click does nothing.
     */
    class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                showUserCard(Integer.parseInt(v.getTag().toString()));
            } catch (Exception e) {
            }
        }
    }

    /**
     * 礼物数目动画监听器
     */
    class GiftNumberAnimListener implements Animator.AnimatorListener {

        private LinearLayout container;
        private Gpmsg gift;
        /**
         * The shown count grows by this amount per step, and never goes past the gift number.
         */
        private int perStepCount;
        /**
         * Starts at 1, so the first drawing shows perStepCount (or the full number if that is
         * smaller).
         */
        private int animStep = 1;

        public GiftNumberAnimListener(LinearLayout container, Gpmsg gift, int perStepCount) {
            this.container = container;
            this.gift = gift;
            this.perStepCount = perStepCount;
        }

        @Override
        public void c(Animator animation) {
        }

        @Override
        public void b(Animator animation) {
        }

        /**
         * Moves up one step and then draws the smaller of the gift number and step times
         * perStepCount; with 25 gifts and 10 per step this draws 20, then 25, and stays at 25.
         */
        @Override
        public void d(Animator animation) {
            animStep++;
            drawNumber(container, gift.getGiftNumber() < animStep * perStepCount
                    ? gift.getGiftNumber() : animStep * perStepCount);
        }

        /**
         * Shows the container and draws the current step's count, but gift mode 10 draws the full
         * gift number at once.
         */
        @Override
        public void a(Animator animation) {
            container.setVisibility(View.VISIBLE);
            drawNumber(container, gift.getGiftMode() == 10 ? gift.getGiftNumber() :
                    gift.getGiftNumber() < animStep * perStepCount
                            ? gift.getGiftNumber()
                            : animStep * perStepCount);
        }
    }

    /**
     * 淡出动画监听器
     */
    class FadeOutAnimListener implements Animator.AnimatorListener {

        /**
         * The container is hidden and the flying view reset here, so the same views can be used
         * for the next gift.
         */
        private LinearLayout container;
        private ImageView flyingView;

        public FadeOutAnimListener(LinearLayout container, ImageView flyingView) {
            this.container = container;
            this.flyingView = flyingView;
        }

        @Override
        public void c(Animator animation) {
        }

        /**
         * Makes the flying image visible.
         */
        @Override
        public void b(Animator animation) {
            flyingView.setVisibility(View.VISIBLE);
        }

        /**
         * Hides the container and puts the flying image back to invisible, zero horizontal offset
         * and zero alpha, so its next run starts from the same state.
         */
        @Override
        public void a(Animator animation) {
            container.setVisibility(View.GONE);
            flyingView.setVisibility(View.INVISIBLE);
            flyingView.setTranslationX(0);
            flyingView.setAlpha(0);
        }

        @Override
        public void d(Animator animation) {
        }
    }

}
