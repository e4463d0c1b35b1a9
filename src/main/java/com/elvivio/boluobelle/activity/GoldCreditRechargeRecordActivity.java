/*
 * Shows the user's credits exchange history as a paged XListView. fetchRecords sends
 * user/get_exchange with type=credits and pageindex, using the load type (1 for refresh, 2 for
 * load more) as the request code, so onDataRecv and onError can tell which kind of load returned.
 * handleRecords parses the list array with Gson, replaces the records on refresh or appends them
 * on load more, and stops both list indicators. It enables load-more only when the page held 10 or
 * more items. onWindowFocusChanged asks the list to autoRefresh while it holds one record or none.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.ExchangeGoldAdapter;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.entity.ExchangeGold;
import com.elvivio.boluobelle.utils.JsonHelper;
import com.elvivio.boluobelle.widget.markmaopulltorefresh.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoldCreditRechargeRecordActivity extends BaseActivity implements View.OnClickListener {
    private XListView listView;

    private ExchangeGoldAdapter recordAdapter;

    /**
     * These values serve both as load types and as the request codes passed to sendDataNoBlock.
     */
    private final int TYPE_REFRESH = 1;
    private final int TYPE_LOAD_MORE = 2;

    private TextView centerTitle;

    private ArrayList<ExchangeGold> records = new ArrayList<ExchangeGold>();

    /**
     * Page sent as pageindex: a refresh resets it to 1, a load more adds 1 first, and a failed
     * load more takes that step back.
     */
    private int pageIndex = 1;

    public int mode = 1;
    public int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_recharge);
        initTitle(new String[]{"", "收益记录", ""});
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void initViews() {
        centerTitle = (TextView) findViewById(R.id.tv_title_center);
        listView = (XListView) findViewById(R.id.lv_list);
    }

    @Override
    protected void initEvents() {
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.OnLoadListener() {

            @Override
            public void onRefresh() {
                fetchRecords(TYPE_REFRESH);
            }

            @Override
            public void onLoadMore() {
                fetchRecords(TYPE_LOAD_MORE);
            }
        });
    }

    private void fetchRecords(int type) {
        StringBuilder sb = new StringBuilder();
        sb.append("appsecret=").append("YOUR_APP_SECRET");
        switch (type) {
            case TYPE_REFRESH:
                pageIndex = 1;
                break;
            case TYPE_LOAD_MORE:
                pageIndex++;
                break;
            default:
                break;
        }
        addSome(sb, "type", "credits");
        addSome(sb, "pageindex", pageIndex + "");
        // The load type doubles as the request code; for example, a load more from page 2 sends
        // pageindex=3 with code 2.
        sendDataNoBlock("user/get_exchange", sb.toString(), type);
    }

    @Override
    protected void init() {

        recordAdapter = new ExchangeGoldAdapter(this, records);
        listView.setAdapter(recordAdapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // && binds before ||, so a null list triggers autoRefresh on its own; otherwise it runs
        // only when at most one record is held and the window has focus.
        if (records == null || records.size() <= 1
                && hasFocus) {
            listView.autoRefresh();
        }
    }

    @Override
    protected void onError(int error, int requestCode) {
        super.onError(error, requestCode);
        // Both load types share this handling and call stopRefresh() and stopLoadMore() on the list, as a successful
        // reply does.
        switch (requestCode) {
            case TYPE_LOAD_MORE:
                // A failed load more steps pageIndex back, for example from 3 to 2, so the next
                // load more asks for page 3 again; it then falls through into the refresh branch.
                pageIndex--;
            case TYPE_REFRESH:
                listView.stopRefresh();
                listView.stopLoadMore();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDataRecv(JSONObject data, int requestCode) {
        switch (requestCode) {
            case TYPE_LOAD_MORE:
            case TYPE_REFRESH:
                handleRecords(data, requestCode);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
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

    private void handleRecords(JSONObject data, int type) {
        // A null parse result is replaced by an empty list, so a refresh that returns nothing
        // clears the records.
        ArrayList<ExchangeGold> list = gson.fromJson(
                JsonHelper.getString(data, "list"),
                new TypeToken<ArrayList<ExchangeGold>>() {
                }.getType());
        if (list == null) {
            list = new ArrayList<ExchangeGold>();
        }
        if (type == TYPE_REFRESH) {
            AppLogger.info("F_GET_DEALINGLIST_REFRESH---");
            listView.setPullLoadEnable(true);
            records.clear();
        }
        for (ExchangeGold dealingInfo : list) {
            records.add(dealingInfo);
        }
        recordAdapter.notifyDataSetChanged();

        listView.stopRefresh();
        listView.stopLoadMore();
        // An empty record list after the update hides the list view.
        if (records != null && records.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            listView.setPullLoadEnable(true);
        } else {
            listView.setVisibility(View.GONE);
        }
        // For example, 10 items keep load-more on while 6 turn it off, and such a short page is
        // treated as the last one.
        if (list != null && list.size() >= 10) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    protected void onResume() {
        // Umeng analytics page timing is paired with onPause.
        super.onResume();
        MobclickAgent.onResume(this);
        AppLogger.info("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
