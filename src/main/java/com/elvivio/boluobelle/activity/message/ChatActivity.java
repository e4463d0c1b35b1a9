/*
 * Shows one conversation and sends into it. init reads the extras, builds a ChatAdapter over the
 * shared messages list and fills it from the store. After that, rows are only appended:
 * sendMessage adds the user's own, and onReceive adds those that appendMessage routes here through
 * the static current reference. onResume registers the screen as current and as chat listener,
 * onPause drops only the listener, and onDestroy drops current. One voice tap starts the recorder;
 * the next stops it and uploads, and the upload's answer produces the outgoing message.
 */
package com.elvivio.boluobelle.activity.message;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.BaseMessageActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.EmoteAdapter;
import com.elvivio.boluobelle.common.ChatMessageParser;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.ChatEmoji;
import com.elvivio.boluobelle.entity.MessageInfo;
import com.elvivio.boluobelle.entity.MessageListInfo;
import com.elvivio.boluobelle.entity.NewNotice;
import com.elvivio.boluobelle.entity.db.TbMessage;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.NoticeChangedEvent;
import com.elvivio.boluobelle.json.JsonParser;
import com.elvivio.boluobelle.msg.MessageManager;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.MsgUploadModule;
import com.elvivio.boluobelle.service.MessageService;
import com.elvivio.boluobelle.storage.AppInitializer;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.CommonWordDao;
import com.elvivio.boluobelle.storage.EmojiTable;
import com.elvivio.boluobelle.utils.TimeUtils;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.EmoticonsEditText;
import com.elvivio.boluobelle.widget.EmoticonsTextView;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 单聊: the conversation with one user (extra "uid", int or text), read from the local store and
 * kept up to date by MessageManager (appendMessage, the chat listener). Text and emoticons go out
 * as IM messages; a voice message is recorded, uploaded to msg/upload and sent with the file url.
 * Clearing the conversation returns result 1 with "uid", so the list drops its row.
 */
public class ChatActivity extends BaseMessageActivity implements MessageManager.ChatNoticeListener, View.OnClickListener {

    /**
     * The most recently resumed chat screen, read by appendMessage; weak, so a finished screen can
     * still be collected. It is set in onResume and not cleared in onPause, so a paused screen
     * that is not yet destroyed still receives its messages.
     */
    private static WeakReference<ChatActivity> current;

    /**
     * Text form of the "uid" extra, so an int 1024 and a text "1024" both become "1024" and
     * compare equal to String.valueOf(fromJid); it is also the key of every store call here.
     */
    protected String uid;
    /**
     * Falls back to uid when the intent has no "jid" extra.
     */
    protected String jid;
    protected String nickname;
    protected String avatar;
    protected String icon;
    /**
     * Avatar written into outgoing messages and shown beside the user's own rows.
     */
    protected String myAvatar;

    protected ListView chatList;
    protected EmoticonsEditText wordEdit;
    protected TextView faceButton;
    protected Button sendButton;
    protected Button voiceButton;
    protected GridView emoteGrid;
    /**
     * Only EMOTE shows the emoticon grid; see switchChoiceBar.
     */
    protected ChoiceBarType choiceBarType = ChoiceBarType.KETBOARD;

    /**
     * Backing list of the adapter in display order; list clicks index straight into it by
     * position.
     */
    protected ArrayList<MessageInfo> messages = new ArrayList<MessageInfo>();
    protected ChatAdapter adapter;

    /**
     * Non-null only while recording: the voice button uses it as its start/stop state.
     */
    private MediaRecorder recorder;
    /**
     * File of the current or last recording; stopRecord uploads it.
     */
    private String recordPath;
    /**
     * At most one voice plays at a time; stopVoice releases it.
     */
    private MediaPlayer player;

