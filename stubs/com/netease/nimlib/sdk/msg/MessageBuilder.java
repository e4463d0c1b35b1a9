// Stand-in for NetEase IM (NIM) SDK com.netease.nimlib.sdk.msg.MessageBuilder: builds P2P and team text messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new IMMessage(sessionType, sessionId, null, text);
    }
}
