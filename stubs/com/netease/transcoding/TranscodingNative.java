// Stand-in for the transcoding SDK's JNI library com.netease.transcoding.TranscodingNative: the native library is not here, so nothing is transcoded and no token is made.
package com.netease.transcoding;

/**
 * FfmpegShortVideoProcess writes nothing and answers -1 (failed); getToken answers null, so a
 * cached licence token never matches.
 */
public class TranscodingNative {

    public interface NativeCallBack {
        void progress(int percent, int total);
    }

    public static int FfmpegShortVideoProcess(boolean singleFile, String file, boolean multiFile, String[] files,
                                              int fileCount, boolean arg6, String arg7, boolean arg8, String arg9,
                                              int arg10, boolean useAudioVolume, boolean useAudioMerge,
                                              String mixAudioPath, int loopCount, String outPath,
                                              String argI, String argF, String argY, String argFilter,
                                              String filterComplex, String argMap, String argMapV,
                                              String argMapAout, String argCV, String argH264, String argPixFmt,
                                              String argI420, String argBV, String bitrate, boolean useTimeCut,
                                              String argSS, String beginSeconds, String argT,
                                              String durationSeconds, int totalSeconds, boolean needTranscode,
                                              boolean hwEncode, boolean colourAdjust, boolean hasAudio,
                                              lsVideoMediaCodec yuvCallBack) {
        return -1;
    }

    public static void FfmpegTranscodingInit(NativeCallBack callBack) {
    }

    public static void FfmpegTranscodingInterrupt() {
    }

    public static void FfmpegUninitTranscoding() {
    }

    public static String getToken(String appKey, long gap, long cycleTime, int length) {
        return null;
    }
}
