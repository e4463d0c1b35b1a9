// Stand-in for NetEase IM (NIM) SDK com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage: a message in a chat room.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

/**
 * A class here, while in the SDK ChatRoomMessage is an interface extending IMMessage.
 */
public class ChatRoomMessage extends IMMessage {

    private final Map<String, Object> remoteExtension;

    public ChatRoomMessage(String roomId, String fromAccount, String content, Map<String, Object> remoteExtension) {
        super(SessionTypeEnum.ChatRoom, roomId, fromAccount, content);
        this.remoteExtension = remoteExtension;
    }

    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }
}
