/*
 * Shows the message tab's conversation list: one fixed service entry, chat sessions read from
 * local storage, a new-contact row and notice rows, all held in one list that also backs the list
 * adapter. loadData reads the stored sessions on a worker thread and posts them to MessageHandler,
 * which keeps the chat-type rows and passes them to setMessageList to rebuild the list. Otto bus
 * events and onNoticeReceived then patch single rows in that list. Taps open the matching chat or
 * notice screen, and long presses delete a row and its stored data. Results from those screens
 * come back through onActivityResult, keyed by the request codes used in onItemClick.
 */
package com.elvivio.boluobelle.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseFragment;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.event.GroupDeleteEvent;
import com.elvivio.boluobelle.event.BusProvider;
import com.elvivio.boluobelle.event.ModifyGroupEvent;
import com.elvivio.boluobelle.event.NoticeChangedEvent;
import com.elvivio.boluobelle.activity.MainActivity;
import com.elvivio.boluobelle.activity.MessageFriendActivity;
import com.elvivio.boluobelle.activity.NewContactsActivity;
import com.elvivio.boluobelle.activity.NoticeListActivity;
import com.elvivio.boluobelle.activity.message.ChatActivity;
import com.elvivio.boluobelle.activity.message.ChatGroupActivity;
import com.elvivio.boluobelle.adapter.MessageListAdapter;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.CommonWordDao;
import com.elvivio.boluobelle.storage.NoticeType;
import com.elvivio.boluobelle.common.ChatMessageParser;
import com.elvivio.boluobelle.entity.MessageListInfo;
import com.elvivio.boluobelle.entity.NewNotice;
import com.elvivio.boluobelle.entity.NotifyInfo;
import com.elvivio.boluobelle.entity.db.TbMessage;
import com.elvivio.boluobelle.entity.db.TbNotify;
import com.elvivio.boluobelle.json.JsonParser;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 消息首页
 */
