// Stand-in for xUtils 2 com.lidroid.xutils.http.callback.RequestCallBack: progress and result of a request, called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Lacks the onStart and onCancelled hooks that the xUtils 2 class has.
 */
public abstract class RequestCallBack<T> {

    /** total is -1 when the server does not say how long the body is. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
