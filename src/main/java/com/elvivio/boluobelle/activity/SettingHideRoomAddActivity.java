/*
 * Adds a user, typed in by numeric ID, through editUserAlloc and lists users fetched from
 * getHideRoomFollowersList. onCreate binds views, attaches the add handler and then calls init,
 * which starts the list request and attaches the adapter. On a ret of 0 the returned user is
 * posted with true as a HideRoomChangeEvent, which SettingHideRoomActivity's onHideRoomEvent uses
 * to add that user to its own list when no entry has the same uid. This screen's own list is not
 * changed by an add.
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
import com.elvivio.boluobelle.adapter.HideRoomAddAdapter2;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.HideRoomChangeEvent;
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

public class SettingHideRoomAddActivity extends BaseActivity {
    
    private EditText searchEditText;
    private TextView addButton;

    private XRecyclerView recyclerView;
    private HideRoomAddAdapter2 adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Backing list for the adapter; only cleared and refilled by replaceUsers, never reassigned.
     */
    private ArrayList<UserInfo> hideUsers = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_hide_room_add);
        initTitle("添加用户");
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void initViews() {
        searchEditText = (EditText) findViewById(R.id.et_search);
        addButton = (TextView) findViewById(R.id.tv_add);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_hide_room_add);
    }

    @Override
    protected void initEvents() {
        addButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                if(StringUtils.isEmpty(searchEditText.getText().toString())) {
                    showCustomToast("请输入ID");
                    return;
                }else { 
                    int uid = 0;
                    try {
                        // Parsing fails for letters, spaces or numbers beyond int range such as
                        // 9999999999, and then no request is sent.
                        uid = Integer.parseInt(searchEditText.getText().toString());
                    } catch (Exception e) {
                        showCustomToast("输入的ID错误");
                        return;
                    }

                    // Same call shape as SettingHideRankAddActivity except the second argument is
                    // 15 instead of 9; results are observed on the main thread so the callbacks
                    // can touch views.
                    RetrofitNetwork.retrofitAPI.create(API.UserApi.class).editUserAlloc(uid, 15, 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserEditAllocModule>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(UserEditAllocModule userEditAllocModule) {
                            onAllocRecv(userEditAllocModule);
                        }

                        public void onAllocRecv(UserEditAllocModule moduleTemp){
                            // Only ret 0 clears the field and posts the event; any other ret keeps
                            // the entered ID so it can be corrected.
                            if(moduleTemp.getRet() == 0){
                                showCustomToast("添加成功");
                                searchEditText.setText("");
                                // The posted user is the one in the server response, not one built
                                // from the typed uid, so the receiving list gets the server's data
                                // for the row and matches duplicates by its uid.
                                EventBus.getDefault().post(new HideRoomChangeEvent(moduleTemp.getUser(), true));
                            }else {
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
        // Called before the adapter is assigned; the response still finds it set, because
        // observeOn delivers it later through the main thread's queue, after onCreate returns.
        openUserInfo();
        adapter = new HideRoomAddAdapter2(mApplication, this, hideUsers);
        layoutManager = new LinearLayoutManager(this);
        // 1 is LinearLayoutManager's vertical orientation.
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);        
    }

    @Override
    protected void onDataRecv(JSONObject obj, int eventType) {
        
    }
    
    private void openUserInfo() {
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class).getHideRoomFollowersList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserHideListModule>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(SettingHideRoomAddActivity.this,"获取列表失败");

            }

            @Override
            public void onNext(UserHideListModule userHideListModule) {
                onHideListRecv(userHideListModule);
            }

            public void onHideListRecv(UserHideListModule moduleTemp){
                // A rejected ret keeps the current list, which starts empty.
                if (isCorrectRet(moduleTemp)) {
                    replaceUsers(moduleTemp.getList());
                }

            }
        }) ;
    }
    
    /**
     * Clears and refills the list object passed to the adapter, then triggers a full redraw; an
     * empty response clears the view.
     */
    private void replaceUsers(ArrayList<UserInfo> list) {
        hideUsers.clear();
        for (UserInfo user : list) {
            hideUsers.add(user);
        }
        
        adapter.notifyDataSetChanged();
    }
}
