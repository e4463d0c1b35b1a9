/*
 * Sends an in-memory upload body in 64 KiB chunks. It reports progress to a listener after each
 * chunk. The whole payload comes from UploadSource.getData(), which sets both the declared content
 * length and what writeTo emits.
 */
package com.pridelix.wcs.android.upload;

import com.pridelix.wcs.android.http.ProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * 文件上传数据处理
 *
 */
public class UploadEntity extends AbstractHttpEntity {
    // 内容
    private UploadSource source;
    // 监听
    private ProgressListener listener;

    /**
     * 构造函数
     *
     * @param source   上传文件内容
     * @param listener 上传进度监听
     */
    public UploadEntity(UploadSource source, ProgressListener listener) {
        this.source = source;
        this.listener = listener;
    }

    @Override
    public boolean isRepeatable() {
        // Not repeatable, so the HTTP client should not try to resend this body on a retry.
        return false;
    }

    @Override
    public long getContentLength() {
        // The declared length is the byte-array size, which keeps the Content-Length in line with
        // what writeTo writes.
        return source.getData().length;
    }

    @Override
    public InputStream getContent() throws IOException, IllegalStateException {

        return null;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        byte[] inputData = source.getData();
        // Chunk size of 65536 bytes; for a 150000-byte payload the loop writes 65536, 65536, then
        // 18928 bytes.
        int bytes = 64 * 1024;
        int totalLength = inputData.length;
        for (int i = 0; i < totalLength; i += bytes) {
            int length = Math.min(bytes, totalLength - i);
            outstream.write(inputData, i, length);
            outstream.flush();
            // Receives the size of the chunk just written, not a running total, so a listener must
            // add up the values itself; an empty payload triggers no call.
            listener.onProgress(length, totalLength);
        }
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
