// Stand-in for NetEase IM (NIM) SDK com.netease.nimlib.sdk.msg.MsgService: sends P2P and team messages through the in-process relay.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NimRelay;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * With a logged-in account the message gets status success and goes to the status observers; a
 * P2P message addressed to the logged-in account also reaches the receive observers. Without a
 * login it gets status fail and the callback fails with 302.
 */
public class MsgService {

    MsgService() {
    }

    /**
     * resend is ignored here.
     */
    public AbortableFuture<Void> sendMessage(IMMessage message, boolean resend) {
        if (!NimRelay.send(message)) {
            return NimRelay.failed(302);
        }
        return NimRelay.succeeded(null);
    }
}
