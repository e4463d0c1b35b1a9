// Stand-in for the Tencent Cloud COS upload SDK com.tencent.upload.UploadManager: the "cloud" is a folder in the app's files dir.
package com.tencent.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * upload copies the task's file on a background thread into
 * <files dir>/cos/<appId>/<bucket>/<time>_<file name> and reports the copy's file:// URI as
 * FileInfo.url. Progress, state and result are called back on the main looper; a file that
 * cannot be read fails with code -1 and the reason.
 */
public class UploadManager {

    private final File root;

    public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
        root = new File(new File(context.getFilesDir(), "cos"), String.valueOf(appId));
    }

    public boolean upload(final ITask task) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                copy(task);
            }
        }, "cos-upload").start();
        return true;
    }

    private void copy(ITask task) {
        final IUploadTaskListener listener = task.getListener();
        state(listener, ITask.TaskState.SENDING);
        File source = new File(String.valueOf(task.getFilePath()));
        File dir = new File(root, String.valueOf(task.getBucket()));
        final File target = new File(dir, System.currentTimeMillis() + "_" + source.getName());
        final long total = source.length();
        InputStream in = null;
        OutputStream out = null;
        try {
            if (!source.isFile()) {
                throw new java.io.FileNotFoundException("no such file: " + source);
            }
            dir.mkdirs();
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[64 * 1024];
            long sent = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                sent += n;
                final long done = sent;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onUploadProgress(total, done);
                        }
                    }
                });
            }
        } catch (final Exception e) {
            close(in);
            close(out);
            target.delete();
            state(listener, ITask.TaskState.FAILED);
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUploadFailed(-1, e.getMessage());
                    }
                }
            });
            return;
        }
        close(in);
        close(out);
        state(listener, ITask.TaskState.SUCCEED);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUploadSucceed(new FileInfo(Uri.fromFile(target).toString()));
                }
            }
        });
    }

    private static void state(final IUploadTaskListener listener, final ITask.TaskState state) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUploadStateChange(state);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }
}
