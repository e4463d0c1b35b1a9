/*
 * Turns a transcode request into an ffmpeg-style argument set, mainly a -filter_complex graph, and
 * runs it through a native call. VODProcess checks verification, the inputs and a volatile busy
 * flag. It then resets the shared StringBuilder fields, runs doShortVideoProcess, and in a finally
 * block tears down native state and the effect object. doShortVideoProcess probes the sources and
 * normalizes the crop, scale, time-cut, fade, filter, watermark and mix-audio settings. It counts
 * the video and audio filter stages so that the last stage of each chain writes the final [v] or
 * [aout] label, then hands the built strings to TranscodingNative.FfmpegShortVideoProcess.
 * stopVODProcess can interrupt a running job from another thread and deletes its partial output.
 */
package com.netease.transcoding;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.netease.transcoding.MediaMetadata.MetaData;
import com.netease.transcoding.util.FileUtil;
import com.netease.transcoding.util.LogUtil;
import com.netease.transcoding.verify.VerifyManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps one job's argument builders in instance fields, so an instance can run only one job at a
 * time; VODProcess rejects a second request while mTranscoding is set.
 */
public class TranscodingImpl extends TranscodingAPI {
    private final String TAG = "TranscodingImpl";
    /**
     * Read by stopVODProcess from another thread, hence volatile; it is set just before
     * doShortVideoProcess runs and cleared in VODProcess's finally block.
     */
    private volatile boolean mTranscoding = false;

    /**
     * Number of video filter stages planned for the current job. Each stage writes [vN] with N its
     * position, except the last, which writes the bare [v]; with a count of 2 the first stage
     * outputs [v0] and the second [v].
     */
    private int mVideoProcessCount;
    /**
     * Same scheme for audio stages: the last planned stage writes [aout] instead of a numbered
     * [aN] label.
     */
    private int mAudioProcessCount;
    /**
     * Output path of the running job, kept so interruptShortVideoProcess can delete the partial
     * file; uninitShortVideoProcess clears it.
     */
    private String mOutFilePath;
    //param List Start
    private StringBuilder strArgNSStringI = new StringBuilder();
    /**
     * These builders are emptied and refilled with fixed tokens by shortVideoProcessParameterInit
     * before each job; doShortVideoProcess only appends to them.
     */
    private StringBuilder strArgNSStringF = new StringBuilder();
    private StringBuilder strArgNSStringY = new StringBuilder();
    private StringBuilder strArgNSStringSS = new StringBuilder();
    /**
     * Gets the HH:MM:SS start time appended, but only when a time cut is in use.
     */
    private StringBuilder strArgNSStringBeginTS = new StringBuilder();
    private StringBuilder strArgNSStringT = new StringBuilder();
    /**
     * Gets the cut length in whole seconds appended, but only when a time cut is in use.
     */
    private StringBuilder strArgNSStringDurationS = new StringBuilder();
    private StringBuilder strArgNSStringCV = new StringBuilder();
    private StringBuilder strArgNSStringH264 = new StringBuilder();
    private StringBuilder strArgNSStringPIXFMT = new StringBuilder();
    private StringBuilder strArgNSStringI420 = new StringBuilder();
    private StringBuilder strArgNSStringVS = new StringBuilder();
    private StringBuilder strArgNSStringVC = new StringBuilder();
    private StringBuilder strArgNSStringVP = new StringBuilder();
    private StringBuilder strArgNSStringBV = new StringBuilder();
    /**
     * Receives the computed video bitrate only when needTranscode is true.
     */
    private StringBuilder strArgNSStringBitrate = new StringBuilder();
    private StringBuilder strArgNSStringMAP = new StringBuilder();
    private StringBuilder strArgNSStringFilter = new StringBuilder();
    /**
     * Label "[aloop]" written by the concat of the looped mix-audio copies and read again as the
     * second amix input.
     */
    private StringBuilder strArgLoopAudioFileOut = new StringBuilder();
    /**
     * Holds "[aout]", the final audio label handed to native code next to the -map token.
     */
    private StringBuilder strArgMergeAudioFileMapAout = new StringBuilder();
    /**
     * Despite its name, it collects each multi-file source's whole preparation chain (fade, scale,
     * crop, pad), not only fades.
     */
    private StringBuilder strArgVideoFadeInOut = new StringBuilder();
    /**
     * Built once per job as the mix-audio chain (afade, aformat, volume) and pasted after every
     * looped copy of the mix file.
     */
    private StringBuilder strArgAudioFadeInOut = new StringBuilder();

    private StringBuilder strArgNSStringBVB = new StringBuilder();
    private StringBuilder strArgNSStringBAB = new StringBuilder();
    private StringBuilder strArgNSStringBAOUTB = new StringBuilder();

    /**
     * Lists each multi-file video input label, followed by the concat filter that joins them.
     */
    private StringBuilder strArgNSVconcatNum = new StringBuilder();
    /**
     * Same for the multi-file audio streams; it starts with ";" so it follows the video part of
     * the graph.
     */
    private StringBuilder strArgNSAconcatNum = new StringBuilder();
    private StringBuilder strArgNSStringOverlay = new StringBuilder();
    private StringBuilder strArgNSStringCrop = new StringBuilder();
    //视频合成信息
    private StringBuilder strArgFileterComplexVideoFile = new StringBuilder();
    //音频合成信息
    private StringBuilder strArgFileterComplexAudioFile = new StringBuilder();
    //合成信息
    private StringBuilder strArgFileterComplexTotalFile = new StringBuilder();
    //param List End

    private lsVideoMediaCodec mYUVCallBack;
    /**
     * Set in init and cleared in unInit; the effect object is initialized only while it is
     * non-null.
     */
    private Context mContext;

    /**
     * Starts INFO-level file logging, initializes verification with the context and returns the
     * verify result for appkey. The context is stored even when verification fails; the other
     * entry points check IsVerifyed rather than this return value.
     */
    @Override
    public boolean init(Context context, String appkey) {
        LogUtil.instance().initLogFile(context, LogUtil.LogLevel.INFO);
        LogUtil.instance().i(TAG, "---------------   init   ------------------ ");
        VerifyManager.instance().init(context);
        mContext = context;
        return VerifyManager.instance().verify(appkey);
    }

    /**
     * Uses a fresh MediaMetadata per call; doShortVideoProcess treats a null result from the same
     * call as a parse failure.
     */
    @Override
    public MediaMetadata.MetaData getMediaInfo(String filePath) {
        MediaMetadata mediaMetadata = new MediaMetadata();
        return mediaMetadata.getMediaInfo(filePath);
    }

    /**
     * Return codes: 1 not verified, 2 missing parameters or file, 3 file does not exist, 4
     * Snapshot.snapshoot returned false, 0 success. It does not check or set mTranscoding.
     */
    @Override
    public int snapShot(SnapshotPara snapshotPara) {
        LogUtil.instance().i(TAG, "---------------   snapShot   ------------------ ");
        if (!VerifyManager.instance().IsVerifyed()) {
            LogUtil.instance().e(TAG, "snapShot but not verify : ");
            return 1;
        }

        if (snapshotPara == null || snapshotPara.getFile() == null) {
            return 2;
        }
        if (!new File(snapshotPara.getFile()).exists()) {
            return 3;
        }
        LogUtil.instance().i(TAG, snapshotPara.toString());
        Snapshot snapshot = new Snapshot();
        boolean snapshotRet = snapshot.snapshoot(snapshotPara.getFile(), snapshotPara.getStart(), snapshotPara.getInterval(),
                snapshotPara.getDuration(), snapshotPara.getOutWidth(), snapshotPara.getOutHeight(), snapshotPara.isSdk_record(),
                snapshotPara.getCallBack());

        return snapshotRet ? 0 : 4;
    }

