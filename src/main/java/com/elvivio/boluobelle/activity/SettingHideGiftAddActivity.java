/*
 * Lets the user add someone to the anonymous-gift list by numeric ID, and shows a server-provided
 * follower list through HideRoomAddAdapter. On create it requests that list and puts it into
 * hideGiftList in place. Tapping add parses the typed ID and sends an edit request; on success it
 * clears the input and posts a HideGiftEvent, which SettingHideGiftActivity's registered handler
 * uses to add the user. This screen only posts to the event bus and never registers on it.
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
import com.elvivio.boluobelle.adapter.HideRoomAddAdapter;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.HideGiftEvent;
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

public class SettingHideGiftAddActivity extends BaseActivity {

    private EditText searchEdit;
    private TextView addTextView;
    private XRecyclerView recyclerView;
    private HideRoomAddAdapter adapter;
    private LinearLayoutManager layoutManager;

    private ArrayList<UserInfo> hideGiftList = new ArrayList<UserInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_hide_gift_add);
        initTitle("添加用户");
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void initViews() {
        searchEdit = (EditText) findViewById(R.id.et_search);
        addTextView = (TextView) findViewById(R.id.tv_add);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_hide_gift_add);
    }

    @Override
    protected void initEvents() {
        addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input stops here with a toast. Otherwise parseInt must succeed, so text
                // such as "12a", or a number beyond int range such as "99999999999", shows the
                // error toast and sends nothing.
                if (StringUtils.isEmpty(searchEdit.getText().toString())) {
                    showCustomToast("请输入ID");
                    return;
                }  else {
                    int uid;
                    try {
                        uid = Integer.parseInt(searchEdit.getText().toString());
                    } catch (Exception e) {
                        showCustomToast("输入的ID错误");
                        return;
                    }

                    // Carries the parsed uid as the first argument and 1 as the last, and is
                    // handled on the main thread.
                    RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                            .editUserAlloc(uid, 12, 1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber() {
                                @Override
                                public void onNext(Object o) {
                                    handleAddResult((UserEditAllocModule) o);
                                }

                                @Override
                                public void onCompleted() {

                                }

                                // A failed request shows no message and leaves the input as typed.
                                @Override
                                public void onError(Throwable e) {

                                }

                                public void handleAddResult(UserEditAllocModule module) {
                                    // Success here is tested as ret == 0 directly rather than
                                    // through isCorrectRet.
                                    if (module.getRet() == 0) {
                                        showCustomToast("添加成功");
                                        searchEdit.setText("");
                                        // The event carries the user object returned by the
                                        // server, not the typed text. The main screen skips it if
                                        // that uid is already listed.
                                        EventBus.getInstance().post(new HideGiftEvent(module.getUser(), true));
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
        // The request is started before the adapter exists, but its result is delivered on the
        // main thread after init returns, so refreshList always finds the adapter set.
        openUserInfo();

        adapter = new HideRoomAddAdapter(mApplication, this, hideGiftList);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {

    }

    private void openUserInfo() {
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                .getHideGiftFollowersList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleListResult((UserHideListModule) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(SettingHideGiftAddActivity.this, "获取列表失败");
                    }

                    public void handleListResult(UserHideListModule module) {
                        if (isCorrectRet(module))
                            refreshList(module.getList());
                    }
                });
    }

    /**
     * Refills the list the adapter holds in place and then notifies it; an empty response simply
     * clears the display.
     */
    private void refreshList(ArrayList<UserInfo> list) {
        this.hideGiftList.clear();
        for (UserInfo info : list)
            hideGiftList.add(info);
        adapter.notifyDataSetChanged();
    }

}
