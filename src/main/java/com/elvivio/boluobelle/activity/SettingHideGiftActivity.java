/*
 * Shows the anonymous-gift setting and the list of users it applies to. On each resume it picks
 * between the settings area and a medal-limit panel from the user's medal flag, and when allowed
 * it fetches the server's hide-all flag and user list. The hide-all checkbox changes only after
 * the server accepts the new value. hideGiftList is shared with the adapter and is changed in
 * place. HideGiftEvents from the event bus keep it in step with additions made on
 * SettingHideGiftAddActivity, which the right title button opens.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.HideGiftAdapter;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.HideGiftEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserEditAllocModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserHideListModule;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.utils.UrlUtils;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class SettingHideGiftActivity extends BaseActivity {

    /**
     * Mirrors the server's hide-all flag; it is set only by applyHideAllState or by a successful
     * edit in the touch listener, never by the user's tap itself.
     */
    private CheckBox allCheckBox;

    private Button getMedalButton;

    /**
     * The adapter holds this same list object from init, so every change clears or adds in place
     * and is followed by refreshEmptyState to notify the adapter.
     */
    private ArrayList<UserInfo> hideGiftList = new ArrayList<UserInfo>();
    private NestedScrollView scrollView;
    private XRecyclerView recyclerView;
    private HideGiftAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LinearLayout hideGiftLayout;
    private View emptyView;
    private LinearLayout limitMedalLayout;
    private TextView limitMedalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_hide_gift);
        initTitle("匿名送礼");
        initViews();
        initEvents();
        // init needs recyclerView, so it must run after initViews has looked it up.
        init();
        // Registered until onDestroy, so events posted while the add screen is on top still reach
        // this list.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume rather than once, so the panels follow whatever the medal
        // flag holds each time the screen comes back.
        openUserInfo();
        if (mApplication.mUserInfo.getMedal().isAllow_anonymity_dealing()) {
            // When the medal does not allow the feature, no request is made and the list keeps its
            // previous contents.
            loadHideGiftList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onHideGiftEvent(HideGiftEvent event) {
        // A hide event adds the user only if no entry has the same uid; for example, with uid 5
        // already listed, a second hide event for uid 5 returns with no change.
        if (event.isHide()) {
            for (UserInfo info : hideGiftList) {
                if (info.getUid() == event.getUserInfo().getUid())
                    return;
            }
            hideGiftList.add(event.getUserInfo());
            refreshEmptyState();
        } else {
            // On an unhide event the first uid match removes the event's user object and returns
            // at once, so the loop never continues over a list it has just modified.
            for (UserInfo info : hideGiftList) {
                if (info.getUid() == event.getUserInfo().getUid()) {
                    hideGiftList.remove(event.getUserInfo());
                    refreshEmptyState();
                    return;
                }
            }
        }
    }

    private void openUserInfo() {
        // In the allowed case the title is left alone here; applyHideAllState sets it once the
        // list request succeeds.
        if (mApplication.mUserInfo.getMedal().isAllow_anonymity_dealing()) {
            scrollView.setVisibility(View.VISIBLE);
            limitMedalLayout.setVisibility(View.GONE);
        } else {
            initTitle("匿名送礼");
            scrollView.setVisibility(View.GONE);
            limitMedalLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the server's hide-all flag to the checkbox, title, per-user layout and background.
     * The two branches do the same as the two success handlers in the checkbox touch listener, so
     * both places must change together.
     */
    private void applyHideAllState(boolean isAllHidden) {
        allCheckBox.setChecked(isAllHidden);
        if (isAllHidden) {
            initTitle("匿名送礼");
            hideGiftLayout.setVisibility(View.GONE);
            scrollView.setBackgroundColor(getResources().getColor(R.color.text_color_grayf6));
        } else {
            // The string-array form of the title is used only in this branch, and the add-screen
            // click is attached to the right title view after it.
            initTitle(getResources().getStringArray(R.array.setting_hidegift_activity_title));
            checkApplicationCache();
            hideGiftLayout.setVisibility(View.VISIBLE);
            scrollView.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void initViews() {
        limitMedalLayout = (LinearLayout) findViewById(R.id.ll_limit_medal);
        scrollView = (NestedScrollView) findViewById(R.id.sv_hide_gift);
        hideGiftLayout = (LinearLayout) findViewById(R.id.ll_hide_gift_view);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_hide_gift);
        emptyView = findViewById(R.id.ll_recycler_null);
        allCheckBox = (CheckBox) findViewById(R.id.cb_hide_all);
        limitMedalText = (TextView) findViewById(R.id.tv_limit_medal);
        // The medal_limit format string is filled with the minimum medal for this feature, taken
        // from the application's preload data.
        limitMedalText.setText( String.format(getResources().getString(R.string.medal_limit), mApplication.mPreload.getMinMedalHideGift()) );
        getMedalButton = (Button) findViewById(R.id.btn_get_medal);
    }

    @Override
    protected void initEvents() {
        getMedalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingHideGiftActivity.this, WebActivity.class);
                // The page URL gets its _token_ placeholder replaced by the stored user token, or
                // by an empty string if none is stored, and then has &enter=2 appended.
                intent.putExtra("url", UrlUtils.getUrl(mApplication, 12).replace("_token_", Prefs.getString("user_token", "")) + "&enter=2");
                intent.putExtra("title", "等级");
                startActivity(intent);
            }
        });
        // The touch is consumed so the checkbox only changes once the server accepts the new setting
        allCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP triggers a request. Because onTouch returns true for every event,
                // the CheckBox never toggles itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A checked box means hide-all is on, so the request turns it off with a last
                    // argument of 0 and no confirmation. The other branch asks first and then
                    // sends 1.
                    if (allCheckBox.isChecked()) {
                        RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                                .editUserAlloc(0, 13, 0)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber() {
                                    @Override
                                    public void onNext(Object o) {
                                        handleAllocResult((UserEditAllocModule) o);
                                    }

                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On a network or parse failure only a toast is shown, and
                                        // the box keeps its old state.
                                        ToastUtils.showToast(SettingHideGiftActivity.this, "设置失败");
                                    }

                                    public void handleAllocResult(UserEditAllocModule module) {
                                        // The box, title and layout change only when the response
                                        // passes isCorrectRet; a rejected response leaves the
                                        // screen as it was.
                                        if (isCorrectRet(module)) {
                                            allCheckBox.setChecked(false);
                                            initTitle(getResources().getStringArray(R.array.setting_hidegift_activity_title));
                                            checkApplicationCache();
                                            hideGiftLayout.setVisibility(View.VISIBLE);
                                            scrollView.setBackgroundColor(getResources().getColor(R.color.white));
                                        }
                                    }
                                });
                    } else {
                        // The request for turning hide-all on is sent only from the positive
                        // button, so cancelling the dialog leaves both the server and the box
                        // unchanged.
                        new ConfirmDialog(SettingHideGiftActivity.this)
                                .builder()
                                .setDefaults()
                                .setTitle("匿名赠送所有礼物")
                                .setMessage("确定匿名赠送所有礼物？")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                                                .editUserAlloc(0, 13, 1)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Subscriber() {
                                                    @Override
                                                    public void onNext(Object o) {
                                                        handleAllocResult((UserEditAllocModule) o);
                                                    }

                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        ToastUtils.showToast(SettingHideGiftActivity.this, "设置失败");
                                                    }

                                                    public void handleAllocResult(UserEditAllocModule module) {
                                                        if (isCorrectRet(module)) {
                                                            allCheckBox.setChecked(true);
                                                            initTitle("匿名送礼");
                                                            hideGiftLayout.setVisibility(View.GONE);
                                                            scrollView.setBackgroundColor(getResources().getColor(R.color.text_color_grayf6));
                                                        }
                                                    }
                                                });
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                }
                // Consuming the touch keeps the CheckBox from toggling itself before the server
                // answers.
                return true;
            }
        });
    }

    /**
     * Attaches a click on the right title view that opens SettingHideGiftAddActivity. It does
     * nothing when mTvTitleRight is null.
     */
    private void checkApplicationCache() {
        if (mTvTitleRight != null) {
            mTvTitleRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SettingHideGiftActivity.this, SettingHideGiftAddActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void init() {
        // The adapter is handed the field's list, so the activity's in-place edits are what the
        // adapter displays.
        adapter = new HideGiftAdapter(mApplication, this, hideGiftList);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {

    }

    /**
     * Fetches the hide-all flag and the per-user list together, with the callbacks delivered on
     * the main thread. An accepted response first sets the hide-all state and then replaces the
     * list, and a failure shows a toast.
     */
    private void loadHideGiftList() {
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                .getHideGiftList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleHideList((UserHideListModule) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(SettingHideGiftActivity.this, "获取列表失败");
                    }

                    public void handleHideList(UserHideListModule module) {
                        if (isCorrectRet(module)) {
                            applyHideAllState(module.isAlloc_all());
                            refreshHideList(module.getList());
                        }
                    }
                });
    }

    /**
     * Copies entries into the existing list instead of assigning the new one, so the adapter's
     * reference stays valid. An empty response list leaves the list empty and shows the empty
     * view.
     */
    private void refreshHideList(ArrayList<UserInfo> list) {
        this.hideGiftList.clear();
        for (UserInfo info : list)
            hideGiftList.add(info);
        refreshEmptyState();
    }

    /**
     * Notifies the adapter and then swaps views by size: for example, with 0 entries the empty
     * view is shown and the recycler is hidden, and with 3 entries the reverse.
     */
    private void refreshEmptyState() {
        adapter.notifyDataSetChanged();
        if (hideGiftList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

}