    /**
     * Returns 1 if not verified, 5 for a missing source or output path, 7 while another job runs,
     * 6 if the output path cannot be created; otherwise it returns doShortVideoProcess's code (0,
     * or 8 to 11).
     */
    @Override
    public int VODProcess(TranscodePara transcodePara) {
        LogUtil.instance().i(TAG, "---------------   VODProcess   ------------------ ");
        if (!VerifyManager.instance().IsVerifyed()) {
            LogUtil.instance().e(TAG, "VODProcess but not verify : ");
            return 1;
        }
        if (transcodePara == null || transcodePara.getSource() == null || transcodePara.getSource().getFilePaths() == null ||
                transcodePara.getSource().getFilePaths().length == 0 ||
                transcodePara.getOut() == null || transcodePara.getOut().getFilePath() == null) {
            LogUtil.instance().e(TAG, "VODProcess transcodePara == null or source file == null or out file == null ");
            return 5;
        }

        // The busy check comes before shortVideoProcessParameterInit so a running job's builders
        // are not wiped halfway through.
        if (mTranscoding) {
            LogUtil.instance().e(TAG, "VODProcess request cancel,transcoding now ");
            return 7;
        }
        LogUtil.instance().i(TAG, transcodePara.toString());
        shortVideoProcessParameterInit();
        String outFilePath = transcodePara.getOut().getFilePath();
        // Returns 6 before mTranscoding is set, so a failed path creation leaves nothing to tear
        // down.
        if (!FileUtil.createFilePath(null, outFilePath)) {
            LogUtil.instance().e(TAG, "VODProcess create out file path failed : " + outFilePath);
            return 6;
        }
        mTranscoding = true;
        int ret;
        // Through the finally block, native uninit and clearing the busy flag also happen when
        // doShortVideoProcess throws; otherwise every later call would get 7.
        try {
            ret = doShortVideoProcess(transcodePara);
        } finally {
            uninitShortVideoProcess();
            mTranscoding = false;
        }
        return ret;
    }

    /**
     * Only acts after verification; the interrupt itself is a no-op unless a job is running.
     */
    @Override
    public void stopVODProcess() {
        LogUtil.instance().i(TAG, "---------------   stopVODProcess   ------------------ ");
        if (!VerifyManager.instance().IsVerifyed()) {
            LogUtil.instance().e(TAG, "stopVODProcess but not verify : ");
            return;
        }
        interruptShortVideoProcess();
    }

    /**
     * Only drops the context; later jobs then skip effect initialization, because that requires
     * mContext to be set.
     */
    @Override
    public void unInit() {
        LogUtil.instance().i(TAG, "---------------   unInit   ------------------ ");
        mContext = null;
    }

    /**
     * Must run before every doShortVideoProcess, because that method only appends. It empties
     * every builder, reloads the fixed tokens and zeroes both stage counters.
     */
    private void shortVideoProcessParameterInit() {
        strArgNSStringI.delete(0, strArgNSStringI.length());
        strArgNSStringF.delete(0, strArgNSStringF.length());
        strArgNSStringY.delete(0, strArgNSStringY.length());
        strArgNSStringFilter.delete(0, strArgNSStringFilter.length());
        strArgNSStringMAP.delete(0, strArgNSStringMAP.length());
        strArgNSStringBVB.delete(0, strArgNSStringBVB.length());
        strArgNSStringBAB.delete(0, strArgNSStringBAB.length());
        strArgNSStringBAOUTB.delete(0, strArgNSStringBAOUTB.length());
        strArgNSStringOverlay.delete(0, strArgNSStringOverlay.length());
        strArgNSStringCrop.delete(0, strArgNSStringCrop.length());
        strArgNSStringSS.delete(0, strArgNSStringSS.length());
        strArgNSStringBeginTS.delete(0, strArgNSStringBeginTS.length());
        strArgNSStringT.delete(0, strArgNSStringT.length());
        strArgNSStringDurationS.delete(0, strArgNSStringDurationS.length());
        strArgNSStringVS.delete(0, strArgNSStringVS.length());
        strArgNSStringVC.delete(0, strArgNSStringVC.length());
        strArgNSStringVP.delete(0, strArgNSStringVP.length());
        strArgFileterComplexVideoFile.delete(0, strArgFileterComplexVideoFile.length());
        strArgFileterComplexAudioFile.delete(0, strArgFileterComplexAudioFile.length());
        strArgFileterComplexTotalFile.delete(0, strArgFileterComplexTotalFile.length());
        strArgLoopAudioFileOut.delete(0, strArgLoopAudioFileOut.length());
        strArgMergeAudioFileMapAout.delete(0, strArgMergeAudioFileMapAout.length());
        strArgVideoFadeInOut.delete(0, strArgVideoFadeInOut.length());
        strArgAudioFadeInOut.delete(0, strArgAudioFadeInOut.length());
        strArgNSVconcatNum.delete(0, strArgNSVconcatNum.length());
        strArgNSAconcatNum.delete(0, strArgNSAconcatNum.length());
        strArgNSStringCV.delete(0, strArgNSStringCV.length());
        strArgNSStringH264.delete(0, strArgNSStringH264.length());
        strArgNSStringPIXFMT.delete(0, strArgNSStringPIXFMT.length());
        strArgNSStringI420.delete(0, strArgNSStringI420.length());
        strArgNSStringBV.delete(0, strArgNSStringBV.length());
        strArgNSStringBitrate.delete(0, strArgNSStringBitrate.length());


        // Fixed ffmpeg tokens: the input, format and overwrite options, the -filter_complex and
        // -map options, and the stream labels and filter names used in the graph.
        strArgNSStringI.append("-i");
        strArgNSStringF.append("-f");
        strArgNSStringY.append("-y");
        strArgNSStringFilter.append("-filter_complex");
        strArgNSStringMAP.append("-map");
        strArgNSStringBVB.append("[v]");
        strArgNSStringBAB.append("[a]");
        strArgNSStringBAOUTB.append("[aout]");
        strArgNSStringOverlay.append("overlay");
        strArgNSStringCrop.append("crop");

        // Option names whose values (strArgNSStringBeginTS, strArgNSStringDurationS) are appended
        // later only when a time cut is used.
        strArgNSStringSS.append("-ss");
        strArgNSStringBeginTS.append("");
        strArgNSStringT.append("-t");
        strArgNSStringDurationS.append("");

        // Prefixes for the scale, crop and pad filters; the width, height and offset values follow
        // them.
        strArgNSStringVS.append("scale=");
        strArgNSStringVC.append("crop=");
        strArgNSStringVP.append("pad=");

        strArgFileterComplexVideoFile.append("");
        strArgFileterComplexAudioFile.append("");
        strArgFileterComplexTotalFile.append("");

        strArgLoopAudioFileOut.append("[aloop]");
        strArgMergeAudioFileMapAout.append("[aout]");

        strArgVideoFadeInOut.append("");
        strArgAudioFadeInOut.append("");
        strArgNSVconcatNum.append("");
        strArgNSAconcatNum.append("");

        // Video encoding arguments: the libopenh264 encoder, yuv420p pixel format and -b:v, whose
        // value is filled in only when the video is re-encoded.
        strArgNSStringCV.append("-c:v");
        strArgNSStringH264.append("libopenh264");
        strArgNSStringPIXFMT.append("-pix_fmt");
        strArgNSStringI420.append("yuv420p");
        strArgNSStringBV.append("-b:v");
        strArgNSStringBitrate.append("");
        mVideoProcessCount = 0;
        mAudioProcessCount = 0;
    }