public class HomeMessageFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView listView;
    private FrameLayout progressBar;
    private LinearLayout nullChatLayout;

    /**
     * The same list object is handed to MessageListAdapter in loadData, so every add or remove
     * here changes what the adapter shows and must be followed by notifyDataSetChanged.
     */
    private ArrayList<MessageListInfo> messages = new ArrayList<MessageListInfo>();
    /**
     * Stays null until loadData runs, which is why several paths check it before notifying.
     */
    private MessageListAdapter adapter;
    /**
     * Built when the fragment is constructed, so it is bound to the looper of that thread;
     * loadData's worker thread posts its result here.
     */
    private MessageHandler handler = new MessageHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers for the @Subscribe methods below. The matching unregister is in onDestroy, so
        // events still arrive while the view is destroyed but the fragment is alive.
        BusProvider.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BusProvider.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the layout is inflated, and
        // super.onCreateView is called, only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message_tabpage, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
        }

        return rootView;
    }

    public static HomeMessageFragment newInstance() {
        HomeMessageFragment fragment = new HomeMessageFragment();
        return fragment;
    }

    /**
     * Types 0, 5, 6 and 8 are the same set MessageHandler keeps as chat rows; type 4 (notice) and
     * type 9 (service entry) are excluded.
     */
    private boolean isChatType(MessageListInfo info) {
        switch (info.getMsgtype()) {
            case 0:
            case 5:
            case 6:
            case 8:
                return true;
            default:
                return false;
        }
    }

    @Subscribe
    public void onModifyGroupInfo(ModifyGroupEvent event) {
        // Only the first row whose id matches and that is a chat type is updated; null name or
        // avatar fields in the event leave the old values in place. The adapter is not notified
        // here.
        for (MessageListInfo info : messages) {
            if (event.getId().equals(info.getId()) && isChatType(info)) {
                if (event.getName() != null) {
                    info.setName(event.getName());
                }
                if (event.getAvatar() != null) {
                    info.setAvatar(event.getAvatar());
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 120 is the group-chat request and 1 the single-chat request from onItemClick. A
            // result code of 7 or 1 with a "uid" extra removes the first row whose in_jid equals
            // that uid.
            case 120:
            case 1:    //chat activity
                if (data != null) {
                    if (7 == resultCode || 1 == resultCode) {
                        String uid = data.getStringExtra("uid");
                        for (int j = 0; j < messages.size(); j++) {
                            if (messages.get(j).getIn_jid().equals(uid)) {
                                messages.remove(j);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                break;
            // 101 is the new-contacts request. Posting a type-5 notice with jid "2" makes
            // listeners rebuild the new-contact row. "2" is the same id onNoticeReceived passes to
            // deleteSession when that row's body is empty.
            case 101:
                NewNotice notice = new NewNotice();
                notice.setJid("2");
                notice.setMsgType(5);

                // Skips the post when the host activity is gone or closing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    BusProvider.getDefault().post(new NoticeChangedEvent(notice));
                }


                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onGroupDel(GroupDeleteEvent event) {
        // The loop stops right after the remove, so the for-each iterator is never advanced on the
        // changed list.
        if (messages != null) {
            for (MessageListInfo message : messages) {
                if (event.getJid().equals(message.getIn_jid())) {
                    messages.remove(message);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    public void setMessageList(ArrayList<MessageListInfo> datas) {
        // The call order sets the row layout. addOfficialService clears the list and puts the
        // service entry at index 0, the loaded sessions follow, and addNoticeItems appends one row
        // per stored notice type.
        addOfficialService();
        messages.addAll(datas);
        progressBar.setVisibility(View.GONE);
        addNoticeItems();

        if (adapter != null) {
            adapter.refreshData();
            adapter.notifyDataSetChanged();
        }
        // Attaches the adapter on every call. This works because the adapter was built over this
        // same list in loadData.
        listView.setAdapter(adapter);
    }

    /**
     * 通知类消息
     */
    private void addNoticeItems() {
        // Walks backwards so that removing index j never shifts an index still to be visited. It
        // clears earlier notice rows (type 4) so that repeated calls do not duplicate them.
        for (int j = messages.size() - 1; j >= 0; j--) {
            if (messages.get(j).getMsgtype() == 4) {
                messages.remove(j);
            }
        }
        // Types with no stored notify record get no row. For each other type, the latest record
        // becomes the row body and the type's unread count becomes the badge.
        for (String type : NoticeType.types) {
            TbNotify temp = CommonWordDao.getNotify(type);
            int unread = CommonWordDao.getNoticeUnreadCount(type);
            if (temp != null) {
                NotifyInfo notifyInfo;
                MessageListInfo taskItem = new MessageListInfo();
                notifyInfo = ChatMessageParser.parseNotify(JsonParser.decode(temp.getMessage(), "utf-8"));
                // The read flag is inverted: isRead 1 gives unread 0, and isRead 0 gives unread 1.
                notifyInfo.setUnread(1 - temp.getIsRead());
                // Notices of type "11" show the family avatar, and all other types show the
                // notice's own avatar.
                if ("11".equals(notifyInfo.getType())) {
                    taskItem.setAvatar(notifyInfo.getFamilyAvatar());
                } else {
                    taskItem.setAvatar(notifyInfo.getAvatar());
                }
                taskItem.setUnreadNum(unread);
                taskItem.setDateline(notifyInfo.getDateline());
                taskItem.setIcon("");
                taskItem.setBody(notifyInfo.getMsgBody());

                taskItem.setName(NoticeType.displayName(type));
                taskItem.setNoticeType(notifyInfo.getType());
                taskItem.setMsgtype(4);
                messages.add(taskItem);
            }
        }

    }

    /**
     * 添加官方客服
     */
    private void addOfficialService() {
        // Clears everything first, so any caller ends up with only the service entry until other
        // rows are added back.
        messages.clear();
        MessageListInfo official = new MessageListInfo();
        // Type 9 is the service entry. onItemClick opens the consult page for it, and
        // onItemLongClick refuses to delete it.
        official.setMsgtype(9);
        official.setName("官方客服");
        official.setBody("很高兴为您服务，有问题请联系~");
        messages.add(official);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initViews() {
        listView = (ListView) findView(R.id.lv_messageList);
        nullChatLayout = (LinearLayout) findView(R.id.ll_nullChat);
        progressBar = (FrameLayout) findView(R.id.fl_progressbar);
        rightTitle = (TextView) findView(R.id.tv_title_right);
    }

    @Override
    protected void bindListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MessageFriendActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void loadData() {
        // The progress frame stays visible until setMessageList hides it when the stored sessions
        // arrive.
        progressBar.setVisibility(View.VISIBLE);
        adapter = new MessageListAdapter(getActivity(), messages);
        // The empty view never shows once a list is set, because the list always holds at least
        // the service entry.
        listView.setEmptyView(nullChatLayout);
        // The storage read runs off the main thread. Its result comes back through the handler,
        // which touches views, so setMessageList runs on the handler's looper rather than on this
        // worker.
        Thread t = new Thread() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                message.obj = CommonWordDao.getMessages();
                handler.sendMessage(message);
            }
        };
        t.start();
    }

    @Override
    protected void onLoadResult(JSONObject result, int what) {

    }

    /**
     * Parses a stored message payload as a received message of the given type. It is used to
     * rebuild a single session row from the latest stored chat.
     */
    private MessageListInfo createMessageInfo(String data, int msgType) {
        return ChatMessageParser.parseMessage(JsonParser.decode(data, "utf-8"), MessageListInfo.FLAG_TYPE.RECEIVER, msgType);
    }

    public static MessageListInfo createNewContactsInfo() {
        MessageListInfo msg = CommonWordDao.getNewContact();
        msg.setMsgtype(5);
        // The sender is folded into the preview only when both parts are present. For example,
        // name "Ann" and body "hi" give body "Ann:hi", and then the name is replaced by the fixed
        // new-contacts title.
        if (!TextUtils.isEmpty(msg.getName()) && !TextUtils.isEmpty(msg.getBody())) {
            msg.setBody(msg.getName() + ":" + msg.getBody());
        }
        msg.setName("新联系人");
        AppLogger.info("addNewContact.jid-" + msg.getIn_jid());
        return msg;
    }

    /**
     * Static and holding the fragment only weakly, so a message still queued after the fragment is
     * gone does not keep it in memory; it is simply dropped.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<HomeMessageFragment> activityRef;

        public MessageHandler(HomeMessageFragment fragment) {
            activityRef = new WeakReference<>(fragment);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A cleared reference means the fragment was collected, and the result is ignored.
            // msg.what is not checked, so any message is treated as a session list.
            if (activityRef.get() != null) {
                ArrayList<MessageListInfo> datas = (ArrayList<MessageListInfo>) msg.obj;
                ArrayList<MessageListInfo> chatList = new ArrayList<>();
                ArrayList<MessageListInfo> notifyList = new ArrayList<>();
                MessageListInfo sport;
                for (MessageListInfo data : datas) {
                    sport = data;
                    // Chat types 0, 5, 6 and 8 go to setMessageList. Type 4 rows are left out here
                    // because addNoticeItems rebuilds notices from their own storage.
                    switch (sport.getMsgtype()) {
                        case 0:
                        case 8:
                        case 6:
                        case 5:
                            chatList.add(sport);
                            break;
                        case 4:
                            notifyList.add(sport);
                            break;
                        default:
                            break;
                    }
                }

                // An exception thrown while rebuilding the list is caught and discarded here, so
                // the list can stay as it was with the progress frame still showing.
                try {
                    activityRef.get().setMessageList(chatList);
                } catch (Exception e) {

                }
            }

        }
    }

    // 刷新收到新消息的会话
    public void onNoticeReceived(NewNotice notice) {
        // A notice without a jid changes nothing in the list, and only the final refresh at the
        // end runs.
        if (notice != null && notice.getJid() != null) {
            // A full refresh resets the list to the service entry alone and returns early.
            if (notice.isRefreshAll()) {
                addOfficialService();
                if (adapter != null) {
                    adapter.refreshData();
                    adapter.notifyDataSetChanged();
                }
                return;
            }

            int unread = CommonWordDao.getUnreadCount(notice.getJid());
            // Type 0 is a single chat. Any existing row for that jid is removed and the rebuilt
            // row is appended at the end, so the list never holds two rows for one conversation.
            // If nothing is stored, the method notifies and returns without calling refreshData.
            if (notice.getMsgType() == 0) {
                TbMessage tbMessage = CommonWordDao.getLatestChat(notice.getJid());
                if (tbMessage == null) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
                MessageListInfo msg = createMessageInfo(tbMessage.getMessage(), 0);
                msg.setUnreadNum(unread);
                for (int j = 0; j < messages.size(); j++) {
                    if (messages.get(j).getIn_jid().equals(notice.getJid()) && messages.get(j).getMsgtype() == 0) {
                        messages.remove(j);
                        break;
                    }
                }
                if (msg != null)
                    messages.add(msg);
            } else if (8 == notice.getMsgType()) {
                TbMessage tbMessage = CommonWordDao.getLatestGroupChat(notice.getJid());
                if (tbMessage == null) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
                MessageListInfo msg = createMessageInfo(tbMessage.getMessage(), 8);
                msg.setUnreadNum(unread);
                for (int j = 0; j < messages.size(); j++) {
                    if (messages.get(j).getIn_jid().equals(notice.getJid()) && messages.get(j).getMsgtype() == 8) {
                        messages.remove(j);
                        break;
                    }
                }
                if (msg != null && !msg.isHintType())
                    messages.add(msg);
            } else if (5 == notice.getMsgType()) {

                MessageListInfo msg = createNewContactsInfo();
                msg.setUnreadNum(CommonWordDao.getNewContactUnread());
                for (int j = 0; j < messages.size(); j++) {
                    if (5 == messages.get(j).getMsgtype()) {
                        messages.remove(j);
                        break;
                    }
                }

                if (msg != null && !TextUtils.isEmpty(msg.getBody()))
                    messages.add(msg);
                // An empty preview means there is nothing to show, so the row is left out and its
                // session is deleted from storage.
                if (TextUtils.isEmpty(msg.getBody())) {
                    CommonWordDao.deleteSession("2");
                }

            } else if (4 == notice.getMsgType()) {
                addNoticeItems();
            }

        }

        if (adapter != null) {
            adapter.refreshData();
            adapter.notifyDataSetChanged();
        }
    }

    public int getMessageCount() {
        // The count includes the service entry and notice rows, not just chat sessions, and is 0
        // when the list is null or empty.
        return messages != null && messages.size() > 0 ? messages.size() : 0;
    }

    public void scrollToTop() {
        AppLogger.info("mf.scrollTop");
        // Starts an animated scroll to the first row, then resets the view's own scroll offset.
        listView.smoothScrollToPosition(0);
        listView.scrollTo(0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_messageList:
                // Position is used directly as an index into messages, which holds because the
                // adapter was built over this list.
                MessageListInfo info = messages.get(position);
                if (info != null) {
                    switch (info.getMsgtype()) {
                        case 0: { //单聊
                            MobclickAgent.a(getContext(), "chat_message", "单聊");
                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                            intent.putExtra("uid", info.getId());
                            intent.putExtra("jid", info.getIn_jid());
                            intent.putExtra("nickname", info.getName());
                            intent.putExtra("avatar", info.getAvatar());
                            intent.putExtra("icon", info.getIcon());
                            intent.putExtra("my_avatar", currentUser.getAvatar());
                            // The unread badge is cleared in the list before the chat opens. The
                            // request code 1 sends the result back to onActivityResult's removal
                            // case. The group chat below does not clear its badge.
                            info.setUnreadNum(0);
                            adapter.notifyDataSetChanged();
                            startActivityForResult(intent, 1);
                        }
                        break;
                        case 8: {//群聊
                            MobclickAgent.a(getContext(), "chat_message", "群聊");
                            Intent chatIntent = new Intent(getActivity(), ChatGroupActivity.class);
                            chatIntent.putExtra("uid", info.getId());
                            chatIntent.putExtra("jid", info.getIn_jid());
                            chatIntent.putExtra("nickname", info.getName());
                            chatIntent.putExtra("avatar", info.getAvatar());
                            chatIntent.putExtra("icon", info.getIcon());
                            chatIntent.putExtra("my_avatar", currentUser.getAvatar());
                            startActivityForResult(chatIntent, 120);
                        }
                        break;
                        case 9://官方服务
                            MainActivity.consultService(getActivity(), "http://www.service.example/live", "示例直播", null);
                            break;
                        // Notice rows without a notice type do nothing on tap. Request 88 falls to
                        // the default branch of onActivityResult.
                        case 4: //通知
                            if (info.getNoticeType() != null) {
                                MobclickAgent.a(getContext(), "chat_message", NoticeType.displayName(info.getNoticeType()));
                                Intent in = new Intent(getActivity(), NoticeListActivity.class);
                                in.putExtra("notice_type", info.getNoticeType());
                                info.setUnreadNum(0);
                                adapter.notifyDataSetChanged();
                                startActivityForResult(in, 88);
                            }

                            break;
                        case 5:  //新联系人
                            MobclickAgent.a(getContext(), "chat_message", "新联系人");
                            startActivityForResult(new Intent(getActivity(), NewContactsActivity.class), 101);
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_messageList: {
                final MessageListInfo info = messages.get(position);

                // The type-9 service entry cannot be deleted. The long press is still consumed
                // because the method returns true.
                if (9 != info.getMsgtype()) {
                    new ConfirmDialog(getActivity()).builder().setMessage("确认要删除该信息吗？").setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (info != null) {

                                // The row is removed from the list first, and then the storage
                                // backing its type is cleared. Chat rows of types 0 and 8 lose
                                // both their messages and their session, and notice rows lose only
                                // their own notice type.
                                messages.remove(info);
                                switch (info.getMsgtype()) {
                                    case 0:

                                        CommonWordDao.deleteMessages(info.getIn_jid());

                                        CommonWordDao.deleteSession(info.getIn_jid());
                                        break;
                                    case 5:
                                        CommonWordDao.deleteNewContacts();
                                        break;
                                    case 4:
                                        CommonWordDao.deleteNotices(info.getNoticeType());
                                        break;
                                    case 8:
                                        CommonWordDao.deleteMessages(info.getIn_jid());
                                        CommonWordDao.deleteSession(info.getIn_jid());
                                        break;
                                }

                                // Posted with no notice so that listeners recompute after the
                                // deletion.
                                BusProvider.getDefault().post(new NoticeChangedEvent());

                                adapter.notifyDataSetChanged();
                            }
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();

                }
            }
            break;
            default:
                break;
        }
        // Returning true consumes the long press, so onItemClick is not also fired for it.
        return true;
    }

    /**
     * Builds a single summary notice row from the latest stored notify. The body is
     * "name:msgBody". When nothing is stored, only the type, body type and name are set.
     */
    public static MessageListInfo createNoticeInfo() {
        TbNotify temp = CommonWordDao.getLatestNotify();
        NotifyInfo notifyInfo;
        MessageListInfo taskItem = new MessageListInfo();
        taskItem.setMsgtype(4);
        taskItem.setBodyType(MessageListInfo.BODY_TYPE.NOTICE);
        taskItem.setName("通知");
        if (temp != null) {
            notifyInfo = parseNotifyInfo(temp.getMessage());
            taskItem.setBody(notifyInfo.getName() + ":" + notifyInfo.getMsgBody());
            taskItem.setDateline(notifyInfo.getDateline());
        }
        return taskItem;
    }

    /**
     * Decodes the stored payload as UTF-8 before parsing it into a NotifyInfo.
     */
    public static NotifyInfo parseNotifyInfo(String json) {
        return ChatMessageParser.parseNotify(JsonParser.decode(json, "utf-8"));
    }

}
