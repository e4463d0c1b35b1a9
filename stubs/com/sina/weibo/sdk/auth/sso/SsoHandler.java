// Stand-in for the Weibo SDK com.sina.weibo.sdk.auth.sso.SsoHandler: Weibo sign-in; no Weibo here, so there is nothing to hand a result to.
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
