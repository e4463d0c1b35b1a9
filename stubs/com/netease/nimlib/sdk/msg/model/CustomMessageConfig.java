// Stand-in for NetEase IM (NIM) SDK com.netease.nimlib.sdk.msg.model.CustomMessageConfig: per-message options.
package com.netease.nimlib.sdk.msg.model;

/**
 * Only enableHistory; the SDK class has more switches, such as enableRoaming and enablePush.
 */
public class CustomMessageConfig {
    public boolean enableHistory = true;
}
