/*
 * Receives instant-messaging and chat-room messages from the NIM SDK, as well as push payloads.
 * Each text content is parsed as JSON and routed by tag to the handlers for one-to-one, notice,
 * team and group-style messages. The handlers store messages and sessions through CommonWordDao,
 * update the in-memory user info, raise system notifications, and call whichever listener
 * interfaces the UI has set. registerMsg and registerChatRoom (init runs both) must run before any
 * SDK message arrives. The noticeType field is shared state: handlers set it before building
 * notices, and the notification methods reuse it as notification id and request code.
 */
package com.elvivio.boluobelle.msg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lidroid.xutils.exception.DbException;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.event.AvatarChangedEvent;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.activity.MainActivity;
import com.elvivio.boluobelle.activity.message.ChatActivity;
import com.elvivio.boluobelle.activity.message.ChatGroupActivity;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.CommonWordDao;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.common.BadgeUpdater;
import com.elvivio.boluobelle.common.ChatMessageParser;
import com.elvivio.boluobelle.common.GpmsgParser;
import com.elvivio.boluobelle.entity.AnchorIncomeInfo;
import com.elvivio.boluobelle.entity.GiftInfo;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.MessageInfo;
import com.elvivio.boluobelle.entity.MessageListInfo;
import com.elvivio.boluobelle.entity.NewNotice;
import com.elvivio.boluobelle.entity.NotifyInfo;
import com.elvivio.boluobelle.json.JsonNode;
import com.elvivio.boluobelle.json.JsonParser;
import com.elvivio.boluobelle.service.MessageService;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageManager {
	
	/**
	 * Notice categories that noticeType holds and that createNotice, showNotification and
	 * showPlainNotification switch on. The values are consecutive from MESSAGE_TYPE, so each is
	 * also a distinct notification id and PendingIntent request code.
	 */
	public static final int MESSAGE_TYPE = 90000;
	public static final int NOTIFY_TYPE = MESSAGE_TYPE + 1;
	public static final int QUAN_TYPE = MESSAGE_TYPE + 2;
	public static final int TEAM_TYPE = MESSAGE_TYPE + 3;
	/**
	 * Code that handleKickOut recognises to reset the stored uid and token before telling the
	 * listener.
	 */
	public static final String KICKOUT_CODE = "1000";
	
	/**
	 * Tags matched against JsonNode.getTag(): dispatchMessage switches on the first two exactly,
	 * while the handlers and text builders compare them ignoring case.
	 */
	private static final String MESSAGE_TAG = "message";
	private static final String NOTIFY_TAG = "notify";
	private static final String DEFAULT_TAG = "";
	private static final String CHAT_TAG = "";
	private static final String ROOM_TAG = "";
	
	/**
	 * Used to build intents and notifications; when null, both show methods do nothing.
	 */
	private Context context;
	/**
	 * Supplies mUserInfo, updated by the gold and income refresh messages, and mPreload for the
	 * no-new-contact list.
	 */
	private BaseApplication application;
	private ChatNoticeListener chatListener;
	private MessageNoticeListener messageListener;
	private ContactNoticeListener contactListener;
	/**
	 * Created lazily by addQuanListener, holds each listener at most once, and is set back to null
	 * by release.
	 */
	private List<QuanNoticeListener> quanListeners;
	private KickOutListener kickOutListener;
	private ActionListener actionListener;
	/**
	 * Receives group-style messages, knapsack gift lists and anchor income; while set, it also
	 * stops both deal methods from posting system notifications.
	 */
	private MessageListener incomeListener;
	private RefreshListener refreshListener;
	private MessageInfoListener messageInfoListener;
	private NotifyInfoListener  notifyListener;

	/**
	 * Reloaded from Prefs just before each possible notification, so these starting values matter
	 * only until the first message is handled.
	 */
	private boolean notifyEnabled = true;
	private boolean soundEnabled = true;
	private boolean vibrationEnabled = true;

	/**
	 * Category of the latest handled message. The deal methods set it before notices are built and
	 * the notification methods read it afterwards, so it carries over from one message to the
	 * next.
	 */
	private int noticeType = MESSAGE_TYPE;

	/**
	 * Age limit for type 7 notices in milliseconds; the default is 10 * 60 * 1000 = 600000, ten
	 * minutes.
	 */
	private long expireMillis = 10 * 60 * 1000;
	
	private AbortableFuture<LoginInfo> loginFuture;

	/**
	 * Prevents a second registration of the same observers; registerMsg sets it and unregisterMsg
	 * clears it.
	 */
	private boolean msgRegistered = false;

	/**
	 * Same role as msgRegistered, for the chat-room observer.
	 */
	private boolean chatRoomRegistered = false;

	// The registered observers, kept so that unregistering removes these same instances.
	private Observer<List<ChatRoomMessage>> chatRoomObserver;
	private Observer<StatusCode> onlineStatusObserver;
	private Observer<List<IMMessage>> receiveObserver;
	private Observer<IMMessage> msgStatusObserver;

	/**
	 * Only keeps the two references; nothing listens until init or a register method is called.
	 */
	public MessageManager(Context context, BaseApplication application) {
		this.context = context;
		this.application = application;
	}

	/**
	 * Converts minutes to milliseconds for isNoticeExpired; for example 5 becomes 300000. The
	 * arithmetic is done in long because the parameter is long.
	 */
	public void setNotifyTimeout(long minutes) {
		expireMillis = minutes * 60 * 1000;
	}

	/**
	 * Starts listening for IM and chat-room messages; repeated calls change nothing.
	 */
	public void init() {
		// The two registrations are independent and each checks its own flag, so their order does
		// not matter.
		registerMsg();
		registerChatRoom();
	}
	
	/**
	 * Registers one observer that forwards each message of a received batch to onChatRoomMessage.
	 * The flag is set before the SDK call, so a repeated call skips registration.
	 */
	public void registerChatRoom() {
		if(!chatRoomRegistered) {
			AppLogger.info("registerChatRoom");
			chatRoomRegistered = true;
			NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatRoomObserver = new Observer<List<ChatRoomMessage>>() {
				@Override
				public void onEvent(List<ChatRoomMessage> messages) {
					// A null or empty batch is ignored.
					if (messages == null || messages.isEmpty()) {
						return;
					}
					for (ChatRoomMessage message : messages) {
						onChatRoomMessage(message);
					}
				}
			}, true);
		}
	}

	/**
	 * Passes the stored observer with false to remove it, then clears the flag so a later
	 * registerChatRoom registers a new observer.
	 */
	public void unregisterChatRoom() {
		NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatRoomObserver, false);
		chatRoomRegistered = false;
	}

	/**
	 * Removes the three observers registerMsg created, then clears the flag so registerMsg will
	 * register new ones.
	 */
	public void unregisterMsg() {
		NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
		NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, false);
		NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(msgStatusObserver, false);
		msgRegistered = false;
	}

	/**
	 * Registers three observers: online status, to report kick-outs; incoming messages, parsed and
	 * dispatched as non-push; and message status, to report successful sends.
	 */
	public void registerMsg() {
		if(!msgRegistered) {
			AppLogger.info("registerMsg");
			msgRegistered = true;
			NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver = new Observer<StatusCode>() {
				@Override
				public void onEvent(StatusCode code) {
					AppLogger.info("NIMClient User status changed to: " + code);
					// Only KICKOUT is acted on, and it goes straight to the kick-out listener with
					// an empty code rather than through handleKickOut.
					switch (code) {
					case KICKOUT:
						if(kickOutListener != null) {
							kickOutListener.onKickOut("");
						}
						break;
					default:
						break;
					}
				}
			}, true);
			NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver = new Observer<List<IMMessage>>() {
				@Override
				public void onEvent(List<IMMessage> messages) {
					// Each message's content is parsed as UTF-8 JSON and passed to dispatchMessage
					// with isPush false, which lets dealWithOneMessage post a system notification.
					if(messages!=null){
						for (IMMessage message : messages) {
							AppLogger.info("收到了一条消息-----"+message.getContent());
							String str=message.getContent();
							if(!TextUtils.isEmpty(str)&&str!=null){
								JsonNode node=JsonParser.parse(str, "utf-8");
								dispatchMessage(node, false);
							}
						}}
				}
			}, true);
			NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(msgStatusObserver = new Observer<IMMessage>() {
				@Override
				public void onEvent(IMMessage message) {
					// Only a change to success is reported; the chat listener receives the id read
					// from the parsed content with deliver set to true.
					if (MsgStatusEnum.success==message.getStatus()) {
						JsonNode node=JsonParser.parse(message.getContent(), "utf-8");
						String toid = node.getString("");
						if(chatListener != null) {
							chatListener.onMessageStatus(toid, true);
							AppLogger.info(""+toid);
						}
					}
				}
			}, true);
		}
	}
	
	/**
	 * 发送聊天室消息
	 * @param content
	 * @param roomId
	 */
	public void sendChatRoomMessage(String content,String roomId){
		// Builds a chat-room text message from the JSON content and sends it with the resend flag
		// false; nothing is stored locally.
		AppLogger.info("发送了一条消息给-----"+roomId);
		AppLogger.info(content);
		ChatRoomMessage message=ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, content);
		NIMClient.getService(ChatRoomService.class).sendMessage(message, false);
	}
	
	/**
	 * 收到聊天室的消息
	 * @param message
	 */
	public void onChatRoomMessage(ChatRoomMessage message) {
		// Messages carrying a remote extension go to dispatchChatRoomMessage so the group parser
		// can read it; the rest take the same path as IM messages.
		AppLogger.info("收到了一条ChatRoom消息-----"+message.getContent());
		String str=message.getContent();
		// Empty content is skipped before any parsing.
		if(!TextUtils.isEmpty(str)&&str!=null){
			JsonNode node=JsonParser.parse(str, "utf-8");
			if(message.getRemoteExtension()!=null){
				dispatchChatRoomMessage(node, message.getRemoteExtension());
			}else{
				dispatchMessage(node, false);
			}
		}
	}

	/**
	 * For KICKOUT_CODE, resets the saved uid to 0 and clears the token before calling the
	 * listener; any other code only calls the listener.
	 */
	private void handleKickOut(String code) {
		switch (code) {
		case KICKOUT_CODE:
			Prefs.putInt("user_uid", 0);
			Prefs.putString("user_token", "");
			break;
		default:
			break;
		}
		if(kickOutListener != null) {
			kickOutListener.onKickOut(code);
		}
	}
	
	/**
	 * Sends content as a P2P text message whose push text comes from buildPushContent. When
	 * isStore is true, the same JSON is stored through saveMessage. The method returns true
	 * whatever the SDK or the store does.
	 */
	public boolean sendP2PMessage(String content, String toId, boolean isStore) {
		AppLogger.info("发送了一条消息给-----"+toId);
		AppLogger.info(content);
		IMMessage message=MessageBuilder.createTextMessage(toId, SessionTypeEnum.P2P, content);
		message.setPushContent(buildPushContent(content));
		CustomMessageConfig config=new CustomMessageConfig();
		// Turns off the SDK history option for this message; the app keeps its own copy through
		// saveMessage when isStore is set.
		config.enableHistory=false;
		message.setConfig(config);
		NIMClient.getService(MsgService.class).sendMessage(message, false);
		if(isStore){
			saveMessage(content);
		}
		return true;
	}
	
	/**
	 * Same steps as sendP2PMessage, but for a Team session, storing through saveTeamMessage.
	 */
	public boolean sendTeamMessage(String content, String toId, boolean isStore) {
		AppLogger.info("发送了一条消息给-----"+toId);
		AppLogger.info(content);
		IMMessage message=MessageBuilder.createTextMessage(toId, SessionTypeEnum.Team, content);
		message.setPushContent(buildPushContent(content));
		CustomMessageConfig config=new CustomMessageConfig();
		config.enableHistory=false;
		message.setConfig(config);
		NIMClient.getService(MsgService.class).sendMessage(message, false);
		if(isStore) {
			saveTeamMessage(content);
		}
		return true;
	}

	
    /** 
     * 普通消息详情页 store the message 
     * @param body
     */
	public boolean saveMessage(String body) {
		// Stores the message only when both looked-up fields and the tag are non-null and the tag
		// equals MESSAGE_TAG ignoring case; the session is then updated with type "0". Any other
		// input stores nothing, and the method returns false in every case, success included.
		JsonNode node=JsonParser.parse(body, "utf-8");
    	if(node!=null){
			String toid=node.getString("from");
			String md5=node.getString("");
			String tag=node.getTag();
			if(toid!=null&&md5!=null&&tag!=null){
				if(tag.compareToIgnoreCase(MESSAGE_TAG)==0){
					try {
						CommonWordDao.saveMessage(node.getString(""), toid, md5, node.toText());
						CommonWordDao.updateSession(md5, "0");
					} catch (DbException e) {
						// A database failure is logged and not rethrown, so the caller cannot tell
						// it apart from success.
						AppLogger.error("LongConnection.sendString.e-" + e.getMessage());
					}
				} 
			}
		}
		return false;
	}

	/**
	 * 群聊消息详情页 store the message
	 * @param body
	 * @return
	 */
	public boolean saveTeamMessage(String body) {
		// Same checks as saveMessage, except the tag must equal DEFAULT_TAG ignoring case. The
		// session is updated with type "8", the value dealWithTeamMessage also uses.
		JsonNode node=JsonParser.parse(body, "utf-8");
    	if(node!=null){
			String toid=node.getString("from");
			String md5=node.getString("");
			String tag=node.getTag();
			if(toid!=null&&md5!=null&&tag!=null){
				if(tag.compareToIgnoreCase(DEFAULT_TAG)==0){
					try {
						CommonWordDao.saveMessage(node.getString(""), toid, md5, node.toText());
						CommonWordDao.updateSession(md5, "8");
					} catch (DbException e) {
						AppLogger.error("LongConnection.sendString.e-" + e.getMessage());
					}
				} 
			}
		}
		return false;
	}
    
	/**
	 * 处理消息
	 * @param node
	 * @param isPush
	 * @return
	 */
	private boolean dispatchMessage(JsonNode node, boolean isPush){
		// Returns whether the message counted as shown. message and notify tags go to
		// dealWithOneMessage and tmmsg goes to dealWithTeamMessage. gpmsg and lwmsg are parsed
		// into a Gpmsg for the income listener, and any other tag returns false.
		boolean showed = false;
		if(node != null) {
			switch(node.getTag()) {
			case MESSAGE_TAG:
			case NOTIFY_TAG:
				// Body types above MAX_TYPE are ignored, leaving showed false.
				if(StringUtils.toInt(node.getString("type")) <= MessageListInfo.BODY_TYPE.MAX_TYPE) {
					// forced starts as the inverse of isPush. An SDK message may therefore post a
					// system notification, while a push payload does so only if the notice branch
					// later sets forced to true.
					showed = dealWithOneMessage(node, isPush ? false : true);
				}
				break;
			case "tmmsg":
				if(StringUtils.toInt(node.getString("type")) <= MessageListInfo.BODY_TYPE.MAX_TYPE) {
					showed = dealWithTeamMessage(node);
				}
				break;
			case "gpmsg":
			case "lwmsg":
					Gpmsg gpmsg = GpmsgParser.parse(node);
					if(incomeListener != null) {
						incomeListener.onGroupMessage(gpmsg);
						showed = true;
					}
					// For a push payload a group message counts as shown even when no income
					// listener is set.
					if (isPush){
						showed = true;
					}
				break;
			default:
				break;
			}
		}
		return showed;
	}
	
	/**
	 * 处理聊天室消息
	 * @param node
	 * @param extension
	 * @return
	 */
	private boolean dispatchChatRoomMessage(JsonNode node, Map extension) {
		// Same routing as dispatchMessage, except that message and notify tags are always forced
		// and group messages are parsed with the remote extension.
		boolean showed = false;
		if(node != null) {
			switch(node.getTag()) {
			case MESSAGE_TAG:
			case NOTIFY_TAG:
				if(StringUtils.toInt(node.getString("type")) <= MessageListInfo.BODY_TYPE.MAX_TYPE) {
					showed = dealWithOneMessage(node, true);
				}
				break;
			case "tmmsg":
				if(StringUtils.toInt(node.getString("type")) <= MessageListInfo.BODY_TYPE.MAX_TYPE) {
					showed = dealWithTeamMessage(node);
				}
				break;
			case "gpmsg":
			case "lwmsg":
				Gpmsg gpmsg = GpmsgParser.parseWithExtension(node, extension);
				if(incomeListener != null) {
					incomeListener.onGroupMessage(gpmsg);
					showed = true;
				}
				break;
			default:
				break;
			}
		}
		return showed;
	}
	
	/**
	 * 解析语音消息
	 * @param node
	 * @param msg
	 */
	private void attachVoice(JsonNode node,JsonNode msg){
		// Copies tool_confirm.voice into msg under "file" when it is non-empty. The deal methods
		// call this before MessageService.saveAudio(msg), so the voice path is already in the body
		// it receives.
		JsonNode tool_confirm = node.getChild("tool_confirm");
		if(tool_confirm!=null){
			String voice = tool_confirm.getString("voice");
			if(!TextUtils.isEmpty(voice)){
				msg.put("file", voice);
			}
		}
	}
	
	/**
	 * Shorthand for a notice with isAlert false.
	 */
	private NewNotice createDefaultNotice(String toId) {
		return createNotice(toId, false);
	}
	
	/**
	 * Fills jid and msgType from the current noticeType. MESSAGE_TYPE uses toId, with msgType 5
	 * when alerting and 0 otherwise. NOTIFY_TYPE uses jid "1" with msgType 4, the pair the notice
	 * branch passes to updateSession. QUAN_TYPE uses "3" with 7, and TEAM_TYPE uses toId with 8.
	 * isAlert affects only MESSAGE_TYPE.
	 */
	private NewNotice createNotice(String toId, boolean isAlert) {
		NewNotice notice = new NewNotice();
		switch(noticeType) {
		case MESSAGE_TYPE:
			notice.setJid(toId);
			notice.setMsgType(isAlert ? 5 : 0);
			break;
		case NOTIFY_TYPE:
			notice.setJid("1");
			notice.setMsgType(4);
			break;
		case QUAN_TYPE:
			notice.setJid("3");
			notice.setMsgType(7);
			break;
		case TEAM_TYPE:
			notice.setJid(toId);
			notice.setMsgType(8);
			break;
		default:
			break;
		}
		return notice;
	}
	
	/**
	 * 生成推送提示文字
	 * @param content
	 * @return
	 */
	private String buildPushContent(String content) {
        // Parses the outgoing JSON again only to derive the push text shown to the recipient.
        JsonNode node = JsonParser.parse(content, "utf-8");
		return buildDisplayText(node);
	}
	
    /** 
     * 构建消息提醒消息体
     * @param node
     * @return
     */
	private String buildDisplayText(JsonNode node) {
		// For a message tag, the text is the sender nickname plus a suffix chosen by type; for
		// example, type 1 with nickname "abc" and body "hi" gives "abc:hi". Types 7 and 8 choose a
		// suffix by the mode of tool or tool_confirm. Unknown types or modes leave only the
		// nickname. For a notify tag, the text depends on type "1", "2" or "4", and otherwise is
		// the msg body.
		String str="";
		JsonNode msg =  node.getChild("msg");
		JsonNode send =node.getChild("send");
		int menu = StringUtils.toInt(node.getString("type"));
		if(node.getTag().compareToIgnoreCase(MESSAGE_TAG)==0){
			if (send!=null) {
				str+=send.getString("nickname");
			}
			switch (menu) {
			case 1: str += ":" + msg.getString("body"); break;
			case 2: str += "发来了一张图片"; break;
			case 3:  str += "发来了一段语音"; break;
			case 4: str += "赠送了礼物给你"; break;
			case 5: str += "邀请你参加新的活动"; break;
			case 6: str += "申请了你的活动"; break;
			case 7:
				JsonNode tool = node.getChild("tool");
				// A missing tool child counts as mode 0, which matches no case, so only the
				// nickname remains.
				int mode = tool != null ? StringUtils.toInt(tool.getString("mode")) : 0;
				switch (mode) {
				case 3: str += "赠送了你约会卡"; break;
				case 5: str += "赠送了你一张点歌卡"; break;
				case 6: str += "赠送了你一张照片卡"; break;
				default:
					break;
				}
				break;
			case 8:
				JsonNode tool_confirm = node.getChild("tool_confirm");
				int mode_confirm = tool_confirm != null ? StringUtils.toInt(tool_confirm.getString("mode")) : 0;
				switch( mode_confirm ) {
				case 3: str += ":我已同意你的约会请求，约见后记得下面确认一下哦"; break;
				case 5: str += ":我唱了一首歌快来听下"; break;
				case 6: str += ":我的独家美图发给你嘛"; break;
				default: break;
				}
				break;
			case 9:
				str += "";
				break;
			default:
				break;
			}
		}else if(node.getTag().compareToIgnoreCase(NOTIFY_TAG)==0){
			String rule=node.getString("type");
			// Switches on the raw type string, so only the exact texts "1", "2" and "4" match.
			switch (rule) {
			case "1":
				// Under type "1", msg type 1 appends the msg body to the nickname and msg type 2
				// uses a fixed phrase; any other msg type leaves str empty, so the fallback text
				// is used.
				if(1==StringUtils.toInt(msg.getString("type"))){
					str=send.getString("nickname")+""+msg.getString("body");
					} else if(2==StringUtils.toInt(msg.getString("type"))){
						str=send.getString("nickname")+"觉得你的事很赞";
					}
				break;
			case "2":
				str = send.getString("nickname")+"发布了一个新的活动，赶紧去看下吧";
				break;
			case "4":
				str = send.getString("nickname")+"喜欢了你，赶紧去看下吧";
				break;
			default:					
				str+=msg.getString("body");
				break;
			}
		}
		// An empty result is replaced by a fixed fallback text, so the method never returns an
		// empty string.
		return TextUtils.isEmpty(str)?"一条未读消息":str;
	}
	
    /** 
     * 构建群消息提醒消息体
     * @param node
     * @return
     */
	private String buildTeamText(JsonNode node) {
		// Team counterpart of buildDisplayText. It handles only tags equal to DEFAULT_TAG ignoring
		// case and body types 1 to 3; anything else yields just the nickname or the fallback text.
		String text="";
		JsonNode msg =  node.getChild("msg");
		JsonNode send =node.getChild("send");
		int menu = StringUtils.toInt(node.getString("type"));
		if(node.getTag().compareToIgnoreCase(DEFAULT_TAG)==0){
			if (send!=null) {
				text+=send.getString("nickname");
			}
			switch (menu) {
			case 1: text += ":" + msg.getString("body"); break;
			case 2: text += "发来了一张图片"; break;
			case 3:  text += "发来了一段语音"; break;
			default:
				break;
			}
		}
		return TextUtils.isEmpty(text)?"一条未读消息":text;
	}

	
	/**
	 * Posts a notification that opens MainActivity with the sender id and noticeType as extras.
	 * noticeType is both the request code and the notification id. A later notice of the same
	 * category therefore replaces the earlier one, and FLAG_UPDATE_CURRENT refreshes its extras.
	 */
	private void showNotification(JsonNode node) {
		
		String info = buildDisplayText(node);
		String fromJid = node.getString("");
		if(context != null) {
			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("msg_id", fromJid);
			intent.putExtra("type", noticeType);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, noticeType, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					   builder.setSmallIcon(R.drawable.ic_logo)
					   .setContentTitle(context.getString(R.string.app_name))
					   .setContentText(info)
					   .setWhen(System.currentTimeMillis())
					   .setAutoCancel(true)
					   .setOngoing(false)
					   .setContentIntent(pendingIntent)
					   .setTicker(info);
			Notification notification = builder.build();
			// Sound and vibration are added to the defaults only when the values just read from
			// Prefs allow them.
			if (soundEnabled) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			if (this.vibrationEnabled) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			notificationManager.notify(noticeType, notification);
		}
	}
	
	/**
	 * Same as showNotification but uses the team text and adds no sound or vibration defaults.
	 */
	private void showPlainNotification(JsonNode node) {
		String info = buildTeamText(node);
		String fromJid = node.getString("");
		if(context != null) {
			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("msg_id", fromJid);
			intent.putExtra("type", noticeType);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, noticeType, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					   builder.setSmallIcon(R.drawable.ic_logo)
					   .setContentTitle(context.getString(R.string.app_name))
					   .setContentText(info)
					   .setWhen(System.currentTimeMillis())
					   .setAutoCancel(true)
					   .setOngoing(false)
					   .setContentIntent(pendingIntent)
					   .setTicker(info);
			Notification notification = builder.build();
			notificationManager.notify(noticeType, notification);
		}
	}

	/**
	 * 接收个推推送
	 * @param message
	 */
	public void handlePushMessage(String message) {
		
		// Dispatches a push payload with isPush true. Empty input, a null parse result or a parse
		// exception drops the payload, and only the exception is logged.
		if(!TextUtils.isEmpty(message)) {
			JsonNode node;
			try {
				node = JsonParser.parse(message, "utf-8");
				if(null==node){
					return;
				}
			} catch (Exception e) {
				AppLogger.error("收到个推推送解析错误"+" 收到消息是"+message);
				return;
			}
			dispatchMessage(node, true);
		}
		
	}
	
	
	/**
	 * True when the dateline is older than expireMillis before now; with the default 600000 ms, a
	 * notice from 11 minutes ago is expired and one from 9 minutes ago is not.
	 */
	private boolean isNoticeExpired(String dateline) {
		AppLogger.info("noticeTime = " + dateline);
		return (TimeUtils.parseTime(dateline) < TimeUtils.currentTime() - expireMillis);
	}
	
	/**
	 * Only icon "1" or "2" counts; equals is called on the literals, so a null icon simply yields
	 * false.
	 */
	private boolean isAlertIcon(MessageInfo msg){
		return "1".equals(msg.getIcon()) || "2".equals(msg.getIcon());
	}
	
	/**
	 * Linear scan of the preloaded list; a null list means no uid is in it.
	 */
	private boolean isInNoNewContactList(String uid){
		AppLogger.info("uid " + uid);
		List<String> noNewContactList = application.mPreload.getNoNewContact();
		if(noNewContactList != null) {
			for(String nocontact : noNewContactList) {
				if((uid).equals(nocontact)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean isHintType(JsonNode node) {
		return StringUtils.toInt(node.getString("type")) == MessageListInfo.BODY_TYPE.HINT.getId();
	}
	
	private boolean isGroupModifyType(JsonNode node){
		return StringUtils.toInt(node.getString("type")) == MessageListInfo.BODY_TYPE.GROUP_MIDOFY.getId();
	}
	
	/**
	 * Attaches voice and saves audio for types 3 and 8. For tags equal to DEFAULT_TAG it updates
	 * the team session, stores the message, appends it to ChatGroupActivity and notifies the chat
	 * listener. For other tags nothing is stored, yet the message listener is still told using the
	 * noticeType left by the previous message.
	 */
	private boolean dealWithTeamMessage(JsonNode node) {
		boolean showed = false;
		JsonNode msg = node.getChild("msg");
		
		/**
		 * 处理语音消息
		 */
		attachVoice(node, msg);
		
		boolean isAlert = false;
		/**
		 * 音频留存
		 */
		if(3 == StringUtils.toInt(node.getString("type")) || 8 == StringUtils.toInt(node.getString("type"))) {
			MessageService.saveAudio(msg);
		}
		
		/**
		 * 获取消息发送人
		 */
		String fromJid = node.getString("from");
		// An empty from id is only logged; handling stops only when it is null.
		if(TextUtils.isEmpty(fromJid)) {
			AppLogger.error("dealWithTeamMessage.fromjid = null");
		}
		if(fromJid != null) {
			String tag = node.getTag();
			if(TextUtils.isEmpty(tag)) {
				AppLogger.error("dealWithTeamMessage.tag = null");
			}
			if(tag != null) {
				String toid = node.getString("");
				try {
					if(tag.compareToIgnoreCase(DEFAULT_TAG)==0) {   //群组
						noticeType = TEAM_TYPE;
						AppLogger.info("toid:"+toid);
						// 顶置消息
						if(!isHintType(node)) {
							// Hint messages leave the session untouched; for the rest, isAlert
							// mirrors the result of updateSession with type "8".
							if(!CommonWordDao.updateSession(toid, "8")) {
								isAlert = false;
							}else {
								isAlert = true;
							}
						}
						// A false return is treated as an already stored message, so handling ends
						// early with true and no listener or notification runs.
						if(!CommonWordDao.saveMessage(node.getString(""), fromJid, toid, node.toText())) {  //  消息已存在
							return true ;
						}else {
							// The parsed message is pushed to the group chat screen, keyed by the
							// sender id converted to int.
							ChatGroupActivity.appendMessage(ChatMessageParser.parseMessage(node, MessageListInfo.FLAG_TYPE.SEND), StringUtils.toInt(fromJid));
							if(chatListener != null) {
								chatListener.onChatNotice(createNotice(toid, isAlert));
							}
							
						}
					}
				} catch (DbException e) {
					// A database failure returns false and skips the listeners and notifications.
					AppLogger.error("dealWithOneMessage.e-" + e.getMessage());
					return showed;
				}if(messageListener != null && !isHintType(node)) {
					messageListener.onMessageNotice(createNotice(toid, isAlert));
				}
				// Settings are read from Prefs each time, so a changed preference applies to the
				// next notification.
				notifyEnabled = Prefs.getBoolean("user_setting_notify", true);
				soundEnabled = Prefs.getBoolean("user_setting_sound", true);
				vibrationEnabled = Prefs.getBoolean("user_setting_vibration", true);
				// A system notification appears only while no chat or income listener is set, and
				// never for hint or group-modify types.
				if (notifyEnabled && chatListener == null && incomeListener == null) {
					if(!isHintType(node) && !isGroupModifyType(node)) {
						showPlainNotification(node);
					}
				}
				showed = true;
	
			}
		} 
		return showed;
	}
	
	

	/**
	 * Three message-tag types from sender "10000" update gold, knapsack gifts or anchor income
	 * without storing anything, and return false. Other message tags are stored as chat messages,
	 * and notify tags become stored notices or go to the notify listener. After that, the message
	 * listener and, when forced and allowed, a system notification follow. The notify branch can
	 * change forced.
	 */
	private boolean dealWithOneMessage(JsonNode node, boolean forced) {
		boolean showed = false;
		JsonNode msg = node.getChild("msg");
		/**
		 * 处理语音消息
		 */
		attachVoice(node, msg);
		
		boolean isAlert = false;
		/**
		 * 音频留存
		 */
		if(3 == StringUtils.toInt(node.getString("type")) || 8 == StringUtils.toInt(node.getString("type"))) {
			MessageService.saveAudio(msg);
		}
		 // Gold refresh needs a loaded user and a receive child; gold and free_gold are set
		 // together, but only when gold is non-empty.
		 if (node.getString("from")!=null&&node.getTag().compareToIgnoreCase(MESSAGE_TAG)==0&&node.getString("from").equals("10000")&&MessageListInfo.BODY_TYPE.REFRESH_GOLD.getId()==StringUtils.toInt(node.getString("type"))) {
			if (application.mUserInfo!=null) {
				JsonNode receive=node.getChild("receive");
				if (receive!=null) {
					String gold=receive.getString("gold");
					String fgold=receive.getString("free_gold");
					if (!TextUtils.isEmpty(gold)) {
						application.mUserInfo.setGold(StringUtils.toInt(gold));
						application.mUserInfo.setFree_gold(StringUtils.toInt(fgold));
					}	
				}
			}
		} else if(node.getString("from")!=null&&node.getTag().compareToIgnoreCase(MESSAGE_TAG)==0&&node.getString("from").equals("10000")&&MessageListInfo.BODY_TYPE.REFRESH_KNAPSACK_GIFT.getId()==StringUtils.toInt(node.getString("type"))){
			if (incomeListener != null) {
				ArrayList<GiftInfo> list=new ArrayList<GiftInfo>();
				JsonNode knapsack_gift_list=node.getChild("knapsack_gift_list");
				if (knapsack_gift_list!=null&&knapsack_gift_list.getChildren()!=null&&knapsack_gift_list.getChildren().size()>0) {
					for (JsonNode json : knapsack_gift_list.getChildren()) {
						GiftInfo g=new GiftInfo();
						g.setId(StringUtils.toInt(json.getString("")));
						g.setMode(StringUtils.toInt(json.getString("mode")));
						g.setName(json.getString("name"));
						g.setImage(json.getString("image"));
						g.setType(json.getString("type"));
						g.setImage_type(json.getString("image_type"));
						g.setFrom_gold_text(json.getString("from_gold_text"));
						g.setTo_credits(StringUtils.toInt(json.getString("to_credits")));
						g.setTo_gold(StringUtils.toInt(json.getString("to_gold")));
						g.setFrom_gold(StringUtils.toInt(json.getString("from_gold")));
						g.setFree_number(StringUtils.toInt(json.getString("free_number")));
						// Boolean.valueOf gives true only for "true" ignoring case; null or any
						// other text gives false.
						g.setOnebyone(Boolean.valueOf(json.getString("onebyone")));
						list.add(g);
					}
				}
				incomeListener.onKnapsackGifts(list);
			}
		} else if (node.getString("from")!=null&&node.getTag().compareToIgnoreCase(MESSAGE_TAG)==0&&node.getString("from").equals("10000")&&MessageListInfo.BODY_TYPE.REFRESH_ANCHOR_INCOME.getId()==StringUtils.toInt(node.getString("type"))) {
			if (application.mUserInfo!=null) {
				JsonNode value=node.getChild("value");
				if (value!=null) {
					AnchorIncomeInfo incomeInfo=new AnchorIncomeInfo();
					String gold=value.getString("gold");
					if (!TextUtils.isEmpty(gold)) {
						incomeInfo.setGold(StringUtils.toInt(gold));
					}
					String credits=value.getString("credits");
					if (!TextUtils.isEmpty(credits)) {
						incomeInfo.setCredit(StringUtils.toInt(credits));
					}
					String bonus=value.getString("bonus");
					if (!TextUtils.isEmpty(bonus)) {
						incomeInfo.setBonus(StringUtils.toInt(bonus));
					}
					try {
						// Boolean.parseBoolean returns false for null or for any text other than
						// "true" ignoring case.
						incomeInfo.setIs_show(Boolean.parseBoolean(value.getString("is_show")));
					} catch (Exception e) {
					}
					if (incomeListener != null) {
						incomeListener.onAnchorIncome(incomeInfo);
					}
					
				}
			}
		} else{
		/**
		 * 获取消息发送人
		 */
		String fromJid = node.getString("from");
		if(TextUtils.isEmpty(fromJid)) {
			AppLogger.error("dealWithOneMessage.fromjid = null");
		}
		if(fromJid != null) {
			String tag = node.getTag();
			if(TextUtils.isEmpty(tag)) {
				AppLogger.error("dealWithOneMessage.tag = null");
			}
			if(tag != null) {
				String toid = node.getString("");
				try {
					if(tag.compareToIgnoreCase(MESSAGE_TAG)==0) {   //点对点消息
						// Set before any notice is built, so createNotice uses the sender id as
						// jid.
						noticeType = MESSAGE_TYPE;
						MessageInfo msgInfo = ChatMessageParser.parseMessage(node, MessageListInfo.FLAG_TYPE.SEND);
						// Video gift sends also go to the message info listener before the session
						// is updated.
						if(msgInfo.getBodyType() == MessageListInfo.BODY_TYPE.VIDEO_GIFT_SEND && messageInfoListener != null) {
							messageInfoListener.onMessageInfo(msgInfo);
						}
						// 顶置消息
						if(isAlertIcon(msgInfo)) {
							if(15== StringUtils.toInt(node.getString("type"))){
								
							if(!CommonWordDao.updateSessionWithFlag(fromJid, "0",true)) {
								isAlert = false;
							}else {
								isAlert = true;
							}
							}else{
								if(!CommonWordDao.updateSession(fromJid, "0")) {
									isAlert = false;
								}else {
									isAlert = true;
								}
							}
						} else if(15== StringUtils.toInt(node.getString("type"))){
							if(!CommonWordDao.updateSessionWithFlag(fromJid, "6",true)) {	
								isAlert = false;
							}else 
								isAlert = true;
						}else{
							if(!CommonWordDao.updateSession(fromJid, "6")) {	
								isAlert = false;
							}else {
								isAlert = true;
							}

						}if(15== StringUtils.toInt(node.getString("type"))){
							if(!CommonWordDao.saveSpecialMessage(node.getString(""), fromJid, toid, node.toText())) {  //  消息已存在
								return true ;
							}
						}else{
						if(!CommonWordDao.saveMessage(node.getString(""), fromJid, toid, node.toText())) {  //  消息已存在
							return true ;
						}}
						// Pushes the message to the chat screen, keyed by the sender id converted
						// to int.
						ChatActivity.appendMessage(msgInfo, StringUtils.toInt(fromJid));
						if(chatListener != null) {
							chatListener.onChatNotice(createNotice(fromJid, isAlert));
						}
					} else if(tag.compareToIgnoreCase(NOTIFY_TAG)==0){        //通知消息
						int bodyType = StringUtils.toInt(node.getString("type"));
						AppLogger.info("type="+bodyType);
						// Types 12 and 13 are only re-parsed into a NotifyInfo for the notify
						// listener and return false; nothing is stored and no notification
						// appears.
						if("12".equals(""+bodyType)){
							if (notifyListener != null) {
								String str=node.toText();
								NotifyInfo data = ChatMessageParser.parseNotify(JsonParser.parse(str, "utf-8"));
								notifyListener.onNotifyInfo(data);
							}
							return showed;
						}
						if("13".equals(""+bodyType)){
							if (notifyListener != null) {
								String str=node.toText();
								NotifyInfo data = ChatMessageParser.parseNotify(JsonParser.parse(str, "utf-8"));
								notifyListener.onNotifyInfo(data);
							}
							return showed;
						}
						// Type 1 is saved as a notice and each quan listener gets a default notice
						// under QUAN_TYPE; forced keeps the caller's value.
						if("1".equals(""+bodyType)) {
							CommonWordDao.saveNotice(node.getString(""), fromJid, toid, node.toText(), bodyType);
							noticeType = QUAN_TYPE; //圈子消息
							if(quanListeners != null) {
								AppLogger.info("mOnQuanListener");
								for(QuanNoticeListener quanListener : quanListeners) {
									quanListener.onQuanNotice(createDefaultNotice(fromJid));
								}
							}
//						动态推送时更换头像	
						}else if("8".equals(""+bodyType)){
							noticeType = QUAN_TYPE; //圈子消息
							JsonNode send =node.getChild("send");
							String avatar=send.getString("avatar");
							AppLogger.info("avatar = "+avatar);
							Prefs.putString("quan_avatar", avatar);
							EventBus.getInstance().post(new AvatarChangedEvent());
							forced = false;
						} else {
							// Every other notice type is stored and forces a notification. Type 7
							// older than expireMillis is dropped with true unless it comes from
							// "10000", and type 3 is stored as type 0.
							String st = node.getString("dateline");
							if("7".equals(""+bodyType) && isNoticeExpired(st) && !"10000".equals(fromJid)) {
								return true;
							}
							if("3".equals(""+bodyType)) {
								bodyType = 0;
							}
							CommonWordDao.saveNotice(node.getString(""), fromJid, toid, node.toText(), bodyType);
							// Updates the shared notice session under jid "1" with type "4",
							// matching what createNotice produces for NOTIFY_TYPE.
							CommonWordDao.updateSession("1", "4");
							noticeType = NOTIFY_TYPE;
							if(contactListener != null) {
								contactListener.onContactNotice(createDefaultNotice(fromJid));
							}
							forced = true;
						}
						
						// Because type 3 was rewritten to 0 above, only a received type 4 updates
						// the badge.
						if(4 == bodyType) {
							BadgeUpdater.update();
						}
					} // end of NOTIFY_TAG
				} catch (DbException e) {
					AppLogger.error("dealWithOneMessage.e-" + e.getMessage());
					return showed;
				}
				
				// Reached by stored chat messages and by notice types other than 12, 13 and
				// dropped type 7; the notice uses whatever noticeType the branch above set.
				if(messageListener != null) {
					messageListener.onMessageNotice(createNotice(fromJid, isAlert));
				}
				notifyEnabled = Prefs.getBoolean("user_setting_notify", true);
				soundEnabled = Prefs.getBoolean("user_setting_sound", true);
				vibrationEnabled = Prefs.getBoolean("user_setting_vibration", true);
				// A notification needs the user setting on, forced true and no chat or income
				// listener set.
				if (notifyEnabled && forced && chatListener == null && incomeListener == null) {
					showNotification(node);
					}
				showed = true;
			}
		}}
		return showed;
	}
	
	public interface KickOutListener {
		public void onKickOut(String code);
	}
	
	public void setKickOutListener(KickOutListener kickOutListener) {
		this.kickOutListener = kickOutListener;
	}
	
	public interface ActionListener {
		public void onActionChanged();
	}
	
	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}
	
	/**
	 * Receiver for group-style messages and the knapsack and income refreshes; while set, both
	 * deal methods post no system notification.
	 */
	public interface MessageListener {
		public void onGroupMessage(Gpmsg group);
		public void onKnapsackGifts(List<GiftInfo> gifts);
		public void onAnchorIncome(AnchorIncomeInfo anchorIncomeInfo);
	}
	
	/**
	 * Overloaded with setMessageListener(MessageNoticeListener); the argument type decides which
	 * field is set, so passing null needs a cast.
	 */
	public void setMessageListener(MessageListener incomeListener) {
		this.incomeListener = incomeListener;
	}
	
	
	public interface QuanNoticeListener {
		public void onQuanNotice(NewNotice notice);
	}
	
	/**
	 * Adds a listener at most once, judged by equals through contains.
	 */
	public void addQuanListener(QuanNoticeListener quanListener) {
		if(quanListeners == null) {
			quanListeners = new ArrayList<QuanNoticeListener>();
		}
		if(!quanListeners.contains(quanListener)) {
			quanListeners.add(quanListener);
		}
	}
	
	/**
	 * Removing an absent listener, or removing before any add, does nothing.
	 */
	public void removeQuanListener(QuanNoticeListener quanListener) {
		if(quanListeners != null) {
			if(quanListeners.contains(quanListener)) {
				quanListeners.remove(quanListener);
			}
		}
	}
	
	public interface RefreshListener {
		public void onRefresh();
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	
	/**
	 * onChatNotice follows each newly stored chat or team message; onMessageStatus follows each
	 * send status that becomes success.
	 */
	public interface ChatNoticeListener {
		public void onChatNotice(NewNotice notice);
		public void onMessageStatus(String uid, boolean deliver);
	}
	
	/**
	 * While this is set, neither deal method posts a system notification.
	 */
	public void setChatListener(ChatNoticeListener chatListener) {
		this.chatListener = chatListener;
	}
	
	public interface MessageNoticeListener {
		public void onMessageNotice(NewNotice notice);
	}
	
	public void setMessageListener(MessageNoticeListener messageListener) {
		this.messageListener = messageListener;
	}
	
	public interface ContactNoticeListener {
		public void onContactNotice(NewNotice notice);
	}
	
	public void setContactListener(ContactNoticeListener contactListener) {
		this.contactListener = contactListener;
	}
	
	public interface MessageInfoListener {
		public void onMessageInfo(MessageInfo messageInfo);
	}
	
	public void setMessageInfoListener(MessageInfoListener messageInfoListener){
		this.messageInfoListener = messageInfoListener;
	}
	
	public interface NotifyInfoListener {
		public void onNotifyInfo(NotifyInfo msgInfo);
	}
	
	public void setNotifyListener(NotifyInfoListener NotifyListener){
		this.notifyListener = NotifyListener;
	}

	/**
	 * Clears the UI-facing listeners, including the quan list. The kick-out, action, message info
	 * and notify listeners are kept, and the SDK observers stay registered until the unregister
	 * methods run.
	 */
	public void release() {
		this.messageListener = null;
		if(quanListeners != null) {
			quanListeners.clear();
			quanListeners = null;
		}
		this.contactListener = null;
		this.incomeListener = null;
		this.chatListener = null;
		this.refreshListener = null;
	}
	
}
