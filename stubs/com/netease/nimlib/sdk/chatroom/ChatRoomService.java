// Stand-in for NetEase IM (NIM) SDK com.netease.nimlib.sdk.chatroom.ChatRoomService: enter, leave and send to chat rooms in the in-process relay.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NimRelay;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;

/**
 * Entering needs a logged-in account (else the callback fails with 302). A message sent to an
 * entered room reaches that room's receive observers; to a room not entered it fails with 404.
 */
public class ChatRoomService {

    ChatRoomService() {
    }

    public AbortableFuture<EnterChatRoomData> enterChatRoom(EnterChatRoomData data) {
        if (data == null || data.getRoomId() == null || !NimRelay.enterRoom(data.getRoomId())) {
            return NimRelay.failed(302);
        }
        return NimRelay.succeeded(data);
    }

    public void exitChatRoom(String roomId) {
        NimRelay.exitRoom(roomId);
    }

    /**
     * resend is ignored here.
     */
    public AbortableFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        if (!NimRelay.sendToRoom(message)) {
            return NimRelay.failed(404);
        }
        return NimRelay.succeeded(null);
    }
}
