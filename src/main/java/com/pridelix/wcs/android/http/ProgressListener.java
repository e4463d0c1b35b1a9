/*
 * Callback for upload progress; summing bytesWritten over the calls gives the running amount sent.
 */
package com.pridelix.wcs.android.http;

/**
 * Upload progress: called once per chunk written, with that chunk's size and the total size.
 */
public interface ProgressListener {
    void onProgress(long bytesWritten, long totalSize);
}
