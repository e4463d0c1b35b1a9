/*
 * Takes video frames from a file at a fixed time step and hands each one, optionally downscaled,
 * to a caller-supplied callback. snapshoot checks that the file has a video track of known size,
 * clamps the requested start, duration and interval against the video length, converts them to
 * microseconds, then steps through the range with getFrameAtTime. The boolean result is false only
 * for an early rejection or a caught exception, so true can still mean no frames were delivered.
 */
package com.netease.transcoding;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.netease.transcoding.util.LogUtil;

import java.util.Locale;

public class Snapshot {

    private final String TAG = "Snapshot";

    /**
     * 截取文件视频帧
     * @param inputFile 需要截取的文件路径
     * @param start 开始截取需要截取的起始位置 单位是毫秒
     * @param interval 截取帧的间隔 单位是毫秒
     * @param duration 需要截取的时长 单位是毫秒
     * @param outWidth 输出的截取帧的宽
     * @param outHeight 输出的截取帧的高
     * @param sdk_gop 是否是sdk的关键帧方式截取 默认是按间隔方式截取
     * @param callback 截取结果回调
     * @return 成功true,否则false
     */
    public boolean snapshoot(String inputFile, int start, int interval, int duration, int outWidth, int outHeight, boolean sdk_gop,
                             TranscodingAPI.SnapshotPara.SnapshotCallback callback) {
        boolean result = true;
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            LogUtil.instance().i(TAG,"snapshoot start ");

            LogUtil.instance().i(TAG,String.format(Locale.getDefault(),"start = %d,interval = %d,duration = %d,outWidth = %d,outHeight = %d,filePath = %s",start,interval,duration,outWidth,outHeight,inputFile));

            long s = System.currentTimeMillis();

            metadataRetriever.setDataSource(inputFile);

            // A missing has-video flag, or any value other than "yes", fails before any frame is
            // requested.
            if (!"yes".equals(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                LogUtil.instance().e(TAG,"snapshoot file has no video");
                result = false;
                return result;
            }

            String videoWidthStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int videoWidth = 0;
            if (!TextUtils.isEmpty(videoWidthStr)) {
                videoWidth = Integer.parseInt(videoWidthStr);
            }

            String videoHeightStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int videoHeight = 0;
            if (!TextUtils.isEmpty(videoHeightStr)) {
                videoHeight = Integer.parseInt(videoHeightStr);
            }

            // A missing width or height was parsed as 0 above, and either being 0 fails the call.
            if (videoWidth == 0 || videoHeight == 0) {
                LogUtil.instance().e(TAG,"snapshoot file videoWidth == 0 || videoHeight == 0");
                result = false;
                return result;
            }

            // Asking for output larger than the source in either dimension turns scaling off by
            // zeroing both, so frames arrive at their decoded size.
            if (outWidth > videoWidth || outHeight > videoHeight) {
                outWidth = 0;
                outHeight = 0;
                LogUtil.instance().w(TAG,"outWidth > videoWidth || outHeight > videoHeight so set outWidth = 0 and outHeight = 0");
            }

            String videoTime = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            LogUtil.instance().i(TAG,"videoTime: " + videoTime);

            // A missing duration makes parseInt throw, which the catch below turns into a false
            // result.
            int timeMs = Integer.parseInt(videoTime);

            long startTime = start;
            if (start < 0) {
                startTime = 0;
                LogUtil.instance().w(TAG,"start < 0 so reset start = " + startTime);
            }
            // 参数单位是毫秒 需要转成微秒
            long end = (startTime + duration) * 1000L;

            // end is measured from start. For example, start 2000 with duration 5000 stops
            // before 7 s.
            if (duration <= 0 || startTime + duration > timeMs) {
                // The fallback ends at the video's full length, e.g. start 2000 with duration 0 on
                // a 10000 ms video covers 2 s to 10 s.
                LogUtil.instance().w(TAG,"duration <= 0 || duration > videoTime so set duration = " + videoTime);
                end = timeMs * 1000L;
            }

            // A non-positive interval falls back to one frame per second.
            int intervalTime = interval;
            if (intervalTime <= 0) {
                intervalTime = 1000;
                LogUtil.instance().w(TAG,"interval <= 0 so reset interval = " + intervalTime);
            }

            // A start at or past the end is moved back one interval from the end so a request can
            // still land inside the video.
            if (startTime >= timeMs) {
                startTime = timeMs - intervalTime;
                LogUtil.instance().w(TAG,"start >= videoTime so reset start = " + startTime);
            }

            long intervalUS = intervalTime * 1000L;
            long startUS = startTime * 1000;
            // A start of 0 is shifted to one interval in, so the first frame is taken at the
            // interval rather than at 0 ms.
            if (startUS == 0L) {
                startUS = intervalUS;
            }

            // Ceiling division of the span by the interval, matching the loop's iterations; start
            // 2000, interval 1500 and duration 5000 give a 5,000,000 µs span, 3 full steps plus a
            // remainder, so 4 frames at 2.0, 3.5, 5.0 and 6.5 s.
            int totalCount = (int) ((end - startUS) / intervalUS + ((end - startUS) % intervalUS == 0L ? 0 : 1));
            // An empty range forces the reported count to 1 even though the loop then runs zero
            // times.
            if (totalCount <= 0) {
                totalCount = 1;
            }
            int index = 0;
            Bitmap bitmap = null;
            int option = MediaMetadataRetriever.OPTION_CLOSEST;
            // OPTION_CLOSEST decodes the frame nearest each time, while sdk_gop switches to
            // OPTION_CLOSEST_SYNC, which returns the nearest key frame.
            if (sdk_gop) {
                option = MediaMetadataRetriever.OPTION_CLOSEST_SYNC;
            }

            while (startUS < end) {
                // Counts every requested time, including ones that yield no bitmap, so callbacks
                // can see gaps in the index sequence.
                index +=  1;
                bitmap = metadataRetriever.getFrameAtTime(startUS, option);
                if (bitmap != null) {
                    if (outWidth != 0 && outHeight != 0) {
                        int bitmapW = bitmap.getWidth();
                        int bitmapH = bitmap.getHeight();

                        // Only frames larger than the target in some dimension are resized, and
                        // they are stretched to exactly outWidth by outHeight without keeping the
                        // aspect ratio.
                        if (bitmapW > outWidth || bitmapH > outHeight) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, true);
                        }
                    }

                    if (callback != null) {
                        callback.result(bitmap , index, totalCount);
                    }
                }

                startUS += intervalUS;
            }

            long e = System.currentTimeMillis();

            LogUtil.instance().i(TAG,"snapshoot end use time =  " + (e - s));

        } catch (Exception e) {
            // Frames already passed to the callback before the failure stay delivered; only the
            // result turns false.
            LogUtil.instance().e(TAG,"snapshoot failed ",e);
            result = false;
        } finally {
            try {
                // Runs after the early returns too, so the retriever is released on every path; a
                // failure here is only logged.
                metadataRetriever.release();
            } catch (Exception e) {
                LogUtil.instance().e(TAG,"snapshoot release metadataRetriever failed ",e);
            }
        }

        return result;
    }
}
