// Stand-in for the Weibo SDK com.sina.weibo.sdk.api.share.BaseResponse: a share result; also readable as c (b/c hold the same code/message).
package com.sina.weibo.sdk.api.share;

/** errCode: 0 success, 1 cancelled, 2 failed. */
public class BaseResponse extends c {

    public int errCode;
    public String errMsg;

    public BaseResponse(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.b = errCode;
        this.c = errMsg;
    }
}
