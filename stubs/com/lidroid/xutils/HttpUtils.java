// Stand-in for xUtils 2 com.lidroid.xutils.HttpUtils: downloads a URL to a file with HttpURLConnection.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

    private static final Pattern FILENAME = Pattern.compile("filename=\"?([^\";]+)\"?");

    /**
     * Downloads on a background thread; onLoading (about twice a second), onSuccess and onFailure
     * run on the main thread. autoResume: an existing target is continued with a Range request
     * (a server that ignores the range gets the file written from the start). autoRename: the
     * file is renamed to the name in the reply's Content-Disposition, if any, in the same folder.
     */
    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      final boolean autoRename, final RequestCallBack<File> callback) {
        // Each call starts its own thread, and the callback's onStart is never called here, unlike
        // xUtils 2, which calls it before the request begins.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = fetch(url, new File(target), autoResume, autoRename, callback);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e),
                                    e.getMessage());
                        }
                    });
                }
            }
        }, "xutils-download").start();
        // The returned handler is given nothing about this download, so cancelling it cannot stop
        // the download here, unlike xUtils 2, whose handler cancels the request.
        return new HttpHandler<File>();
    }

    private static File fetch(String url, File file, boolean autoResume, boolean autoRename,
                              final RequestCallBack<File> callback) throws IOException, HttpException {
        long existing = autoResume && file.isFile() ? file.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        if (existing > 0) {
            conn.setRequestProperty("Range", "bytes=" + existing + "-");
        }
        try {
            int code = conn.getResponseCode();
            if (code == 416 && existing > 0) {
                return file;
            }
            if (code >= 300) {
                throw new HttpException(code + " " + conn.getResponseMessage());
            }
            boolean append = existing > 0 && code == 206;
            final long start = append ? existing : 0;
            long length = parseLong(conn.getHeaderField("Content-Length"));
            final long total = length < 0 ? -1 : start + length;
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[16 * 1024];
                long current = start;
                long lastReport = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 500) {
                        lastReport = now;
                        loading(callback, total, current);
                    }
                }
                loading(callback, total, current);
            } finally {
                in.close();
                out.close();
            }
            if (autoRename) {
                Matcher m = FILENAME.matcher(String.valueOf(conn.getHeaderField("Content-Disposition")));
                if (m.find()) {
                    File renamed = new File(dir, new File(m.group(1)).getName());
                    if (!renamed.equals(file.getAbsoluteFile()) && !renamed.exists() && file.renameTo(renamed)) {
                        return renamed;
                    }
                }
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }

    private static void loading(final RequestCallBack<File> callback, final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }

    private static long parseLong(String value) {
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
