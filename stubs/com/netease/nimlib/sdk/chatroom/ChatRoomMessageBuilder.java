// Stand-in for NetEase IM (NIM) SDK com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder: builds chat-room text messages.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

public class ChatRoomMessageBuilder {

    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return new ChatRoomMessage(roomId, null, text, null);
    }
}