    /**
     * A message MessageManager received and stored: shown when this conversation is open.
     */
    public static void appendMessage(MessageInfo info, int fromJid) {
        ChatActivity chat = current == null ? null : current.get();
        // Ignored unless a live screen is open for exactly this sender, e.g. fromJid 1024 reaches
        // only the screen whose uid is "1024".
        if (chat != null && info != null && !chat.isFinishing() && String.valueOf(fromJid).equals(chat.uid)) {
            chat.onReceive(info);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Views and listeners are set up once per instance; init, which reads the intent, runs
        // again from onNewIntent.
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because init reads getIntent(); without it a reused screen
        // would reload the old conversation.
        setIntent(intent);
        init();
    }

    @Override
    protected void initViews() {
        chatList = (ListView) findViewById(R.id.lv_chat);
        wordEdit = (EmoticonsEditText) findViewById(R.id.edt_word);
        faceButton = (TextView) findViewById(R.id.tv_face);
        sendButton = (Button) findViewById(R.id.btn_send);
        voiceButton = (Button) findViewById(R.id.btn_voice);
        emoteGrid = (GridView) findViewById(R.id.gv_emote);
    }

    @Override
    protected void initEvents() {
        faceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        wordEdit.setOnClickListener(this);
        // The emoticons pair the two parallel EmojiTable arrays by index i, a resource id with its
        // label, over the id array's length.
        final ArrayList<ChatEmoji> emotes = new ArrayList<ChatEmoji>();
        for (int i = 0; i < EmojiTable.EMOJI_RESOURCE_IDS.length; i++) {
            ChatEmoji emote = new ChatEmoji();
            emote.setId(EmojiTable.EMOJI_RESOURCE_IDS[i]);
            emote.setCharacter(EmojiTable.EMOJI_LABELS[i]);
            emotes.add(emote);
        }
        emoteGrid.setAdapter(new EmoteAdapter(this, emotes));
        emoteGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label text goes in at the cursor position, not at the end.
                wordEdit.getText().insert(wordEdit.getSelectionStart(), emotes.get(position).getCharacter());
            }
        });
        chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into messages; only rows carrying a file, which are voice
                // rows, react to a tap.
                MessageInfo info = messages.get(position);
                if (!TextUtils.isEmpty(info.getFile())) {
                    playVoice(info.getFile());
                }
            }
        });
    }

    @Override
    protected void init() {
        // Without a uid there is nothing to show, so the screen closes; on a first start uid is
        // still null here, so finish posts no notice.
        Bundle extras = getIntent().getExtras();
        if (extras == null || extras.get("uid") == null) {
            finish();
            return;
        }
        uid = String.valueOf(extras.get("uid"));
        jid = extras.get("jid") == null ? uid : String.valueOf(extras.get("jid"));
        nickname = extras.getString("nickname");
        avatar = extras.getString("avatar");
        icon = extras.getString("icon");
        // The "my_avatar" extra wins; self's avatar is only the default.
        myAvatar = extras.getString("my_avatar", self.getAvatar());
        // Title bar: empty left text, the nickname, and the clear action on the right.
        initTitle(new String[]{"", nickname, getString(R.string.chat_clear)});
        mTvTitleRight.setOnClickListener(this);
        // A new adapter on each run, so a screen reused through onNewIntent does not keep the
        // previous conversation's adapter.
        adapter = new ChatAdapter(messages);
        chatList.setAdapter(adapter);
        loadMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Becoming current here lets appendMessage deliver to this screen.
        setCurrent(true);
        mApplication.connectionHelper.setChatListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the listener is dropped; current stays set until onDestroy. Playback stops because
        // the screen leaves the foreground.
        mApplication.connectionHelper.setChatListener(null);
        stopVoice();
    }

    @Override
    protected void onDestroy() {
        setCurrent(false);
        // A recording still running at destroy is released without being uploaded.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The list row and the badge are built again from the store (this chat is read now).
        if (uid != null) {
            NewNotice notice = new NewNotice();
            notice.setJid(uid);
            notice.setMsgType(getMsgType());
            // The notice carries uid as jid and getMsgType, which ChatGroupActivity overrides to
            // 8.
            EventBus.getInstance().post(new NoticeChangedEvent(notice));
        }
        super.finish();
    }

    /**
     * ChatGroupActivity overrides this with its own static field, so a group screen never becomes
     * ChatActivity.current.
     */
    protected void setCurrent(boolean open) {
        if (open) {
            current = new WeakReference<ChatActivity>(this);
        } else if (current != null && current.get() == this) {
            current = null;
        }
    }

    /**
     * The list-row type of this conversation: 0 chat, 5 new contact (not answered yet), 8 group.
     */
    protected int getMsgType() {
        return CommonWordDao.isNewContact(uid) ? 5 : 0;
    }

    /**
     * The tag the IM messages of this conversation carry.
     */
    protected String getTag() {
        return "message";
    }

    protected void sendContent(String content) {
        // One-to-one IM message to uid; ChatGroupActivity sends to the group instead.
        mApplication.connectionHelper.sendP2PMessage(content, uid, true);
    }

    protected void loadMessages() {
        // A full reload: the list is emptied and rebuilt from the stored rows.
        messages.clear();
        List<TbMessage> stored = CommonWordDao.getChatMessages(uid);
        for (TbMessage tbMessage : stored) {
            // Every stored row is parsed with the RECEIVER flag; the adapter decides the side from
            // the sender. Rows the parser returns null for are skipped.
            MessageInfo info = ChatMessageParser.parseMessage(JsonParser.parse(tbMessage.getMessage(), "utf-8"), MessageListInfo.FLAG_TYPE.RECEIVER);
            if (info != null) {
                messages.add(info);
            }
        }
        adapter.notifyDataSetChanged();
        scrollToBottom();
        // Opening the conversation counts as reading it.
        markRead();
    }

    protected void onReceive(MessageInfo info) {
        messages.add(info);
        adapter.notifyDataSetChanged();
        scrollToBottom();
        // A message that arrives while the screen is open is marked read at once.
        markRead();
    }

    private void markRead() {
        try {
            // A store failure is only logged; the message stays on screen.
            CommonWordDao.updateReadStatus(uid, 0);
        } catch (DbException e) {
            AppLogger.error("ChatActivity.markRead.e-" + e.getMessage());
        }
    }

    private void scrollToBottom() {
        if (!messages.isEmpty()) {
            // Selects the last row, e.g. index 11 with 12 messages; the empty check avoids
            // selecting -1.
            chatList.setSelection(messages.size() - 1);
        }
    }

    @Override
    public void onChatNotice(NewNotice notice) {
        // The message itself comes through appendMessage; this callback only keeps the view at the
        // end.
        scrollToBottom();
    }

    /**
     * The IM reported a message to uid sent: the messages waiting for it are marked sent.
     */
    @Override
    public void onMessageStatus(String uid, boolean deliver) {
        // Only a delivery report for this conversation counts, and every row loses its sending
        // mark, not only the newest.
        if (deliver && this.uid != null && this.uid.equals(uid)) {
            for (MessageInfo info : messages) {
                info.setSending(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Trimmed, so text of spaces only is refused like empty text.
                String text = wordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    showCustomToast(getString(R.string.chat_empty));
                    return;
                }
                // Type 1 is text; the box is cleared after sendMessage returns.
                sendMessage(1, text, null);
                wordEdit.setText("");
                break;
            case R.id.tv_face:
                // The face button toggles the grid; a tap on the edit box always hides it.
                switchChoiceBar(choiceBarType == ChoiceBarType.EMOTE ? ChoiceBarType.KETBOARD : ChoiceBarType.EMOTE);
                break;
            case R.id.edt_word:
                switchChoiceBar(ChoiceBarType.KETBOARD);
                break;
            case R.id.btn_voice:
                // The first tap starts recording; the second stops and uploads.
                if (recorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
                break;
            case R.id.tv_title_right:
                // Clearing needs confirmation; the cancel handler does nothing.
                new ConfirmDialog(this).builder().setMessage(getString(R.string.chat_clear_confirm)).setPositiveButton(getString(R.string.chat_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearConversation();
                    }
                }).setNegativeButton(getString(R.string.chat_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    protected void switchChoiceBar(ChoiceBarType type) {
        choiceBarType = type;
        // Only the grid's visibility changes; the soft keyboard is not touched here.
        emoteGrid.setVisibility(type == ChoiceBarType.EMOTE ? View.VISIBLE : View.GONE);
    }

    private void clearConversation() {
        // Messages and the session row both leave the store before the result is set. Result 1
        // with "uid" goes back to the caller, and finish still posts the notice.
        CommonWordDao.deleteMessages(uid);
        CommonWordDao.deleteSession(uid);
        Intent data = new Intent();
        data.putExtra("uid", uid);
        setResult(1, data);
        finish();
    }

    /**
     * type 1 text, 3 voice (file: the uploaded url).
     */
    protected void sendMessage(int type, String body, String file) {
        String content;
        try {
            // On a JSON failure nothing is shown or sent.
            content = buildMessage(type, body, file);
        } catch (JSONException e) {
            AppLogger.error("ChatActivity.sendMessage.e-" + e.getMessage());
            return;
        }
        // The outgoing row is parsed from the very JSON that is sent, with the SEND flag, so it
        // matches what the other side gets.
        MessageInfo info = ChatMessageParser.parseMessage(JsonParser.parse(content, "utf-8"), MessageListInfo.FLAG_TYPE.SEND);
        // The state text shows until onMessageStatus reports delivery.
        info.setSending(true);
        messages.add(info);
        adapter.notifyDataSetChanged();
        scrollToBottom();
        // The row is added before the IM call is made.
        sendContent(content);
    }

    protected String buildMessage(int type, String body, String file) throws JSONException {
        // The result is {tag: {id, from, to, type, dateline, send, receive, msg}}, keyed by
        // "message" here or "tmmsg" for a group. from, to and type are strings, and msg holds body
        // plus, for voice, file. A voice message is type "3" with body "" and the uploaded url as
        // file. id is a fresh random UUID per message.
        JSONObject msg = new JSONObject().put("body", body);
        if (file != null) {
            msg.put("file", file);
        }
        JSONObject node = new JSONObject()
                .put("id", UUID.randomUUID().toString())
                .put("from", String.valueOf(self.getUid()))
                .put("to", uid)
                .put("type", String.valueOf(type))
                .put("dateline", TimeUtils.getCurrentTime())
                .put("send", new JSONObject().put("uid", String.valueOf(self.getUid())).put("nickname", self.getNickname()).put("avatar", myAvatar))
                .put("receive", new JSONObject().put("uid", uid).put("nickname", nickname).put("avatar", avatar).put("icon", icon))
                .put("msg", msg);
        return new JSONObject().put(getTag(), node).toString();
    }

    private void startRecord() {
        // One file per recording, named by the current millisecond, in the voice cache folder; the
        // folder is created if it is missing.
        recordPath = AppInitializer.getCachePath("voice") + System.currentTimeMillis() + ".amr";
        new File(recordPath).getParentFile().mkdirs();
        recorder = new MediaRecorder();
        try {
            // The calls follow MediaRecorder's required order: source, output format, encoder,
            // output file, prepare, start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
            voiceButton.setText(R.string.chat_voice_stop);
        } catch (Exception e) {
            AppLogger.error("ChatActivity.startRecord.e-" + e.getMessage());
            // Any failure releases and nulls the recorder, so the next tap tries to start again
            // rather than stop.
            recorder.release();
            recorder = null;
            showCustomToast(getString(R.string.chat_voice_failed));
        }
    }

    private void stopRecord() {
        boolean stopped = true;
        try {
            // stop throws a RuntimeException when no valid audio was captured, e.g. on a very
            // quick second tap; the file is then not uploaded.
            recorder.stop();
        } catch (RuntimeException e) {
            AppLogger.error("ChatActivity.stopRecord.e-" + e.getMessage());
            stopped = false;
        }
        // The recorder is released in both cases, so the button returns to its start state.
        recorder.release();
        recorder = null;
        voiceButton.setText(R.string.chat_voice);
        if (stopped) {
            uploadVoice(new File(recordPath));
        }
    }

    /**
     * msg/upload takes the recording; the url it answers goes out as a voice message, and the
     * recording is kept where received voices are saved, so it plays from the device.
     */
    protected void uploadVoice(final File file) {
        // The request runs on an IO thread and the answer comes back on the main thread, because
        // the callbacks touch views and messages.
        RetrofitNetwork.retrofitAPI.create(API.MsgApi.class)
                .upload(RequestBody.create(MediaType.parse("audio/amr"), file))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MsgUploadModule>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On an upload failure only a toast shows; no message is sent.
                        showCustomToast(getString(R.string.chat_voice_failed));
                    }

                    @Override
                    public void onNext(MsgUploadModule module) {
                        // Nothing is sent when the answer is not accepted or carries no url.
                        if (isCorrectRet(module) && !TextUtils.isEmpty(module.getFile())) {
                            file.renameTo(new File(MessageService.getAudioPath(module.getFile())));
                            // Goes out as type 3 with an empty body and the url as file.
                            sendMessage(3, "", module.getFile());
                        }
                    }
                });
    }

    private void playVoice(String url) {
        // Any earlier playback is released first, so only one voice plays.
        stopVoice();
        File local = new File(MessageService.getAudioPath(url));
        player = new MediaPlayer();
        try {
            // The local copy under getAudioPath(url) is used when present; otherwise the player
            // gets the url itself.
            player.setDataSource(local.exists() ? local.getPath() : url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Prepared asynchronously, and playback starts in onPrepared; any error in setup
            // releases the player.
            player.prepareAsync();
        } catch (Exception e) {
            AppLogger.error("ChatActivity.playVoice.e-" + e.getMessage());
            stopVoice();
        }
    }

    private void stopVoice() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Left empty: this screen's data come from the store and from MessageManager.
     */
    @Override
    protected void onDataRecv(JSONObject obj, int iCode) {
    }

    /**
     * The conversation's messages: the user's own on the right, the others' on the left.
     */
    protected class ChatAdapter extends BaseListAdapter {

        ChatAdapter(List<MessageInfo> items) {
            super(ChatActivity.this, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is set on each call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_chat_item, parent, false);
            }
            MessageInfo info = (MessageInfo) getItem(position);
            // A row is the user's own when its sender equals self's uid, whatever flag it was
            // parsed with.
            boolean own = String.valueOf(self.getUid()).equals(info.getFrom());
            ImageView leftAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar_left);
            ImageView rightAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar_right);
            TextView nameText = (TextView) convertView.findViewById(R.id.tv_name);
            EmoticonsTextView contentText = (EmoticonsTextView) convertView.findViewById(R.id.tv_content);
            TextView stateText = (TextView) convertView.findViewById(R.id.tv_state);
            leftAvatar.setVisibility(own ? View.INVISIBLE : View.VISIBLE);
            rightAvatar.setVisibility(own ? View.VISIBLE : View.INVISIBLE);
            // Own rows show myAvatar; other rows show the sender's avatar from the message.
            ImageLoader.display(own ? rightAvatar : leftAvatar, own ? myAvatar : info.getAvatar(), true);
            nameText.setText(info.getNickname());
            // Names show only on others' rows in a group, since getTag returns "tmmsg" only in
            // ChatGroupActivity.
            nameText.setVisibility(own || !"tmmsg".equals(getTag()) ? View.GONE : View.VISIBLE);
            // A voice row shows a fixed label instead of its body.
            contentText.setText(TextUtils.isEmpty(info.getFile()) ? info.getBody() : getString(R.string.chat_voice_message));
            stateText.setVisibility(info.isSending() ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