    /**
     * Probes the sources, then normalizes each optional setting, plans the filter stages, builds
     * the graph strings and runs the native process. It returns 10 when the mix audio cannot be
     * parsed, 8 when a source cannot be parsed, 9 when a source lacks video or audio, 11 when the
     * output is too small or the native call fails, and 0 on success. It mutates the caller's
     * parameter objects as it clamps values.
     */
    private int doShortVideoProcess(TranscodePara transcodePara) {
        TranSource tranSource = transcodePara.getSource();

        boolean multiFile = false;
        int outWidth = 0;//输出 视频宽度
        int outHeight = 0;//输出 视频高度
        int frame_rate = 0;//源视频 帧率（只取最大的一路）
        int timeLength = 0;//输出 视频长度(ms)
        // ffmpeg input number of the next input. A single source uses 0 and leaves it at 1;
        // multi-file sets it to the file count. Mix-audio inputs are numbered from this value.
        int inputIndex = 0;//当前 ffmpeg 输入文件序号
        List<MetaData> multiMetaList = null;
        MetaData metaData = null;
        boolean useVideoScale = false;
        boolean useAudioVolume = false;
        boolean useVideoFade = false;
        boolean useVideoCrop = false;
        boolean useVideoTimeCut = false;
        boolean useVideoFilter = false;
        boolean useVideoWater = false;
        boolean useDynamicWater = false;
        boolean needTranscode;
        boolean colourAdjust = false; //Whether  user want to use the function of  filter,watermark
        boolean useAudioMerge = false;


        multiFile = tranSource.getFilePaths().length > 1;

        // Clamped so that every later "> 0" test treats a negative fade as no fade.
        if (tranSource.getVideoFadeDuration() < 0) {
            tranSource.setVideoFadeDuration(0);
        }

        //背景混音文件检查
        TranMixAudio tranMixAudio = transcodePara.getMixAudio();
        // Once a mix path is given, a parse failure aborts the job with 10. Mixing is enabled only
        // when the mix volume is positive and the file has audio.
        if (tranMixAudio != null) {
            String mixAudioFilePath = tranMixAudio.getFilePath();
            if (!TextUtils.isEmpty(mixAudioFilePath)) {
                MediaMetadata mediaMetadata = new MediaMetadata();
                MetaData metaData1 = mediaMetadata.getMediaInfo(mixAudioFilePath);
                if (metaData1 == null) {
                    LogUtil.instance().e(TAG, "doShortVideoProcess tranMixAudio source file : " + mixAudioFilePath + "  parse error");
                    return 10;
                }

                if (tranMixAudio.getMixVolume() > 0 && metaData1.hasAudio) {
                    LogUtil.instance().i(TAG, "doShortVideoProcess useAudioMerge ");
                    useAudioMerge = true;
                }
            }
        }

        // Multi-file: every file must have both video and audio. Output length is the sum of the
        // durations and the frame rate is the highest among the files. For 90 or 270 rotation the
        // metadata's width and height are swapped, so the later aspect math uses the displayed
        // size.
        if (multiFile) {
            multiMetaList = new ArrayList<>();
            for (int i = 0; i < tranSource.getFilePaths().length; i++) {
                String filePath = tranSource.getFilePaths()[i];
                MediaMetadata mediaMetadata = new MediaMetadata();
                metaData = mediaMetadata.getMediaInfo(filePath);
                if (metaData == null) {
                    LogUtil.instance().e(TAG, "doShortVideoProcess multiFile file : " + filePath + "  parse error");
                    return 8;
                }
                LogUtil.instance().i(TAG, "parse multiFile " + i + " file: " + filePath);
                LogUtil.instance().i(TAG, metaData.toString());
                if (!metaData.hasVideo || !metaData.hasAudio) {
                    LogUtil.instance().e(TAG, "doShortVideoProcess multiFile " + i + " no video or audio" + filePath);
                    return 9;
                }

                timeLength += metaData.duration;
                if (metaData.fps > frame_rate) {
                    frame_rate = metaData.fps;
                }

                if (metaData.rotation == 90 || metaData.rotation == 270) {
                    LogUtil.instance().w(TAG, "metaData.rotation == 90 || metaData.rotation == 270  so change width and height");
                    int tab = metaData.width;
                    metaData.width = metaData.height;
                    metaData.height = tab;
                }
                multiMetaList.add(metaData);
            }
            // If either merge dimension is not positive, both default to the first file's
            // (rotation-adjusted) size.
            if (tranSource.getMergeWidth() <= 0 || tranSource.getMergeHeight() <= 0) {
                tranSource.setMergeWidth(multiMetaList.get(0).width);
                tranSource.setMergeHeight(multiMetaList.get(0).height);
            }
            outWidth = tranSource.getMergeWidth();
            outHeight = tranSource.getMergeHeight();
        } else {
            MediaMetadata mediaMetadata = new MediaMetadata();
            metaData = mediaMetadata.getMediaInfo(tranSource.getFilePaths()[0]);
            if (metaData == null) {
                LogUtil.instance().e(TAG, "doShortVideoProcess single source file : " + tranSource.getFilePaths()[0] + "  parse error");
                return 8;
            }
            LogUtil.instance().i(TAG, "parse source file: " + tranSource.getFilePaths()[0]);
            LogUtil.instance().i(TAG, metaData.toString());

            if (!metaData.hasVideo || !metaData.hasAudio) {
                LogUtil.instance().e(TAG, "doShortVideoProcess single source file no video or audio " + tranSource.getFilePaths()[0]);
                return 9;
            }

            // Single source: the output starts at the source size, swapped for 90 or 270 rotation.
            // Volume adjustment is allowed only when there is no background mix, since the mix
            // chain applies the source volume itself.
            outWidth = metaData.width;
            outHeight = metaData.height;
            if (metaData.rotation == 90 || metaData.rotation == 270) {
                LogUtil.instance().w(TAG, "metaData.rotation == 90 || metaData.rotation == 270  so change width and height");
                outWidth = metaData.height;
                outHeight = metaData.width;
            }
            timeLength = metaData.duration;
            frame_rate = metaData.fps;
            //音量调节,混音时不单独调节
            useAudioVolume = metaData.hasAudio && tranSource.getAudioVolume() > 0 && !useAudioMerge;
            // The single-file video chain starts from input 0's video stream; the first stage
            // appended below reads from this label.
            strArgFileterComplexVideoFile.append("[0:v]");
            //视频淡入淡出
            useVideoFade = tranSource.getVideoFadeDuration() > 0 && tranSource.getVideoFadeDuration() < timeLength;
            // A fade applies only when it is shorter than the source, so that fade-out has room to
            // start.
            inputIndex = 1;
        }

        //格式化视频画面
        TranCrop tranCrop = transcodePara.getCrop();
        // Negative offsets become 0. The crop must be strictly smaller than the output in both
        // dimensions or it is dropped, so a 1280-wide crop of a 1280-wide video is ignored.
        // Offsets are then pulled back to fit: width 1280, crop 720, x 700 gives 1420 > 1280, so x
        // becomes 560.
        if (tranCrop != null) {
            boolean allow = true;
            if (tranCrop.getX() < 0) {
                tranCrop.setX(0);
            }
            if (tranCrop.getY() < 0) {
                tranCrop.setY(0);
            }
            if (tranCrop.getWidth() >= outWidth || tranCrop.getHeight() >= outHeight) {
                allow = false;
                LogUtil.instance().w(TAG, "tranCrop width: " + tranCrop.getWidth() + " >= outWidth: " + outWidth + " or tranCrop height: "
                        + tranCrop.getHeight() + " >= outHeight: " + outHeight + "  so cancel tranCrop");
            }

            if (allow && tranCrop.getWidth() > 0 && tranCrop.getHeight() > 0) {
                useVideoCrop = true;

                if (tranCrop.getWidth() + tranCrop.getX() > outWidth) {
                    tranCrop.setX(outWidth - tranCrop.getWidth());
                }
                if (tranCrop.getHeight() + tranCrop.getY() > outHeight) {
                    tranCrop.setY(outHeight - tranCrop.getHeight());
                }
                LogUtil.instance().i(TAG, "doShortVideoProcess useCrop  " + tranCrop.toString());
            }
        }

        //视频缩放，ratio(0~1)，如果先裁剪 那么根据裁剪的最终宽高来缩放
        TranScale tranScale = transcodePara.getScale();
        // The ratio must lie strictly between 0 and 1. It applies to the crop size when cropping,
        // otherwise to the output size, and the product is truncated: a 720x720 crop at 0.5
        // becomes 360x360.
        if (tranScale != null) {
            float ratio = tranScale.getRatio();
            if (ratio <= 0 || ratio >= 1) {
                LogUtil.instance().w(TAG, "tranScale ratio = " + tranScale.getRatio() + " so cancel tranScale");
            } else {
                int currentWidth = outWidth;
                int currentHeight = outHeight;
                if (useVideoCrop) {
                    currentWidth = tranCrop.getWidth();
                    currentHeight = tranCrop.getHeight();
                }
                tranScale.width = (int) (currentWidth * ratio);
                tranScale.height = (int) (currentHeight * ratio);

                useVideoScale = true;
                LogUtil.instance().i(TAG, "tranScale ratio = " + tranScale.getRatio() + " so set width = " + tranScale.width + " height = " + tranScale.height);
            }
        }

        //视频时长裁剪
        TranTimeCut tranTimeCut = transcodePara.getTimeCut();
        // A start outside 0 to timeLength becomes 0. A negative or overlong duration becomes 0,
        // and duration is capped so start plus duration fits: length 10000 ms, start 8000,
        // duration 5000 gives duration 2000. A zero duration leaves the cut off. When the cut
        // applies, timeLength becomes the cut length.
        if (tranTimeCut != null) {
            if (tranTimeCut.getStart() < 0 || tranTimeCut.getStart() > timeLength) {
                tranTimeCut.setStart(0);
            }
            if (tranTimeCut.getDuration() < 0 || tranTimeCut.getDuration() > timeLength) {
                tranTimeCut.setDuration(0);
            }
            if (tranTimeCut.getStart() + tranTimeCut.getDuration() > timeLength) {
                tranTimeCut.setDuration(timeLength - tranTimeCut.getStart());
            }

            if (tranTimeCut.getStart() >= 0 && tranTimeCut.getDuration() > 0) {
                useVideoTimeCut = true;
                timeLength = tranTimeCut.getDuration();
                LogUtil.instance().i(TAG, "doShortVideoProcess useTimeCut  " + tranTimeCut.toString());
            }
        }

        //视频滤镜处理
        TranFilter tranFilter = transcodePara.getFilter();
        // The filter is enabled when any value differs from neutral: brightness 0, contrast 1, hue
        // 0, saturation 1, sharpenness 0.
        if (tranFilter != null) {
            if (tranFilter.getBrightness() != 0
                    || tranFilter.getContrast() != 1
                    || tranFilter.getHue() != 0
                    || tranFilter.getSaturation() != 1
                    || tranFilter.getSharpenness() != 0) {
                LogUtil.instance().i(TAG, "doShortVideoProcess useFilter  " + tranFilter.toString());
                useVideoFilter = true;
            }
        }

        //视频重设尺寸
        if (useVideoScale) {
            // Scale takes priority because its size was already computed from the crop size when
            // both are set.
            outWidth = tranScale.width;
            outHeight = tranScale.height;
        } else if (useVideoCrop) {
            outWidth = tranCrop.getWidth();
            outHeight = tranCrop.getHeight();
        }
        LogUtil.instance().i(TAG, "finally outWidth = " + outWidth + " outHeight = " + outHeight);
        // The minimum output is 176x144 = 25344 pixels; for example 160x120 = 19200 is rejected
        // with 11.
        if (outWidth * outHeight < 176 * 144) {
            LogUtil.instance().e(TAG, "outWidth * outHeight < 176*144 so cancel transcode");
            return 11;
        }

        //水印
        TranWaterMark[] tranWaterMarks = transcodePara.getWaterMarks();
        // Processing stops at the first invalid watermark, and the ones before it stay in use. A
        // bitmap larger than the output is scaled to half the output width with its aspect kept:
        // output 640 wide, bitmap 800x400 becomes 320x160. Pixels are copied into a byte array for
        // native use.
        if (tranWaterMarks != null && tranWaterMarks.length > 0) {
            for (TranWaterMark waterMark : tranWaterMarks) {
                Bitmap bitmap = waterMark.getBitmap();
                if (bitmap == null
                        || waterMark.getStart() < 0
                        || waterMark.getDuration() <= 0) {
                    //参数出错,停止处理后续水印
                    LogUtil.instance().e(TAG, "WaterMark para error bitmap:" + bitmap + " start: " + waterMark.getStart() + " duration: " + waterMark.getDuration());
                    break;
                }
                useVideoWater = true;
                if (bitmap.getWidth() > outWidth || bitmap.getHeight() > outHeight) {
                    //水印图太大，需要缩放,以outwidth 为准缩放0.5倍
                    LogUtil.instance().w(TAG, "WaterMark size is bigger than video size so scale WaterMark");
                    bitmap = Bitmap.createScaledBitmap(bitmap, outWidth / 2, (outWidth / 2 * bitmap.getHeight() / bitmap.getWidth()), false);
                    waterMark.setBitmap(bitmap);
                }
                ByteBuffer b = ByteBuffer.allocate(bitmap.getByteCount());
                bitmap.copyPixelsToBuffer(b);
                waterMark.bitmapBuffer = b.array();
            }
        }

        //TranDynamicWater
        TranDynamicWater tranDynamicWater = transcodePara.getDynamicWater();
        // Only used when there is at least one frame, the start is non-negative and the duration
        // is positive. Oversized frames are scaled to exactly half the output size without keeping
        // aspect, so a 1280x720 output gives 640x360 frames. Buffers are added in the same order
        // as the bitmaps.
        if (tranDynamicWater != null && tranDynamicWater.getBitmapArray() != null &&
                tranDynamicWater.getBitmapArray().length > 0 && tranDynamicWater.getStart() >= 0 &&
                tranDynamicWater.getDuration() > 0) {
            // 水印图太大时缩放为输出宽高的一半
            tranDynamicWater.bufferArray = new ArrayList<>(tranDynamicWater.getBitmapArray().length);
            for (int i = 0; i < tranDynamicWater.getBitmapArray().length; i++) {
                Bitmap bitmap = tranDynamicWater.getBitmapArray()[i];
                if (bitmap.getWidth() > outWidth || bitmap.getHeight() > outHeight) {
                    LogUtil.instance().w(TAG, "TranDynamicWater size is bigger than video size so scale TranDynamicWater");
                    bitmap = Bitmap.createScaledBitmap(bitmap, (outWidth / 2), (outHeight / 2), false);
                    tranDynamicWater.getBitmapArray()[i] = bitmap;
                    LogUtil.instance().w(TAG, "TranDynamicWater reset size width: " + bitmap.getWidth() + " height: " + bitmap.getHeight());
                }
                ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
                bitmap.copyPixelsToBuffer(byteBuffer);
                tranDynamicWater.bufferArray.add(byteBuffer.array());
            }
            useDynamicWater = true;
        }

        // 开启滤镜/水印功能时通过 lsVideoMediaCodec 处理画面
        colourAdjust = (useVideoFilter || useVideoWater || useDynamicWater);
        if ((colourAdjust)) {
            mYUVCallBack = new lsVideoMediaCodec();
        }
        if (mYUVCallBack != null && mContext != null) {
            mYUVCallBack.initEffect(mContext, outWidth, outHeight, useVideoFilter);
            if (useVideoFilter) {
                mYUVCallBack.setFilter(tranFilter.getBrightness(),
                        tranFilter.getContrast(),
                        tranFilter.getSaturation(),
                        tranFilter.getHue(),
                        tranFilter.getSharpenness());
            }
            if (useVideoWater) {
                mYUVCallBack.setWaterList(tranWaterMarks);

            }
            if(useDynamicWater){
                mYUVCallBack.setDynamicWater(tranDynamicWater);
            }

        }

        // Plans the stage counts. Multi-file concat is one video and one audio stage, and crop,
        // scale and fade add one video stage each. Mixing disables the separate volume stage and
        // counts as one audio stage. A single file with crop and scale gets a video count of 2.
        if (multiFile) {
            mVideoProcessCount++;
            mAudioProcessCount++;
        }
        if (useVideoCrop) mVideoProcessCount++;
        if (useVideoScale) mVideoProcessCount++;
        if (useVideoFade) mVideoProcessCount++;
        if (useAudioMerge) {
            useAudioVolume = false;
            mAudioProcessCount++;
        }
        if (useAudioVolume) mAudioProcessCount++;

        //视频操作生成画面复合串
        int videoFilterIndex = 0;
        int audioFilterIndex = 0;
        // Fits each source into the merge size: it scales, crops to an integer size if needed, and
        // pads with black to the exact merge size. Each file's chain ends in [vout i], with
        // [vinner i_k] labels between stages.
        if (multiFile) {
            int videoComplexIndex = 0;
            for (int i = 0; i < tranSource.getFilePaths().length; i++) {
                videoComplexIndex = 0;
                int filterComplexIndex = 0;
                int tmpWidth = tranSource.getMergeWidth();
                int tmpHeight = tranSource.getMergeHeight();
                int videoScaleWidth = tmpWidth;
                int videoCropWidth = 0;
                int videoCropHeight = 0;
                int videoCropX = 0;
                int videoCropY = 0;
                boolean useScale = false;
                boolean useCrop = false;
                boolean usePad = false;
                metaData = multiMetaList.get(i);
                // Wider than the merge aspect: scale to the merge width and pad vertically. With
                // 1920x1080 into 720x720, 1080*720 divides evenly by 1920, so the result is
                // scale=720x405 and pad=720:720:0:157.
                if ((metaData.width * 1.0 / metaData.height) > (tmpWidth * 1.0 / tmpHeight)) {
                    //需要裁剪宽
                    if ((metaData.height * tmpWidth % metaData.width) != 0) {
                        int tmpCropWidth = 0;
                        // Finds the smallest extra width that gives an integer scaled height. With
                        // 1280x720 into 500x500 the extra is 12, so the result is scale=512x288,
                        // crop=500:288:6:0, pad=500:500:0:106.
                        for (tmpCropWidth = 0; ((tmpWidth + tmpCropWidth) * metaData.height % metaData.width) != 0; tmpCropWidth++) {
                            ;
                        }
                        videoScaleWidth = tmpWidth + tmpCropWidth;
                        videoCropWidth = tmpWidth;
                        videoCropHeight = metaData.height * videoScaleWidth / metaData.width;
                        videoCropX = tmpCropWidth / 2;
                        tmpHeight = videoCropHeight;
                        useCrop = true;
                    } else {
                        tmpHeight = metaData.height * tmpWidth / metaData.width;
                    }
                    if (videoScaleWidth != metaData.width) { //检查缩放
                        useScale = true;
                    }
                    usePad = true;
                } else if ((metaData.width * 1.0 / metaData.height) < (tmpWidth * 1.0 / tmpHeight)) {
                    //需要裁剪高
                    if ((metaData.width * tmpHeight % metaData.height) != 0) {
                        int tmpCropHeight = 0;
                        for (tmpCropHeight = 0; ((tmpHeight + tmpCropHeight) * metaData.width % metaData.height) != 0; tmpCropHeight++) {
                            ;
                        }
                        videoCropWidth = metaData.width * (tmpHeight + tmpCropHeight) / metaData.height;
                        videoCropHeight = tmpHeight;
                        videoCropY = tmpCropHeight / 2;
                        videoScaleWidth = videoCropWidth;
                        tmpHeight = tmpHeight + tmpCropHeight;
                        useCrop = true;
                    } else {
                        videoScaleWidth = metaData.width * tmpHeight / metaData.height;
                    }

                    if (tmpHeight != metaData.height) { //检查缩放
                        useScale = true;
                    }
                    usePad = true;
                } else if (metaData.width * tmpHeight == metaData.height * tmpWidth && metaData.width != tmpWidth) {
                    //按比例缩放
                    useScale = true;
                }
                int videoScaleHeight = tmpHeight;
                //检查合成前是否需要淡入淡出,高宽不变则不需要缩放
                if ((tranSource.getVideoFadeDuration() >= metaData.duration)) {
                    LogUtil.instance().w(TAG, "VideoFadeDuration >= source file duration so reset 0");
                    tranSource.setVideoFadeDuration(0);
                }
                // Counts this file's stages so the last one writes [vout i] and earlier ones write
                // [vinner i_k].
                if (tranSource.getVideoFadeDuration() > 0) videoComplexIndex++;
                if (useScale) videoComplexIndex++;
                if (useCrop) videoComplexIndex++;
                if (usePad) videoComplexIndex++;

                // Times are converted from ms to whole seconds by integer division: fade 1500 ms
                // in a 10000 ms file gives fade-in d=1 and fade-out st=8 d=1.
                if (tranSource.getVideoFadeDuration() > 0) { //淡入淡出时间调节
                    strArgVideoFadeInOut.append("[" + inputIndex + ":v]");
                    strArgVideoFadeInOut.append("fade=t=in:st=0:d=" + tranSource.getVideoFadeDuration() / 1000 + ":alpha=0,");
                    strArgVideoFadeInOut.append("fade=t=out:st=" + (metaData.duration - tranSource.getVideoFadeDuration()) / 1000 + ":d=" + tranSource.getVideoFadeDuration() / 1000 + ":alpha=0");
                    if (filterComplexIndex < videoComplexIndex - 1) {
                        strArgVideoFadeInOut.append("[vinner" + i + "_" + filterComplexIndex + "]");
                    } else {
                        strArgVideoFadeInOut.append("[vout" + i + "]");
                    }
                    filterComplexIndex++;
                    strArgVideoFadeInOut.append(";");
                }

                // Every stage reads either the raw input stream, when it is first, or the previous
                // stage's inner label.
                if (useScale) {
                    if (filterComplexIndex == 0) {
                        strArgVideoFadeInOut.append("[" + inputIndex + ":v]");
                    } else {
                        strArgVideoFadeInOut.append("[vinner" + i + "_" + (filterComplexIndex - 1) + "]");
                    }
                    strArgVideoFadeInOut.append(strArgNSStringVS).append(videoScaleWidth + "x" + videoScaleHeight);
                    if (filterComplexIndex < videoComplexIndex - 1) {
                        strArgVideoFadeInOut.append("[vinner" + i + "_" + (filterComplexIndex) + "]");
                    } else {
                        strArgVideoFadeInOut.append("[vout" + i + "]");
                    }
                    filterComplexIndex++;
                    strArgVideoFadeInOut.append(";");
                }

                if (useCrop) {
                    if (filterComplexIndex == 0) {
                        strArgVideoFadeInOut.append("[" + inputIndex + ":v]");
                    } else {
                        strArgVideoFadeInOut.append("[vinner" + i + "_" + (filterComplexIndex - 1) + "]");
                    }
                    strArgVideoFadeInOut.append(strArgNSStringVC).append(videoCropWidth + ":" + videoCropHeight + ":" + videoCropX + ":" + videoCropY);
                    if (filterComplexIndex < videoComplexIndex - 1) {
                        strArgVideoFadeInOut.append("[vinner" + i + "_" + (filterComplexIndex) + "]");
                    } else {
                        strArgVideoFadeInOut.append("[vout" + i + "]");
                    }
                    filterComplexIndex++;
                    strArgVideoFadeInOut.append(";");
                }

                // Pads to the merge size, centred on the cropped or scaled size, with black fill.
                if (usePad) {
                    if (filterComplexIndex == 0) {
                        strArgVideoFadeInOut.append("[" + inputIndex + ":v]");
                    } else {
                        strArgVideoFadeInOut.append("[vinner" + i + "_" + (filterComplexIndex - 1) + "]");
                    }
                    strArgVideoFadeInOut.append(strArgNSStringVP).append(tranSource.getMergeWidth() + ":" + tranSource.getMergeHeight() + ":");
                    if (useCrop) {
                        strArgVideoFadeInOut.append((tranSource.getMergeWidth() - videoCropWidth) / 2 + ":" + (tranSource.getMergeHeight() - videoCropHeight) / 2);
                    } else {
                        strArgVideoFadeInOut.append((tranSource.getMergeWidth() - videoScaleWidth) / 2 + ":" + (tranSource.getMergeHeight() - videoScaleHeight) / 2);
                    }

                    strArgVideoFadeInOut.append(":black");
                    if (filterComplexIndex < videoComplexIndex - 1) {
                        strArgVideoFadeInOut.append("[vinner" + i + "_" + (filterComplexIndex) + "]");
                    } else {
                        strArgVideoFadeInOut.append("[vout" + i + "]");
                    }
                    filterComplexIndex++;
                    strArgVideoFadeInOut.append(";");
                }

                //添加到需要合成的文件列表
                if (tranSource.getVideoFadeDuration() > 0 || useScale || usePad) {
                    // In multi-file mode inputIndex starts at 0 and rises once per file, so it
                    // equals i here. Crop arises only in the branches that also pad, so these
                    // flags cover every file that got a chain.
                    strArgNSVconcatNum.append("[vout" + inputIndex + "]");
                } else {
                    strArgNSVconcatNum.append("[" + inputIndex + ":v]");
                }

                // The leading ";" separates the audio concat from the video part once the two are
                // joined in the total graph.
                if (i == 0) {
                    strArgNSAconcatNum.append(";");
                }
                strArgNSAconcatNum.append("[" + inputIndex + ":a]");
                inputIndex++;
            }
            // Concatenates the prepared videos. The output is [v0] when more video stages follow,
            // otherwise [v]; with a crop after the merge the count is 2, so concat writes [v0] and
            // crop reads it.
            strArgNSVconcatNum.append("concat=n=" + tranSource.getFilePaths().length);
            strArgFileterComplexVideoFile.append(strArgVideoFadeInOut).append(strArgNSVconcatNum).append(":v=1:a=0[v" + (videoFilterIndex++ < mVideoProcessCount - 1 ? (videoFilterIndex - 1) : "") + "]");
            strArgNSAconcatNum.append("concat=n=" + tranSource.getFilePaths().length);
            // Audio concat writes [a0] when a mix stage follows, otherwise [aout].
            strArgFileterComplexAudioFile.append(strArgNSAconcatNum).append(":v=0:a=1[a" + (audioFilterIndex++ < mAudioProcessCount - 1 ? (audioFilterIndex - 1) + "]" : "out]"));
        }


        // After an earlier stage, a new graph segment reads the previous [vN]. In single-file mode
        // the first stage follows the [0:v] prefix directly.
        if (useVideoCrop) {
            if (videoFilterIndex > 0) {
                strArgFileterComplexVideoFile.append(";").append("[v" + (videoFilterIndex - 1) + "]");
            }
            strArgFileterComplexVideoFile.append(strArgNSStringCrop).append("=").append(tranCrop.getWidth() + ":" + tranCrop.getHeight() + ":" + tranCrop.getX() + ":" + tranCrop.getY());
            strArgFileterComplexVideoFile.append("[v" + (videoFilterIndex++ < mVideoProcessCount - 1 ? (videoFilterIndex - 1) : "") + "]");
        }

        if (useVideoScale) {
            if (videoFilterIndex > 0) {
                strArgFileterComplexVideoFile.append(";").append("[v" + (videoFilterIndex - 1) + "]");
            }
            strArgFileterComplexVideoFile.append(strArgNSStringVS).append(tranScale.width + "x" + tranScale.height);
            strArgFileterComplexVideoFile.append("[v" + (videoFilterIndex++ < mVideoProcessCount - 1 ? (videoFilterIndex - 1) : "") + "]");
        }

        // The fade is offset by the cut start. Start 5000, cut length 10000 and fade 2000 give
        // fade-in st=5 d=2 and fade-out st=13 d=2.
        if (useVideoFade) {
            if (videoFilterIndex > 0) {
                strArgFileterComplexVideoFile.append(";").append("[v" + (videoFilterIndex - 1) + "]");
            }
            //操作起始时间
            strArgFileterComplexVideoFile
                    .append("fade=t=in:st=")
                    .append(useVideoTimeCut ? (tranTimeCut.getStart() / 1000) : 0)
                    .append(":d=")
                    .append(tranSource.getVideoFadeDuration() / 1000);
            strArgFileterComplexVideoFile.append(",fade=t=out:st=")
                    .append(useVideoTimeCut ? ((tranTimeCut.getStart() + timeLength - tranSource.getVideoFadeDuration()) / 1000) : ((timeLength - tranSource.getVideoFadeDuration()) / 1000))
                    .append(":d=").append(tranSource.getVideoFadeDuration() / 1000);
            strArgFileterComplexVideoFile.append("[v" + (videoFilterIndex++ < mVideoProcessCount - 1 ? (videoFilterIndex - 1) : "") + "]");
        }

        // With no video stage, the video chain is left out of the total graph and no bitrate is
        // set; needTranscode is also passed to native code.
        if (mVideoProcessCount == 0) {//视频无操作,视频复合串不参与合成
            strArgFileterComplexVideoFile.append("concat=n=1:v=1:a=0[v]");
            needTranscode = false;
        } else {
            needTranscode = true;
        }

        //音频操作生成声音复合串
        //检查音频合成音量,若果视频画面进过合成操作则应从[a](多文件）开始
        if (useAudioVolume) {
            // Volume outside 0 to 2 is reset to 1, so 3.0 becomes 1.0. In single-file mode this is
            // the only audio stage, so it writes [aout].
            if (tranSource.getAudioVolume() < 0.0f || tranSource.getAudioVolume() > 2.0f) tranSource.setAudioVolume(1f);
            if (audioFilterIndex > 0) {
                strArgFileterComplexAudioFile.append(";").append("[a" + (audioFilterIndex - 1) + "]");
            } else {
                strArgFileterComplexAudioFile.append(";").append("[0:a]");
            }
            strArgFileterComplexAudioFile.append("volume=").append(tranSource.getAudioVolume());
            strArgFileterComplexAudioFile.append("[a");
            if (audioFilterIndex < mAudioProcessCount - 1) {
                strArgFileterComplexAudioFile.append(audioFilterIndex).append("];");
            } else {
                strArgFileterComplexAudioFile.append("out]");
            }
            audioFilterIndex++;
        }

        // Number of mix-audio copies in the graph; they refer to inputs inputIndex up to
        // inputIndex + loopCount - 1 and the count is passed to native code.
        int loopCount = 0;
        // The source audio, raw or after concat, is resampled to 44100 Hz so its format matches
        // the mix copies, gets its volume applied, and becomes [ainner0].
        if (useAudioMerge) {
            if (tranSource.getAudioVolume() < 0.0f || tranSource.getAudioVolume() > 2.0f) tranSource.setAudioVolume(1f);
            if (tranMixAudio.getMixVolume() < 0.0f || tranMixAudio.getMixVolume() > 2.0f) tranMixAudio.setMixVolume(1f);

            if (audioFilterIndex > 0) {
                strArgFileterComplexAudioFile.append(";").append("[a" + (audioFilterIndex - 1) + "]");
            } else {
                strArgFileterComplexAudioFile.append(";").append("[0:a]");
            }
            String sampleRate = "44100";
            strArgFileterComplexAudioFile.append("aformat=sample_rates=" + sampleRate + ",");
            strArgFileterComplexAudioFile.append("volume=").append(tranSource.getAudioVolume());
            strArgFileterComplexAudioFile.append("[ainner" + 0 + "];");

            // A negative fade, or one longer than the output, becomes 0.
            if (tranMixAudio.getFadeDuration() < 0 || tranMixAudio.getFadeDuration() > timeLength) tranMixAudio.setFadeDuration(0);

            // Probes the mix file again to get its duration for the loop count.
            MediaMetadata pcmAudioMix = new MediaMetadata();
            metaData = pcmAudioMix.getMediaInfo(tranMixAudio.getFilePath());
            // Enough copies to cover the output: 25000 ms of video and a 10000 ms mix give
            // 25000/10000 + 1 = 3 copies, and an exact multiple still adds one. Each copy gets the
            // same fade, 44100 Hz format and mix volume, labelled [ainner1] onward, then all are
            // concatenated into [aloop].
            if (timeLength > metaData.duration) {//视频长于混音文件,需要对文件进行循环处理
                loopCount = timeLength / metaData.duration;
                loopCount += 1;
                //循环合成音频添加淡入淡出效果
                if (tranMixAudio.getFadeDuration() >= 0) {
                    // A 3000 ms fade on a 10000 ms mix file gives afade in d=3 and afade out st=7
                    // d=3 for each copy.
                    strArgAudioFadeInOut.append("afade=t=in:st=0:d=").append(tranMixAudio.getFadeDuration() / 1000)
                            .append(",afade=t=out:st=")
                            .append((metaData.duration - tranMixAudio.getFadeDuration()) / 1000).append(":d=")
                            .append(tranMixAudio.getFadeDuration() / 1000).append(",aformat=sample_rates=44100").append(",volume=").append(tranMixAudio.getMixVolume());
                } else {
                    tranMixAudio.setFadeDuration(0);
                }
                StringBuilder sb = new StringBuilder();
                sb.append("");
                for (int mix = 0; mix < loopCount; mix++) {
                    sb.append("[ainner" + (mix + 1) + "]");
                    sb.append(" ");
                    strArgFileterComplexAudioFile.append("[" + (mix + inputIndex) + ":a]");
                    strArgFileterComplexAudioFile.append(" ");
                    strArgFileterComplexAudioFile.append(strArgAudioFadeInOut.toString());
                    strArgFileterComplexAudioFile.append("[ainner" + (mix + 1) + "]");
                    strArgFileterComplexAudioFile.append(";");
                }
                strArgFileterComplexAudioFile.append(sb.toString());
                strArgFileterComplexAudioFile.append(" concat=n=" + loopCount);
                strArgFileterComplexAudioFile.append(":v=0:a=1");
                strArgFileterComplexAudioFile.append(strArgLoopAudioFileOut);

            } else {//视频长度不超过混音文件长度,不循环
                // A single copy still goes through a one-input concat so its output is labelled
                // [aloop] like the loop branch.
                loopCount = 1;

                if (tranMixAudio.getFadeDuration() >= 0) {
                    strArgAudioFadeInOut.append("afade=t=in:st=0:d=").append(tranMixAudio.getFadeDuration() / 1000).append(",afade=t=out:st=").append((metaData.duration - tranMixAudio.getFadeDuration()) / 1000).append(":d=").append(tranMixAudio.getFadeDuration() / 1000).append(",aformat=sample_rates=44100")
                            .append(",volume=").append(tranMixAudio.getMixVolume());
                }

                StringBuilder sb = new StringBuilder();
                sb.append("[ainner" + 1 + "]");
                strArgFileterComplexAudioFile.append("[" + inputIndex + ":a]");
                strArgFileterComplexAudioFile.append(" ");
                strArgFileterComplexAudioFile.append(strArgAudioFadeInOut.toString());
                strArgFileterComplexAudioFile.append(sb.toString());
                strArgFileterComplexAudioFile.append(";");
                strArgFileterComplexAudioFile.append(sb.toString() + " ");
                strArgFileterComplexAudioFile.append(" concat=n=" + 1);
                strArgFileterComplexAudioFile.append(":v=0:a=1");
                strArgFileterComplexAudioFile.append(strArgLoopAudioFileOut);
            }

            //原声与混音文件混合
            strArgFileterComplexAudioFile.append(";[ainner" + 0 + "]");
            // amix with duration=first makes the output follow the length of [ainner0], the source
            // audio, so extra looped mix audio is dropped.
            strArgFileterComplexAudioFile.append(strArgLoopAudioFileOut.toString());
            strArgFileterComplexAudioFile.append("amix=inputs=2:duration=first:dropout_transition=2[aout]");


        } else {
            // With no audio stage, [0:a] passes through a one-input concat so [aout] always exists
            // for the -map target.
            if (audioFilterIndex == 0) {
                strArgFileterComplexAudioFile.append(";");
                strArgFileterComplexAudioFile.append("[0:a]");
                strArgFileterComplexAudioFile.append("concat=n=1:v=0:a=1[aout]");
            }
        }

        //填充要操作的filter
        if (needTranscode) {
            // The total graph is the video part (when there is one) followed by the audio part,
            // whose segments each start with ";".
            strArgFileterComplexTotalFile.append(strArgFileterComplexVideoFile);
        }
        strArgFileterComplexTotalFile.append(strArgFileterComplexAudioFile);

        // Builds HH:MM:SS with the hour fixed at 00 and zero-padded minutes and seconds: a 75000
        // ms start gives 00:01:15. The duration is in whole seconds, so 2500 ms gives 2.
        if (useVideoTimeCut) {
            int begin_min = tranTimeCut.getStart() / 1000 / 60;
            int begin_second = tranTimeCut.getStart() / 1000 % 60;
            StringBuilder minSb = new StringBuilder();
            StringBuilder secondSb = new StringBuilder();
            if (begin_min < 10) {
                minSb.append("0").append(begin_min);
            } else {
                minSb.append(begin_min);
            }

            if (begin_second < 10) {
                secondSb.append("0").append(begin_second);
            } else {
                secondSb.append(begin_second);
            }

            strArgNSStringBeginTS.append("00").append(":").append(minSb.toString()).append(":").append(secondSb.toString());
            strArgNSStringDurationS.append(tranTimeCut.getDuration() / 1000);
        }

        if (needTranscode) {
            // Bitrate is width x height x fps / 10, defaulting to 30 fps; long math keeps the
            // product from overflowing int. For 1280x720 at 30 fps: 921600 x 30 x 10 / 100 =
            // 2764800.
            int bitrate = (int) (10L * outWidth * outHeight * (frame_rate > 0 ? frame_rate : 30) / 100);
            LogUtil.instance().i(TAG, "outWidth = " + outWidth + " outHeight = " + outHeight + "  set bitrate = " + bitrate);
            strArgNSStringBitrate.append(bitrate);
        }

        // The output callback is registered with native code before the run and removed from the
        // parameters afterwards.
        TranscodingNative.NativeCallBack fFmpegCB = transcodePara.getOut().getCallBack();
        if (fFmpegCB != null) {
            TranscodingNative.FfmpegTranscodingInit(fFmpegCB);
        }
        // Set just before the native call so stopVODProcess can delete the partial output during
        // the run.
        mOutFilePath = transcodePara.getOut().getFilePath();

        LogUtil.instance().i(TAG, String.format(Locale.getDefault(),
                "FfmpegShortVideoProcess \nsingle file = %b \nfile name = %s \nmultiFile = %b \n" +
                        "multiFile len = %d \nuseAudioVolume = %b \nuseAudioMerge = %b \n" +
                        "mixAudio path = %s \nloopCount = %d \nmOutFilePath = %s \n" +
                        "strArgNSStringI = %s \nstrArgNSStringF = %s \nstrArgNSStringY = %s \n" +
                        "strArgNSStringFilter = %s \nstrArgFileterComplexTotalFile = %s \n" +
                        "strArgNSStringMAP = %s \nstrArgNSStringBVB = %s \n" +
                        "strArgMergeAudioFileMapAout = %s \nstrArgNSStringCV = %s \n" +
                        "strArgNSStringH264 = %s \nstrArgNSStringPIXFMT = %s \nstrArgNSStringI420 = %s \n" +
                        "strArgNSStringBV = %s \nstrArgNSStringBitrate = %s\n" +
                        "useTimeCut = %b \nstrArgNSStringSS = %s \nstrArgNSStringBeginTS = %s \n" +
                        "strArgNSStringT = %s \nstrArgNSStringDurationS = %s \n" +
                        "totalDuration = %d \nneedTranscode = %b \nm_useHwEnc = %b \n" +
                        "m_useColourAdjust = %b \nhas_audio = %b \nmYUVCallBack = %s",
                !multiFile, multiFile ? null : tranSource.getFilePaths()[0], multiFile, tranSource.getFilePaths().length, useAudioVolume, useAudioMerge,
                tranMixAudio == null ? null : tranMixAudio.getFilePath(), loopCount, mOutFilePath, strArgNSStringI, strArgNSStringF,
                strArgNSStringY, strArgNSStringFilter, strArgFileterComplexTotalFile, strArgNSStringMAP, strArgNSStringBVB,
                strArgMergeAudioFileMapAout, strArgNSStringCV, strArgNSStringH264, strArgNSStringPIXFMT, strArgNSStringI420,
                strArgNSStringBV, strArgNSStringBitrate, useVideoTimeCut, strArgNSStringSS, strArgNSStringBeginTS, strArgNSStringT,
                strArgNSStringDurationS, timeLength / 1000, needTranscode, false, mYUVCallBack != null, true, mYUVCallBack));

        // Runs the job synchronously on this thread. The second-source and extra-input arguments
        // are fixed at false, null or 0, the length is passed in seconds, and the colour-adjust
        // flag is true whenever an effect object exists.
        int result = TranscodingNative.FfmpegShortVideoProcess(!multiFile, multiFile ? null : tranSource.getFilePaths()[0],
                multiFile, tranSource.getFilePaths(), tranSource.getFilePaths().length, false, null, false, null, 0,
                useAudioVolume, useAudioMerge, tranMixAudio == null ? null : tranMixAudio.getFilePath(), loopCount, mOutFilePath,
                strArgNSStringI.toString(), strArgNSStringF.toString(), strArgNSStringY.toString(),
                strArgNSStringFilter.toString(), strArgFileterComplexTotalFile.toString(), strArgNSStringMAP.toString(),
                strArgNSStringBVB.toString(), strArgMergeAudioFileMapAout.toString(), strArgNSStringCV.toString(),
                strArgNSStringH264.toString(), strArgNSStringPIXFMT.toString(), strArgNSStringI420.toString(),
                strArgNSStringBV.toString(), strArgNSStringBitrate.toString(), useVideoTimeCut, strArgNSStringSS.toString(),
                strArgNSStringBeginTS.toString(), strArgNSStringT.toString(), strArgNSStringDurationS.toString(),
                timeLength / 1000, needTranscode, false, mYUVCallBack != null, true, mYUVCallBack);

        if (fFmpegCB != null) {
            transcodePara.getOut().setCallBack(null);
        }
        // Recycles the watermark bitmaps, including the caller's own objects, so callers cannot
        // reuse them after the job; the byte buffers are released as well.
        if (useVideoWater) {
            for (TranWaterMark waterMark : tranWaterMarks) {
                Bitmap bitmap = waterMark.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                waterMark.bitmapBuffer = null;
            }
        }
        // Every dynamic watermark frame is recycled, including frames replaced by scaled copies
        // earlier.
        if (useDynamicWater) {
            for(Bitmap bitmap : tranDynamicWater.getBitmapArray()) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            tranDynamicWater.bufferArray = null;
        }

        // Any native failure deletes whatever output was written and maps to code 11.
        if (result != 0) {
            File file = new File(mOutFilePath);
            if (file.exists() && !file.delete()) {
                LogUtil.instance().w(TAG, "delete " + mOutFilePath + " failed");
            }
            LogUtil.instance().i(TAG, "doShortVideoProcess failed ret = " + result);
            return 11;
        }
        LogUtil.instance().i(TAG, "doShortVideoProcess success");
        return 0;
    }

    /**
     * Called from another thread while VODProcess is blocked in the native call. It asks native
     * code to stop and deletes the output file; it does nothing when no job is running.
     */
    private void interruptShortVideoProcess() {
        if (mTranscoding) {
            LogUtil.instance().i(TAG, "FfmpegTranscodingInterrupt");
            TranscodingNative.FfmpegTranscodingInterrupt();
            if (mOutFilePath != null) {
                if (!new File(mOutFilePath).delete()) {
                    LogUtil.instance().w(TAG, "delete " + mOutFilePath + " failed");
                }
            }
        }
    }

    /**
     * Clears the output path first so a later stop request no longer deletes the file. It then
     * releases native state and the effect object, so the next job creates a new effect object
     * only if it needs one.
     */
    private void uninitShortVideoProcess() {
        mOutFilePath = null;
        LogUtil.instance().i(TAG, "FfmpegUninitTranscoding");
        TranscodingNative.FfmpegUninitTranscoding();
        if (mYUVCallBack != null) {
            mYUVCallBack.unInitEffect();
            mYUVCallBack = null;
        }
    }

}
