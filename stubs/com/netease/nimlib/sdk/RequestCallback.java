// Stand-in for NetEase IM (NIM) SDK com.netease.nimlib.sdk.RequestCallback: the result of a request.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
