/*
 * Shows the hide-follow settings screen: the content appears only when the current user's medal
 * allows hiding follows, and then the server's hidden-follow list and hide-all flag are loaded.
 * onCreate builds the views, touch handlers and adapter, then registers on the event bus, and
 * onDestroy unregisters. Each onResume checks the medal again and, if it is allowed, reloads from
 * the server. The hide-all checkbox never toggles itself: a confirm dialog sends the change, and
 * the checkbox, title, panel and background change only when isCorrectRet accepts the reply.
 * userList is shared by the adapter, the network reload and the FollowHideEvent handler.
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
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.FollowHideEvent;
import com.elvivio.boluobelle.adapter.HideFollowListAdapter;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserEditAllocModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserHideListModule;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.utils.UrlUtils;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * 隐藏关注页面
 */

public class SettingHideFollowActivity extends BaseActivity {
    /**
     * Its checked state changes only through setChecked, called after a server reply, because the
     * touch listener consumes every touch.
     */
    private CheckBox hideAllCheckBox;
    /**
     * Holds the per-user list and is visible only while hide-all is off.
     */
    private LinearLayout hideFollowLayout;
    /**
     * Visible only when the medal allows hiding follows; otherwise limitMedalLayout takes its
     * place.
     */
    private NestedScrollView scrollView;
    private XRecyclerView recyclerView;
    private View emptyView;
    private LinearLayoutManager layoutManager;
    private HideFollowListAdapter adapter;
    /**
     * The adapter is given this instance in init, and updateList and onHideFollowEvent change it
     * in place, so the list the adapter holds stays the one being edited.
     */
    private ArrayList<UserInfo> userList = new ArrayList<>();

