/*
 * Turns IM JSON nodes into MessageInfo, MessageListInfo and NotifyInfo objects, reading fields
 * through JsonNode and leaving fields unset when their child object is missing. The
 * conversation-row parser first builds a MessageInfo with the single-message parser. It then uses
 * the stored user id in Prefs, the flag and msgType to pick which side of the message names the
 * conversation. String overloads parse the text with JsonParser and delegate. parse is another
 * name for parseNotify.
 */
package com.elvivio.boluobelle.common;

import com.elvivio.boluobelle.entity.MessageInfo;
import com.elvivio.boluobelle.entity.MessageListInfo;
import com.elvivio.boluobelle.entity.NotifyInfo;
import com.elvivio.boluobelle.json.JsonNode;
import com.elvivio.boluobelle.json.JsonParser;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.StringUtils;

/**
 * Reads the IM's message and notice JSON. A chat message is {"message"|"tmmsg": {id, from, to,
 * type, dateline, send: {uid, nickname, avatar, icon}, receive: {...}, msg: {body, file}}}; in a
 * group message (tmmsg) "to" is the group and "receive" describes it. A notice is {"notify": {id,
 * from, to, type, dateline, send: {...}, msg: {body, id, url, rtmp, family_avatar}}}.
 */
public class ChatMessageParser {

	/**
	 * One message of a conversation.
	 */
	public static MessageInfo parseMessage(JsonNode node, MessageListInfo.FLAG_TYPE flag) {
		if (node == null) {
			return null;
		}
		MessageInfo info = new MessageInfo();
		info.setId(node.getString("id"));
		info.setFrom(node.getString("from"));
		info.setTo(node.getString("to"));
		info.setType(StringUtils.toInt(node.getString("type")));
		// bodyType gives null when no BODY_TYPE id matches the numeric type.
		info.setBodyType(bodyType(info.getType()));
		info.setDateline(node.getString("dateline"));
		JsonNode send = node.getChild("send");
		if (send != null) {
			info.setNickname(send.getString("nickname"));
			info.setAvatar(send.getString("avatar"));
			info.setIcon(send.getString("icon"));
		}
		JsonNode msg = node.getChild("msg");
		if (msg != null) {
			info.setBody(msg.getString("body"));
			info.setFile(msg.getString("file"));
		}
		// A gift object, when present, fills the gift fields; otherwise they are not set here.
		JsonNode gift = node.getChild("gift");
		if (gift != null) {
			info.setGiftMode(StringUtils.toInt(gift.getString("mode")));
			info.setGiftNumber(StringUtils.toInt(gift.getString("number")));
			info.setGiftImage(gift.getString("image"));
			info.setGiftName(gift.getString("name"));
		}
		return info;
	}

	/**
	 * The conversation-list row of a stored message. RECEIVER describes the conversation: the
	 * other party of a chat (the receiver of the user's own messages, else the sender), or the
	 * group (msgType 8); SEND describes the sender.
	 */
	public static MessageListInfo parseMessage(String json, MessageListInfo.FLAG_TYPE flag, int msgType) {
		return parseMessage(JsonParser.parse(json, "utf-8"), flag, msgType);
	}

	public static MessageListInfo parseMessage(JsonNode node, MessageListInfo.FLAG_TYPE flag, int msgType) {
		if (node == null) {
			return null;
		}
		MessageInfo message = parseMessage(node, flag);
		// own is true when the stored user_uid, 0 if never stored, equals the message's from field
		// as text.
		boolean own = String.valueOf(Prefs.getInt("user_uid", 0)).equals(message.getFrom());
		// Example with flag RECEIVER and any msgType but 8: when user 100 sends to 200, own is
		// true, so "receive" names 200 and jid is 200. When 200 sends to 100, own is false, so
		// "send" names 200 and jid is still 200. Both directions land on the same conversation
		// row.
		boolean receiver = flag == MessageListInfo.FLAG_TYPE.RECEIVER && (msgType == 8 || own);
		JsonNode user = node.getChild(receiver ? "receive" : "send");
		MessageListInfo row = new MessageListInfo();
		String jid = msgType == 8 || own ? message.getTo() : message.getFrom();
		// With flag SEND the row id is the sender and its name comes from "send", whatever own is.
		// Only RECEIVER uses the conversation jid as the id.
		row.setId(flag == MessageListInfo.FLAG_TYPE.RECEIVER ? jid : message.getFrom());
		row.setIn_jid(jid);
		if (user != null) {
			row.setName(user.getString("nickname"));
			row.setAvatar(user.getString("avatar"));
			row.setIcon(user.getString("icon"));
		}
		// Type 3 messages get a fixed text label in place of their body.
		row.setBody(message.getType() == 3 ? "[语音]" : message.getBody());
		row.setDateline(message.getDateline());
		row.setMsgtype(msgType);
		row.setBodyType(message.getBodyType());
		return row;
	}

	public static NotifyInfo parseNotify(String json) {
		return parseNotify(JsonParser.parse(json, "utf-8"));
	}

	public static NotifyInfo parseNotify(JsonNode node) {
		if (node == null) {
			return null;
		}
		NotifyInfo info = new NotifyInfo();
		// The notice id and msg id go through StringUtils.toInt, but the type stays a string,
		// which NoticeAdapter compares with "11".
		info.setId(StringUtils.toInt(node.getString("id")));
		info.setType(node.getString("type"));
		info.setDateline(node.getString("dateline"));
		JsonNode send = node.getChild("send");
		if (send != null) {
			info.setName(send.getString("nickname"));
			info.setAvatar(send.getString("avatar"));
		}
		JsonNode msg = node.getChild("msg");
		if (msg != null) {
			info.setMsgBody(msg.getString("body"));
			info.setMsgId(StringUtils.toInt(msg.getString("id")));
			info.setMsgUrl(msg.getString("url"));
			info.setMsgRtmp(msg.getString("rtmp"));
			info.setFamilyAvatar(msg.getString("family_avatar"));
		}
		return info;
	}

	public static NotifyInfo parse(String json) {
		return parseNotify(json);
	}

	private static MessageListInfo.BODY_TYPE bodyType(int type) {
		for (MessageListInfo.BODY_TYPE bodyType : MessageListInfo.BODY_TYPE.values()) {
			if (bodyType.getId() == type) {
				return bodyType;
			}
		}
		return null;
	}
}
