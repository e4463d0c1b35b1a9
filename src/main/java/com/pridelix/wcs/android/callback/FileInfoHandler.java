/*
 * Adapts the generic ResponseHandler to file-info requests. Both response hooks are final: they
 * decode the raw body bytes to a string and parse it, into FileInfo2 on success and into ErrorInfo
 * on failure. Subclasses then only implement handleFileInfo and handleError.
 */
package com.pridelix.wcs.android.callback;

import android.util.Log;

import com.pridelix.wcs.android.entity.ErrorInfo;
import com.pridelix.wcs.android.entity.FileInfo2;
import com.pridelix.wcs.android.http.ResponseHandler;
import com.pridelix.wcs.android.utils.ByteUtils;
import com.pridelix.wcs.android.utils.Logger;

import org.apache.http.Header;

/**
 * 获取文件相关参数结果处理
 *
 */
public abstract class FileInfoHandler extends ResponseHandler {

    /**
     * 成功返回处理
     */
    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] data) {
        // The body is converted with ByteUtils and parsed into a FileInfo2 before the subclass
        // sees it, so subclasses never touch raw bytes.
        String result = ByteUtils.bytesToString(data);
        handleFileInfo(statusCode, FileInfo2.parse(result));
    }

    /**
     * 失败返回处理
     */
    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] error, Throwable throwable) {
        String result = ByteUtils.bytesToString(error);
        // Logs the throwable only when it has a localized message, so Log.e is never given a null
        // text.
        if (throwable != null && throwable.getLocalizedMessage() != null) {
            Log.e("CNCLog", throwable.getLocalizedMessage());
        }
        Logger.e("fetch file info failured : " + result);
        // The failure body is parsed as ErrorInfo even when a throwable, not a server reply,
        // caused the failure.
        handleError(statusCode, ErrorInfo.parse(result));
    }

    /**
     * 成功返回处理概要
     *
     * @param statusCode 状态码
     * @param fileInfo   获取文件参数返回结果
     */
    public abstract void handleFileInfo(int statusCode, FileInfo2 fileInfo);

    /**
     * 失败返回处理概要
     *
     * @param statusCode 状态码
     * @param error      错误结果
     */
    public abstract void handleError(int statusCode, ErrorInfo error);
}
