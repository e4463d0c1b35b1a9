// Stand-in for NetEase IM (NIM) SDK com.netease.nimlib.sdk.Observer: an event callback.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
