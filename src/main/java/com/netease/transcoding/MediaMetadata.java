/*
 * Reads container and stream metadata from a file path with Android's MediaMetadataRetriever and
 * copies it into a plain MetaData holder. getMediaInfo opens the retriever, reads each key in
 * turn, parses the numeric ones, and releases the retriever in a finally block. Keys the retriever
 * does not report leave their field at the Java default (0, false or null), so a zero means
 * unknown rather than a real value.
 */
package com.netease.transcoding;

import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.netease.transcoding.util.LogUtil;

import java.util.Locale;

public class MediaMetadata {

    private String TAG = "MediaMetadata";

    /**
     * Public mutable holder filled by getMediaInfo; numeric fields stay 0 and string fields stay
     * null when the source does not report them.
     */
    public static class MetaData {
        /**
         * 封装格式
         */
        public String mimeType;
        /**
         * 是否有视频
         */
        public boolean hasVideo;
        /**
         * 是否有音频
         */
        public boolean hasAudio;
        /**
         * 视频显示的宽
         */
        public int width;
        /**
         * 视频显示的高
         */
        public int height;
        /**
         * 视频旋转的角度
         */
        public int rotation;
        /**
         * 视频帧率
         */
        public int fps;
        /**
         * 音视频时长(毫秒)
         */
        public int duration;
        /**
         * 音视频比特率
         */
        public int bitrate;
        /**
         * 视频录制的时间
         */
        public String date;

        /**
         * Joins all ten fields into one line, formatting numbers with the device's default locale.
         */
        @Override
        public String toString() {
            return String.format(Locale.getDefault(),"mimetype = %s,hasVideo = %b,hasAudio = %b,width = %d,height = %d,rotation = %d,fps = %d,duration = %d,bitrate = %d,date = %s",
                    mimeType,hasVideo,hasAudio,width,height,rotation,fps,duration,bitrate,date);
        }
    }

    /**
     * 获取音视频信息
     * @param inputFile 获取信息的文件路径
     * @return 返回获取到的媒体信息，所有信息不能保证一定能拿到，具体信息去看MetaData的成员变量值
     */
    public MetaData getMediaInfo(String inputFile) {
        // Stays null until setDataSource succeeds, so a path that cannot be opened returns null
        // instead of an empty MetaData.
        MetaData metaData = null;

        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();

        try {
            metadataRetriever.setDataSource(inputFile);

            metaData = new MetaData();

            metaData.mimeType = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);

            // Presence is reported as the string "yes"; comparing from the literal side also
            // covers a null result, which leaves the flag false.
            if ("yes".equals(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                metaData.hasVideo = true;
            }

            if ("yes".equals(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO))) {
                metaData.hasAudio = true;
            }

            String videoWidth = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // Null or empty values are skipped so parseInt never sees them; a non-numeric value
            // throws and jumps to the catch, returning only the fields filled so far.
            if (!TextUtils.isEmpty(videoWidth)) {
                metaData.width = Integer.parseInt(videoWidth);
            }

            String videoHeight = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (!TextUtils.isEmpty(videoHeight)) {
                metaData.height = Integer.parseInt(videoHeight);
            }

            String videoRotation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (!TextUtils.isEmpty(videoRotation)) {
                metaData.rotation = Integer.parseInt(videoRotation);
            }

            // The capture frame rate key exists only from API 23, so older devices always leave
            // fps at 0; the decimal string is rounded, e.g. "29.97" becomes 30.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String videoFps = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
                if (!TextUtils.isEmpty(videoFps)) {
                    metaData.fps =  Math.round(Float.parseFloat(videoFps));
                }
            }

            String durationStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(durationStr)) {
                metaData.duration = Integer.parseInt(durationStr);
            }

            String bitrateStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (!TextUtils.isEmpty(bitrateStr)) {
                metaData.bitrate = Integer.parseInt(bitrateStr);
            }

            metaData.date = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
        } catch (Exception e) {
            // Failures are logged and swallowed; the partly built MetaData, or null, is still
            // returned.
            LogUtil.instance().e(TAG,"getMediaInfo failed ",e);
        } finally {
            try {
                // Runs on every path to free the native retriever; a release failure is only
                // logged and does not change the return value.
                metadataRetriever.release();
            } catch (Exception e) {
                LogUtil.instance().e(TAG,"getMediaInfo release metadataRetriever failed ",e);
            }
        }

        return metaData;
    }
}
