/*
 * Loads the friend list page by page through the base class's non-blocking request. The page
 * number is passed as the request code, so onDataRecv knows which page answered. Page 1 replaces
 * the list and later pages append to it. The page field moves forward only when a reply arrives,
 * so a load-more that gets no reply asks for the same page again next time.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.FollowUserAdapter;
import com.elvivio.boluobelle.entity.UserFollowInfo;
import com.elvivio.boluobelle.storage.ApiPath;
import com.elvivio.boluobelle.utils.JsonHelper;
import com.elvivio.boluobelle.widget.markmaopulltorefresh.XListView;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 好友: the users the signed-in user and who follow each other (user/get_friend, 20 a page); a
 * row opens the chat with the friend, or the live room when the friend is live.
 */
public class MessageFriendActivity extends BaseActivity {

    private XListView listView;
    private TextView emptyText;
    private ArrayList<UserFollowInfo> friends = new ArrayList<UserFollowInfo>();
    private FollowUserAdapter adapter;
    /**
     * The last page received. It starts at 1, so the first load-more asks for page 2.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_friend);
        initTitle(getResources().getStringArray(R.array.message_friend_title));
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void initViews() {
        listView = (XListView) findViewById(R.id.lv_friend);
        emptyText = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    protected void initEvents() {
        // Pull to refresh stays off. Load-more is switched on by onDataRecv once a full page
        // arrives.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.OnLoadListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadFriends(page + 1);
            }
        });
    }

    @Override
    protected void init() {
        adapter = new FollowUserAdapter(mApplication, this, friends);
        listView.setAdapter(adapter);
        loadFriends(1);
    }

    private void loadFriends(int pageIndex) {
        StringBuilder sb = new StringBuilder();
        sb.append("appsecret=").append("YOUR_APP_SECRET");
        addSome(sb, "pageindex", String.valueOf(pageIndex));
        // The page number doubles as the request code that onDataRecv reads back as iCode.
        sendDataNoBlock(ApiPath.USER_GET_FRIEND, sb.toString(), pageIndex);
    }

    @Override
    protected void onDataRecv(JSONObject obj, int iCode) {
        ArrayList<UserFollowInfo> list = gson.fromJson(JsonHelper.getString(obj, "list"), new TypeToken<ArrayList<UserFollowInfo>>() {
        }.getType());
        // A missing or unparsable list counts as an empty page, which turns paging off.
        if (list == null) {
            list = new ArrayList<UserFollowInfo>();
        }
        // A reply to page 3 sets page to 3, so the next load-more asks for 4.
        page = iCode;
        if (iCode == 1) {
            friends.clear();
        }
        friends.addAll(list);
        adapter.notifyDataSetChanged();
        listView.stopLoadMore();
        // A page of 20 or more keeps load-more on, and anything shorter turns it off. For example,
        // pages of 20, 20 and 7 stop paging after page 3.
        listView.setPullLoadEnable(list.size() >= 20);
        emptyText.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
