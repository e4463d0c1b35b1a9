// Stand-in for NetEase IM (NIM) SDK com.netease.nimlib.sdk.StatusCode: the online status of the logged-in account.
package com.netease.nimlib.sdk;

/**
 * Only three of the SDK's values; states such as connecting or network broken are absent.
 */
public enum StatusCode {
    UNLOGIN, LOGINED, KICKOUT
}
