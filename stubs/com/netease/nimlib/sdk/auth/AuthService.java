// Stand-in for NetEase IM (NIM) SDK com.netease.nimlib.sdk.auth.AuthService: login and logout in the in-process relay.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NimRelay;
import com.netease.nimlib.sdk.StatusCode;

/**
 * login succeeds for any non-empty account and token (the callback gets the same LoginInfo) and
 * tells the online-status observers LOGINED; an empty account or token fails with 302.
 */
public class AuthService {

    AuthService() {
    }

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        // Any non-empty token is accepted here, while the SDK has the server check it.
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return NimRelay.failed(302);
        }
        NimRelay.login(info.getAccount());
        NimRelay.notifyOnlineStatus(StatusCode.LOGINED);
        return NimRelay.succeeded(info);
    }

    public void logout() {
        NimRelay.logout();
    }
}
