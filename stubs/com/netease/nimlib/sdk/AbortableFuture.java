// Stand-in for NetEase IM (NIM) SDK com.netease.nimlib.sdk.AbortableFuture: a pending request whose callback is set later.
package com.netease.nimlib.sdk;

/**
 * Lacks the abort method of the SDK interface.
 */
public interface AbortableFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
