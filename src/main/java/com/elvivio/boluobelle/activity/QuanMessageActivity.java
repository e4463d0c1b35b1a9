/*
 * Builds a read-only list of moments notices in init and marks them read in the same pass. Each
 * stored notice is parsed into one "name: body" line. The list is built before clearNotify runs,
 * so the notices are still shown this once even though they stop counting as unread.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.ChatMessageParser;
import com.elvivio.boluobelle.entity.NotifyInfo;
import com.elvivio.boluobelle.entity.db.TbNotify;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.CommonWordDao;
import com.elvivio.boluobelle.storage.Prefs;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 动态消息: the moments notices (type "1") kept on the phone, latest first. Opening it marks them
 * read and drops the kept notice avatar, so MainActivity's friend badge clears on return.
 */
public class QuanMessageActivity extends BaseActivity {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quan_message);
		initTitle(getString(R.string.quan_message_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.lv_list);
		listView.setEmptyView(findViewById(R.id.tv_empty));
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {
		ArrayList<String> rows = new ArrayList<>();
		for (TbNotify notify : CommonWordDao.queryNotifies("1")) {
			NotifyInfo info = ChatMessageParser.parse(notify.getMessage());
			// A notice that fails to parse is skipped.
			if (info != null) {
				rows.add(info.getName() + ": " + info.getMsgBody());
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		try {
			CommonWordDao.clearNotify("1");
		} catch (DbException e) {
			AppLogger.error("QuanMessageActivity.clearNotify.e-" + e.getMessage());
		}
		// The kept avatar is emptied even if the clear above failed.
		Prefs.putString("quan_avatar", "");
	}

	@Override
	protected void onDataRecv(JSONObject obj, int iCode) {
	}
}
