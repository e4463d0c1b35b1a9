/*
 * Wraps the com.sina.weibo.sdk BaseResponse given to the constructor and hands the same reference
 * back through getResponse.
 */
package com.elvivio.boluobelle.event;

import com.sina.weibo.sdk.api.share.BaseResponse;

public class ShareEvent {

    private BaseResponse response;

    public ShareEvent(BaseResponse response) {
        this.response = response;
    }

    public BaseResponse getResponse() {
        return response;
    }
}
