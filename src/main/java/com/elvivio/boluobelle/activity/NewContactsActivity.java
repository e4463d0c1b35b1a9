/*
 * Reads the new contacts from the local store, not from the server, and rebuilds the list each
 * time. That happens once in init and again whenever a chat opened from a row returns. A row
 * passes the contact's ids, name and pictures, plus the user's own avatar, to ChatActivity. The
 * chat is started for a result so that its return triggers the reload.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.message.ChatActivity;
import com.elvivio.boluobelle.adapter.MessageListAdapter;
import com.elvivio.boluobelle.entity.MessageListInfo;
import com.elvivio.boluobelle.storage.CommonWordDao;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 新联系人: the users who wrote to the signed-in user and got no answer yet, each opening its
 * chat; an answered one becomes a normal conversation and leaves this list.
 */
public class NewContactsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ArrayList<MessageListInfo> contacts = new ArrayList<MessageListInfo>();
    private MessageListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_contacts);
        initTitle(getResources().getStringArray(R.array.new_contacts_title));
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.lv_contacts);
        // The empty text shows whenever the stored query returns nothing.
        listView.setEmptyView(findViewById(R.id.tv_empty));
    }

    @Override
    protected void initEvents() {
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        adapter = new MessageListAdapter(this, contacts);
        listView.setAdapter(adapter);
        loadContacts();
    }

    private void loadContacts() {
        // Cleared and refilled in place because the adapter holds this same list object.
        contacts.clear();
        contacts.addAll(CommonWordDao.getNewContacts());
        adapter.refreshData();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes contacts directly. The ListView has no header added, so the two line
        // up.
        MessageListInfo info = contacts.get(position);
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("uid", info.getId());
        intent.putExtra("jid", info.getIn_jid());
        intent.putExtra("nickname", info.getName());
        intent.putExtra("avatar", info.getAvatar());
        intent.putExtra("icon", info.getIcon());
        intent.putExtra("my_avatar", self.getAvatar());
        // Uses request code 1. On return the result code and data are ignored; only the return
        // itself matters.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return reloads, whatever the request or result code, so the list always mirrors
        // the store.
        loadContacts();
    }

    @Override
    protected void onDataRecv(JSONObject obj, int iCode) {
    }
}