    /**
     * Notice shown instead of the scroll view when the medal does not allow hiding follows.
     */
    private LinearLayout limitMedalLayout;
    private TextView limitMedalText;
    private Button getMedalButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_hide_follow);
        initTitle("隐藏关注");
        initViews();
        initEvents();
        init();
        // Registered after init, so the adapter that refreshList notifies already exists when an
        // event arrives.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the medal check is repeated each time the screen returns to the
        // front, and the list is fetched only when hiding is allowed.
        openUserInfo();
        if (mApplication.mUserInfo.getMedal().isAllow_hide_follow()) {
            loadHideFollowList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    /**
     * Handles adds and removals posted by other screens. For a hide event it appends the user only
     * if no entry has the same uid. With uids [5, 7], an event for uid 7 changes nothing, and one
     * for uid 9 appends it and refreshes. For an unhide event it stops at the first uid match,
     * removes the event's user object and refreshes.
     */
    @Subscribe
    public void onHideFollowEvent(FollowHideEvent event) {
        UserInfo userInfo;
        if (event.isHide()) {
            boolean isExist = false;
            for (int i = 0; i < userList.size(); i++) {
                userInfo = userList.get(i);
                if (userInfo.getUid() == event.getUser().getUid()) {
                    isExist = true;
                    break;
                }
            }
            // Skipping a uid already present keeps repeated hide events from duplicating a row.
            if (!isExist) {
                userList.add(event.getUser());
                refreshList();
            }

        } else {
            for (int i = 0; i < userList.size(); i++) {
                userInfo = userList.get(i);
                if (userInfo.getUid() == event.getUser().getUid()) {
                    userList.remove(event.getUser());
                    refreshList();
                    break;
                }
            }
        }
    }

    /**
     * 根据勋章判断是否展开
     */
    private void openUserInfo() {
        //勋章是否满足隐藏关注
        if (mApplication.mUserInfo.getMedal().isAllow_hide_follow()) {
            scrollView.setVisibility(View.VISIBLE);
            limitMedalLayout.setVisibility(View.GONE);
        } else {
            // The plain title form is set here, with no right-side action wired.
            initTitle("隐藏关注");
            scrollView.setVisibility(View.GONE);
            limitMedalLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏关注状态
     *
     * @param isHideAllFollow true隐藏所有关注人
     */
    private void applyHideAllState(boolean isHideAllFollow) {
        // Called with the server's hide-all flag after each list load. true hides the per-user
        // panel and grays the background. false shows the panel, uses the array form of initTitle
        // and wires the title's right view to the add screen.
        hideAllCheckBox.setChecked(isHideAllFollow);
        if (isHideAllFollow) {
            initTitle("隐藏关注");
            hideFollowLayout.setVisibility(View.GONE);
            scrollView.setBackgroundColor(getResources().getColor(R.color.text_color_grayf6));
        } else {
            // checkApplicationCache must run after this initTitle call, because it attaches the
            // click to mTvTitleRight.
            initTitle(getResources().getStringArray(R.array.setting_hidefollow_activity_title));
            checkApplicationCache();
            hideFollowLayout.setVisibility(View.VISIBLE);
            scrollView.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void initViews() {
        limitMedalLayout = (LinearLayout) findViewById(R.id.ll_limit_medal);
        scrollView = (NestedScrollView) findViewById(R.id.sv_hide_follow);
        hideFollowLayout = (LinearLayout) findViewById(R.id.ll_hide_follow_view);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_hide_follow);
        emptyView = findViewById(R.id.ll_recycler_null);
        hideAllCheckBox = (CheckBox) findViewById(R.id.cb_hide_all);

        limitMedalText = (TextView) findViewById(R.id.tv_limit_medal);
        // Inserts the preloaded minimum medal for hiding follows into the medal_limit format
        // string.
        limitMedalText.setText(String.format(getResources().getString(R.string.medal_limit), mApplication.mPreload.getMinMedalHideFollow()));
        getMedalButton = (Button) findViewById(R.id.btn_get_medal);


    }

    @Override
    protected void initEvents() {
        // Opens WebActivity on the URL from UrlUtils entry 12, with "_token_" replaced by the
        // stored user token (empty if none saved) and "&enter=2" appended.
        getMedalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingHideFollowActivity.this, WebActivity.class);
                intent.putExtra("url", UrlUtils.getUrl(mApplication, 12).replace("_token_",
                        Prefs.getString("user_token", "")) + "&enter=2");
                intent.putExtra("title", "等级");
                startActivity(intent);
            }
        });
        // A touch listener is used instead of a click listener so the box cannot flip locally. On
        // ACTION_UP the current checked state picks the dialog: checked asks to un-hide all (last
        // argument 0), unchecked asks to hide all (last argument 1).
        hideAllCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (hideAllCheckBox.isChecked()) {
                        new ConfirmDialog(SettingHideFollowActivity.this)
                                .builder()
                                .prepare()
                                .setTitle("取消隐藏所有关注")
                                .setMessage("确定取消隐藏全部关注的用户？")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Same call as the hide branch except for the last
                                        // argument, 0 here.
                                        RetrofitNetwork.retrofitAPI.create(API.UserApi.class).editUserAlloc(0, 11, 0)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Subscriber() {
                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        // Nothing was toggled locally, so on failure the
                                                        // checkbox keeps its previous state.
                                                        ToastUtils.show(SettingHideFollowActivity.this, "设置失败");
                                                    }

                                                    @Override
                                                    public void onNext(Object o) {
                                                        handleResult((UserEditAllocModule) o);
                                                    }

                                                    // On an accepted reply this repeats the steps of
                                                    // applyHideAllState(false): it unchecks the box,
                                                    // sets the array title, wires the add screen, shows
                                                    // the panel and sets a white background.
                                                    public void handleResult(UserEditAllocModule module) {
                                                        if (isCorrectRet(module)) {
                                                            hideAllCheckBox.setChecked(false);
                                                            initTitle(getResources().getStringArray(R.array.setting_hidefollow_activity_title));
                                                            checkApplicationCache();
                                                            hideFollowLayout.setVisibility(View.VISIBLE);
                                                            scrollView.setBackgroundColor(getResources().getColor(R.color.white));
                                                        }
                                                    }
                                                });
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                })
                                .show();
                    } else {
                        new ConfirmDialog(SettingHideFollowActivity.this)
                                .builder()
                                .prepare()
                                .setTitle("隐藏所有关注")
                                .setMessage("确定隐藏全部关注的用户？")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The last argument is 1 here. The target id stays 0
                                        // because the change applies to every follow, not to one
                                        // user.
                                        RetrofitNetwork.retrofitAPI.create(API.UserApi.class).editUserAlloc(0, 11, 1)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Subscriber() {
                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        ToastUtils.show(SettingHideFollowActivity.this, "设置失败");
                                                    }

                                                    @Override
                                                    public void onNext(Object o) {
                                                        handleResult((UserEditAllocModule) o);
                                                    }

                                                    // On an accepted reply this repeats the steps of
                                                    // applyHideAllState(true): it checks the box, sets
                                                    // the plain title, hides the panel and sets the gray
                                                    // background.
                                                    public void handleResult(UserEditAllocModule module) {
                                                        if (isCorrectRet(module)) {
                                                            hideAllCheckBox.setChecked(true);
                                                            initTitle("隐藏关注");
                                                            hideFollowLayout.setVisibility(View.GONE);
                                                            scrollView.setBackgroundColor(getResources().getColor(R.color.text_color_grayf6));
                                                        }
                                                    }
                                                });
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                })
                                .show();
                    }
                }
                // Returning true for every action consumes the touch, so the CheckBox's own toggle
                // never runs and only server-confirmed setChecked calls change it.
                return true;
            }
        });
    }

    /**
     * 标题右侧按钮点击进入添加用户页面
     */
    private void checkApplicationCache() {
        // Guarded because mTvTitleRight can be null, and then no entry to the add screen is wired.
        if (mTvTitleRight != null) {
            mTvTitleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SettingHideFollowActivity.this, SettingHideFollowAddActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {
    }

    @Override
    protected void init() {
        // Binds the adapter to userList once, and later changes reach it through
        // notifyDataSetChanged.
        adapter = new HideFollowListAdapter(mApplication, this, userList);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fetches the hidden-follow list. On an accepted reply it first applies the hide-all flag,
     * which switches the panel and title, and then replaces the list contents. On an error it only
     * shows a toast.
     */
    private void loadHideFollowList() {
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class).getHideFollowList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(SettingHideFollowActivity.this, "获取列表失败");

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((UserHideListModule) o);
                    }

                    public void handleResult(UserHideListModule module) {
                        if (isCorrectRet(module)) {
                            applyHideAllState(module.isAlloc_follow());
                            updateList(module.getList());
                        }
                    }
                });
    }

    /**
     * Replaces the contents instead of the reference. Old [a, b] with new [c] leaves userList as
     * [c], still the instance the adapter holds.
     */
    private void updateList(ArrayList<UserInfo> list) {
        userList.clear();
        for (UserInfo userInfo : list) {
            userList.add(userInfo);
        }
        refreshList();
    }

    /**
     * After notifying the adapter, it switches between the list and the empty view by size: 0
     * entries shows emptyView and hides the recycler, and 1 or more does the reverse.
     */
    private void refreshList() {
        adapter.notifyDataSetChanged();
        if (userList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
