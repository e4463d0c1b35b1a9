// Stand-in for NetEase IM (NIM) SDK com.netease.nimlib.sdk.msg.MsgServiceObserve: receive and status observers for P2P and team messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimRelay;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MsgServiceObserve {

    MsgServiceObserve() {
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        NimRelay.observe(NimRelay.receiveObservers, observer, register);
    }

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        NimRelay.observe(NimRelay.statusObservers, observer, register);
    }
}
