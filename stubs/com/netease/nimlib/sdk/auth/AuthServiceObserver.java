// Stand-in for NetEase IM (NIM) SDK com.netease.nimlib.sdk.auth.AuthServiceObserver: online-status observers.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.NimRelay;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public class AuthServiceObserver {

    AuthServiceObserver() {
    }

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        NimRelay.observe(NimRelay.onlineStatusObservers, observer, register);
    }
}
