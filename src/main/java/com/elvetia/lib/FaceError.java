/*
 * Pairs a numeric error code with a readable message. The one-argument constructor looks the
 * message up through messageFor, while the two-argument form keeps a caller-supplied text.
 * ERROR_OTHER and any unlisted code get the default message.
 */
package com.elvetia.lib;

import java.util.Locale;

/**
 * 错误类型定义
 */
public final class FaceError {
    public final static int ERROR_NETWORK = 2002;
    public final static int ERROR_CAMERA = 2006;
    public final static int ERROR_INVALID_JSON = 1007;
    public static final int ERROR_NO_FACE_IMAGE = 1008;
    public final static int ERROR_ENGINE_BUSY = 1009;
    public final static int ERROR_CANCELLED = 1010;
    public final static int ERROR_OTHER = 1011;

    /**
     * Both fields are public and mutable, and toString reads them at call time.
     */
    public int code;
    public String message;

    public FaceError(int code) {
        this.code = code;
        this.message = FaceError.messageFor(code);
    }

    public FaceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static String messageFor(int code) {
        String message;
        switch (code) {
            case ERROR_CAMERA:
                message = "摄像机错误.";
                break;
            case ERROR_NETWORK:
                message = "网络不给力,请重新尝试";
                break;
            case ERROR_NO_FACE_IMAGE:
                message = "未采集到有效图片,请重新尝试";
                break;
            case ERROR_INVALID_JSON:
                message = "服务器响应无法解析（无效JSON）.";
                break;
            case ERROR_ENGINE_BUSY:
                message = "引擎忙.";
                break;
            case ERROR_CANCELLED:
                message = "已取消.";
                break;
            default:
                message = "未知错误.";
        }
        return message;
    }

    @Override
    public String toString() {
        // Formats as message followed by the code in parentheses, e.g. a FaceError(2002) prints
        // the network message followed by "(2002)".
        return String.format(Locale.getDefault(), "%s(%d)", this.message, this.code);
    }
}
