// Stand-in for the old WeChat SDK com.tencent.mm.sdk.openapi.IWXAPI: handed on to the served com.tencent.mm.opensdk IWXAPI.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
