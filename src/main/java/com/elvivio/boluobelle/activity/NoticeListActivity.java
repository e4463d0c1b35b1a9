/*
 * Hosts MessageNoticeFragment and resets the unread state on the way out. initViews reads and
 * normalises the notice type before the title is set. finish uses that same normalised type to
 * clear the stored notices and to post a NoticeChangedEvent. Because the work is in an override of
 * finish, it runs whenever the screen is closed through finish.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.NewNotice;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.NoticeChangedEvent;
import com.elvivio.boluobelle.fragment.MessageNoticeFragment;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.CommonWordDao;
import com.elvivio.boluobelle.storage.NoticeType;
import com.lidroid.xutils.exception.DbException;

import org.json.JSONObject;

/**
 * 通知: the stored notices, paged by MessageNoticeFragment. Leaving marks the notices of the
 * opened type ("notice_type") read, so their row and the badge are counted again.
 */
public class NoticeListActivity extends BaseActivity {

    private String noticeType;
    private MessageNoticeFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void initViews() {
        noticeType = getIntent().getStringExtra("notice_type");
        // The extra is the notice's own type; a type "3" notice is stored (and counted) as "0".
        if ("3".equals(noticeType)) {
            noticeType = "0";
        }
        // Without the extra the title is empty and finish skips the clearing and the event.
        initTitle(noticeType == null ? "" : NoticeType.displayName(noticeType));
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void init() {
        fragment = new MessageNoticeFragment();
        // commitNow attaches the fragment at once, so isEmpty can be asked on the next line.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commitNow();
        // Loads only while the fragment holds nothing yet.
        if (fragment.isEmpty()) {
            fragment.reload();
        }
    }

    @Override
    public void finish() {
        if (noticeType != null) {
            try {
                // A failed clear is only logged, and the change event is still posted.
                CommonWordDao.clearNotify(noticeType);
            } catch (DbException e) {
                AppLogger.error("NoticeListActivity.finish.e-" + e.getMessage());
            }
            NewNotice notice = new NewNotice();
            // The event carries a built notice with jid "1" and message type 4; nothing else is
            // set on it.
            notice.setJid("1");
            notice.setMsgType(4);
            EventBus.getInstance().post(new NoticeChangedEvent(notice));
        }
        super.finish();
    }

    @Override
    protected void onDataRecv(JSONObject obj, int iCode) {
    }
}
