/*
 * Downloads a response body into memory and decodes it as UTF-8 text for GET and POST requests
 * made through HttpHelper. readBody accepts only status 200 or 206 and reads the stream in
 * 1024-byte chunks. It returns the text only when the byte count matches the declared
 * Content-Length or the length is unknown, and every other outcome gives null.
 */
package com.elvivio.boluobelle.network2;

import com.elvivio.boluobelle.storage.AppLogger;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public class HttpBodyReader {
    private static final int BUFFER_SIZE = 1024;

    private static String readBody(HttpResponse response, String encoding) {
        String result = null;
        AppLogger.error("Start");
        if (response == null) return result;
        StatusLine line = response.getStatusLine();
        if (line == null) return result;
        AppLogger.error("getStatusCode:" + line.toString());
        if (!(line.getStatusCode() == 200 || line.getStatusCode() == 206)) {
            return result;
        }
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return result;
        }

        // getContentLength gives -1 when the length is unknown, which the loop and the final check
        // treat as read until end of stream.
        int iContentLength = -1;
        int iDownloadSize = 0;
        ArrayList<byte[]> list = new ArrayList<>();
        iContentLength = (int) entity.getContentLength();
        try {
            InputStream inputStream = entity.getContent();
            byte[] buffer = null;
            int len = 0;
            while (true) {
                buffer = new byte[BUFFER_SIZE];
                len = inputStream.read(buffer);
                if (len > 0) {
                    iDownloadSize += len;
                    // keep only the bytes actually read
                    list.add(Arrays.copyOf(buffer, len));
                }
                if (len <= 0) {
                    break;
                }
                // Stops as soon as the declared length is reached instead of waiting for end of
                // stream.
                if (iContentLength != -1 && iDownloadSize >= iContentLength)
                    break;
            }
            inputStream.close();
        } catch (Exception e) {
            AppLogger.error(e.getMessage());
            return result;
        }
        AppLogger.error("doInBackground iContentLength:" + iContentLength + ":" + iDownloadSize);
        // An empty body yields null, not an empty string.
        if (iDownloadSize > 0) {
            // A read that falls short of the declared length gives null, for example 2500 bytes
            // received against a Content-Length of 3000.
            if (iDownloadSize == iContentLength || iContentLength == -1) {
                // Joins the chunks in order; their lengths add up to iDownloadSize because each
                // chunk was trimmed to the bytes read.
                byte[] buf = new byte[iDownloadSize];
                int offset = 0;
                for (byte[] chunk : list) {
                    System.arraycopy(chunk, 0, buf, offset, chunk.length);
                    offset += chunk.length;
                }

                try {
                    result = new String(buf, 0, iDownloadSize, encoding);
                } catch (UnsupportedEncodingException e) {
                    AppLogger.error(e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * Returns null when every attempt failed or readBody rejected the response.
     */
    public static String getText(String url) {

        HttpResponse response = HttpHelper.httpGet(url);
        if (null != response) {
            return readBody(response, "UTF-8");
        }

        return null;
    }

    public static String postText(String url, String param) {
        HttpResponse response = HttpHelper.httpPost(url,
                param);
        if (null != response) {
            return readBody(response, "UTF-8");
        }

        return null;
    }
}
