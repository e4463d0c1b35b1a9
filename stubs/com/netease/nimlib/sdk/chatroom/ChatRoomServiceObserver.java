// Stand-in for NetEase IM (NIM) SDK com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver: chat-room receive observers.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.NimRelay;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

public class ChatRoomServiceObserver {

    ChatRoomServiceObserver() {
    }

    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        NimRelay.observe(NimRelay.roomObservers, observer, register);
    }
}
