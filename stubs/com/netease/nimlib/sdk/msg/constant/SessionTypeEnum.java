// Stand-in for NetEase IM (NIM) SDK com.netease.nimlib.sdk.msg.constant.SessionTypeEnum: who a message is addressed to.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Fewer values than the SDK enum, which also has System among others.
 */
public enum SessionTypeEnum {
    P2P, Team, ChatRoom
}
