/*
 * Lets the user hide a followed user by typing a numeric ID, and shows the list returned by
 * getHideFollowFollowersList. A valid ID is sent through editUserAlloc. When the reply's ret is 0,
 * the input is cleared and a FollowHideEvent with the returned user and true is posted, so a
 * registered hide-follow screen can add that user. The list is fetched once from init, called in
 * onCreate, and is not refetched after an add.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.FollowHideEvent;
import com.elvivio.boluobelle.adapter.HideFollowAddAdapter;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserEditAllocModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserHideListModule;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * 隐藏关注添加页面
 */

public class SettingHideFollowAddActivity extends BaseActivity {
    private EditText searchInput;
    private TextView addButton;
    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HideFollowAddAdapter adapter;
    /**
     * Given to the adapter in init and refilled in place by updateList.
     */
    private ArrayList<UserInfo> userList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_hide_follow_add);
        initTitle("添加用户");
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void initViews() {
        searchInput = (EditText) findViewById(R.id.et_search);
        addButton = (TextView) findViewById(R.id.tv_add);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_hide_follow_add);
    }

    @Override
    protected void initEvents() {
        // Empty input shows a prompt. Input that fails to parse as an int, such as "12a" or a
        // value beyond int range, shows an error and returns before any request. Input "123" sends
        // id 123.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmpty(searchInput.getText().toString()) ) {
                    showCustomToast("请输入ID");
                } else {
                    int id;
                    try {
                        id = Integer.parseInt(searchInput.getText().toString());
                    } catch (Exception e) {
                        showCustomToast("输入的ID错误");
                        return;
                    }

                    // Unlike the hide-all toggle, the target user's id goes in the first argument.
                    RetrofitNetwork.retrofitAPI.create(API.UserApi.class).editUserAlloc(id, 10, 1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Object o) {
                                    handleResult((UserEditAllocModule) o);
                                }

                                public void handleResult(UserEditAllocModule module) {
                                    // Success here is judged by getRet() being 0 rather than by
                                    // isCorrectRet. Posting the returned user with true lets the
                                    // hide-follow screen append it if its uid is not listed yet.
                                    if (module.getRet() == 0) {
                                        showCustomToast("添加成功");
                                        searchInput.setText("");
                                        EventBus.getInstance().post(new FollowHideEvent(module.getUser(), true));
                                    } else {
                                        showCustomToast("添加失败，请重新输入");
                                    }
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void init() {
        // The request starts before the adapter is created, but the reply comes through the
        // main-thread scheduler, so updateList runs after init has finished and the adapter
        // exists.
        openUserInfo();
        adapter = new HideFollowAddAdapter(mApplication, this, userList);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {
    }

    private void openUserInfo() {
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class).getHideFollowFollowersList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(SettingHideFollowAddActivity.this, "获取列表失败");

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((UserHideListModule) o);
                    }

                    public void handleResult(UserHideListModule module) {
                        if (isCorrectRet(module)) {
                            updateList(module.getList());
                        }
                    }
                });
    }

    /**
     * Clears and refills the shared list, then notifies the adapter. A reply with [a, b] after [c]
     * leaves exactly [a, b].
     */
    private void updateList(ArrayList<UserInfo> list) {
        userList.clear();
        for (UserInfo userInfo : list) {
            userList.add(userInfo);
        }
        adapter.notifyDataSetChanged();
    }
}
