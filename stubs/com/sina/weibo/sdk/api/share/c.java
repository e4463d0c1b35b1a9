// Stand-in for the Weibo SDK's obfuscated com.sina.weibo.sdk.api.share.c, the base of BaseResponse: b = error code, c = error message.
package com.sina.weibo.sdk.api.share;

public class c {
    public int b;
    public String c;
}
