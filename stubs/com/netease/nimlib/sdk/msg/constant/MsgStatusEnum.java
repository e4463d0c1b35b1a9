// Stand-in for NetEase IM (NIM) SDK com.netease.nimlib.sdk.msg.constant.MsgStatusEnum: the send status of a message.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Fewer values than the SDK enum, which also marks messages as read or unread.
 */
public enum MsgStatusEnum {
    sending, success, fail
}
