/*
 * Wraps an Android H.264 MediaCodec encoder and a VideoEffect stage that changes raw YUV frames in
 * place. CheckVideoMediaCODEC picks a planar or semi-planar color format into mFormat.
 * InitMediaCODECVideoEncoder configures and starts the codec with that format.
 * EncodeMediaCODECVideoEncoder feeds one frame and drains the output that is ready, and
 * UnInitMediaCODECVideoEncoder stops and releases the codec. Separately, initEffect, setFilter and
 * the watermark setters prepare state that YUVProcess applies to each frame in this order:
 * filtering, static watermarks, then the animated watermark.
 */
package com.netease.transcoding;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Range;

import com.netease.transcoding.util.LogUtil;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.effect.VideoEffectFactory;

import java.io.IOException;
import java.nio.ByteBuffer;

public class lsVideoMediaCodec extends Thread {
	private static final String TAG = "lsVideoMediaCodec";
	private static final String MINE_TYPE = "video/avc";
	private MediaCodec mVideoMediaCodec;

	/**
	 * Number of output chunks from the latest encode call; it is reset at init and at the start of
	 * each encode, and serves as the write index into torrent_len.
	 */
	private int mOutputLengthNum =0;

	// 下列机型在宽不能被16整除时不使用mediacodec编码
	private class Blacklist{
	    private String mModel;
	    private int mApi;
	    public Blacklist(String model,int api){
	        mModel = model;
	        mApi = api;
	    }
	    public String getModel(){
	        return mModel;
	    }
	    public int getApi(){
	        return mApi;
	    }
	}
	/**
	 * Devices are matched on the exact Build.MODEL string and the exact SDK_INT, so the same model
	 * on another API level is not matched.
	 */
	Blacklist[] g_blacklist = {
	        new Blacklist("M351",19),
	        new Blacklist("vivo X7",22),
            new Blacklist("MX5",21)
	};

	/**
	 * Color format chosen by CheckVideoMediaCODEC; it is passed to the codec as KEY_COLOR_FORMAT
	 * and also decides whether EncodeMediaCODECVideoEncoder converts the frame first.
	 */
	private int mFormat;

	/**
	 * Returns true when the current device equals an entry on both model and API level; the loop
	 * keeps going after a match, but the result is the same.
	 */
	private boolean checkCurrentDeviceInBlacklist(){
	    boolean inBlacklist = false;
        String model = android.os.Build.MODEL;
        int api = android.os.Build.VERSION.SDK_INT;

        for(int i=0;i<g_blacklist.length;i++){
            if(model.equals(g_blacklist[i].getModel()) && api == g_blacklist[i].getApi()){
                inBlacklist = true;
            }

        }

	    return inBlacklist;
    }

	/**
	 * The width argument is used as the luma byte count; the caller passes iYUVLen * 2 / 3. The Y
	 * plane is copied unchanged, then the chroma bytes are interleaved: bytes from the first
	 * quarter-size plane go to even slots and bytes from the second go to odd slots. For 640x480,
	 * width is 307200, qFrameSize is 76800 and output is filled up to 307200 + 2*76800 = 460800
	 * bytes, so output must hold width * 3 / 2 bytes.
	 */
	public static byte[] YV12toYUV420PackedSemiPlanar(final byte[] input,
			final byte[] output, final int width)
	{
		/*
		 * COLOR_TI_FormatYUV420PackedSemiPlanar is NV12 We convert by putting
		 * the corresponding U and V bytes together (interleaved).
		 */
		final int frameSize = width;
		final int qFrameSize = frameSize / 4;

		System.arraycopy(input, 0, output, 0, frameSize); // Y
		
		for (int i = 0; i < qFrameSize; i++)
		{
			
			output[frameSize + i * 2 + 1] = input[frameSize + qFrameSize + i]; // Cr
			output[frameSize + i * 2] = input[frameSize + i]; // Cb
		}

		return output;
	}

    /**
     * Scans every installed codec for an H.264 encoder and returns true at the first color format
     * that is YUV420 planar or semi-planar, storing it in mFormat; returns false if none is found.
     * The blacklist test sits inside the color-format loop, so it only runs once such an encoder
     * exists. On listed devices a width of 360 is rejected (360 % 16 = 8), while 368 passes.
     */
    public boolean CheckVideoMediaCODEC(int iVideoWidth){
        boolean bSupport = false;
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++)
        {
            MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
            String[] types = mediaCodecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++)
            {
                if (!TextUtils.equals(types[j], MINE_TYPE))
                {
                    continue;
                }

                if (!mediaCodecInfo.isEncoder())
                {
                    continue;
                }

                MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(MINE_TYPE);
                for (int k = 0; k < codecCapabilities.colorFormats.length; k++)
                {
                	//黑名单机型的宽不能被16整除时不使用mediacodec编码
                    if (checkCurrentDeviceInBlacklist() && iVideoWidth%16!=0){
                        return false;
                    }

                    final int tempFormat = codecCapabilities.colorFormats[k];
                    if (tempFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar  || tempFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
                    {
                        mFormat = tempFormat;
        				return true;
                    }
                }
            }
        }
        return bSupport;
    }

	/**
	 * Returns false in three cases: no usable format is found, codec creation throws IOException,
	 * or on API 21+ a requested value falls outside the encoder's reported ranges. Otherwise it
	 * configures and starts the codec and returns true. mStartMs is reset first, so timestamps of
	 * later frames count from this call.
	 */
	public boolean InitMediaCODECVideoEncoder(int iVideoWidth, int iVideoHeight, int iFrameRate,int iVideoBitRate){
		
		boolean bSupport = false;
		  
		mStartMs = System.currentTimeMillis();
		mOutputLengthNum =0;
		
		if (CheckVideoMediaCODEC(iVideoWidth))
		{
			try
			{
				mVideoMediaCodec = MediaCodec.createEncoderByType(MINE_TYPE);
			} 
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}
			
			// Each capability range is rebuilt and tested with contains, which includes both
			// bounds.
			if(Build.VERSION.SDK_INT >= 21){
				MediaCodecInfo mci = mVideoMediaCodec.getCodecInfo();
				MediaCodecInfo.CodecCapabilities codecCapabilities = mci.getCapabilitiesForType(mci.getSupportedTypes()[0]);
				MediaCodecInfo.VideoCapabilities vc = codecCapabilities.getVideoCapabilities();
				Range<Integer> widths = new Range<Integer>(vc.getSupportedWidths().getLower(), vc.getSupportedWidths().getUpper());
				Range<Integer> heights = new Range<Integer>(vc.getSupportedHeights().getLower(), vc.getSupportedHeights().getUpper());
				Range<Integer> bitrates = new Range<Integer>(vc.getBitrateRange().getLower(), vc.getBitrateRange().getUpper());
				Range<Integer> framerates = new Range<Integer>(vc.getSupportedFrameRates().getLower(), vc.getSupportedFrameRates().getUpper());
				boolean w = widths.contains(iVideoWidth);
				boolean h = heights.contains(iVideoHeight);
				boolean r1 = bitrates.contains(iVideoBitRate);
				boolean r2 = framerates.contains(iFrameRate);
				if(!w || !h || !r1 || !r2)
					return false;
			}

			final MediaFormat format = MediaFormat.createVideoFormat(MINE_TYPE, iVideoWidth, iVideoHeight);

			format.setInteger(MediaFormat.KEY_BIT_RATE, iVideoBitRate);
			format.setInteger(MediaFormat.KEY_FRAME_RATE, iFrameRate);
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mFormat);
			// KEY_I_FRAME_INTERVAL is in seconds, so a key frame is requested about once per
			// second.
			format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
			// configure must come before start; with no output surface and no crypto, frames are
			// fed through input buffers.
			mVideoMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			mVideoMediaCodec.start();
			bSupport = true;
		}
		return bSupport;
	}
	
		
	private long mStartMs; 

	/**
	 * Encodes one frame of iYUVLen bytes from media_buf. Encoded chunks are appended back to back
	 * into output_buf, and each chunk's length goes into torrent_len in the same order. Returns
	 * the chunk count, which is 0 when the codec has nothing ready yet; any Throwable is printed
	 * and the count reached so far is returned.
	 */
	public int EncodeMediaCODECVideoEncoder(int iYUVLen ,int iBitstreamLen,byte[] media_buf, byte[] output_buf,int[] torrent_len){
	 	byte[] inputFrame =new byte[iYUVLen];

		mOutputLengthNum =0;
	 	
		if (mFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar){	 		
	 		
			// Luma size of a 4:2:0 frame: 460800 * 2 / 3 = 307200 for 640x480.
			int buf_len=iYUVLen * 2 / 3;
			inputFrame = YV12toYUV420PackedSemiPlanar(media_buf,inputFrame, buf_len);
		}
		try
        {
            ByteBuffer[] inputBuffers = mVideoMediaCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = mVideoMediaCodec.getOutputBuffers();
            // A timeout of -1 blocks until an input buffer is free.
            final int inputBufferIndex = mVideoMediaCodec.dequeueInputBuffer(-1);
            if (inputBufferIndex >= 0)
            {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                
                if (mFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
                {
					inputBuffer.put(inputFrame);
                }
                else
                    	if (mFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
                {
                    inputBuffer.put(media_buf);
                }

                // Presentation time is in microseconds: a frame queued 40 ms after init gets 40 *
                // 1000 = 40000.
                mVideoMediaCodec.queueInputBuffer(inputBufferIndex, 0, media_buf.length, (System.currentTimeMillis() - mStartMs) * 1000, 0);
            }

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Waits up to 500 microseconds for the first output and 400 for each later one. Any
            // negative result, including format or buffer change notices, ends the loop.
            int outputBufferIndex = mVideoMediaCodec.dequeueOutputBuffer(bufferInfo, 500);
         
            int mOutputbuf_len = 0;
            while (outputBufferIndex >= 0)
            {
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];

                byte[] outBytes = new byte[bufferInfo.size];
                outputBuffer.get(outBytes);

                System.arraycopy(outBytes, 0, output_buf, mOutputbuf_len, outBytes.length);
                mOutputbuf_len +=outBytes.length;

                // Each buffer goes back to the codec once its bytes are copied; without this the
                // encoder runs out of output buffers.
                mVideoMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = mVideoMediaCodec.dequeueOutputBuffer(bufferInfo, 400);
                torrent_len[mOutputLengthNum] =outBytes.length;
                mOutputLengthNum ++;
            }
        } catch (Throwable t)
        {
        	
            t.printStackTrace();
        }		

		return mOutputLengthNum;
	}
	
	/**
	 * Does nothing when no codec exists; clearing the field turns a second call into a no-op.
	 */
	public void UnInitMediaCODECVideoEncoder(){
		if (mVideoMediaCodec != null)
		{
			mVideoMediaCodec.stop();
			mVideoMediaCodec.release();
			mVideoMediaCodec = null;
		}
	}

	private int mWidth;
	private int mHeight;
	private VideoEffect mEffect;
	private float mBrightness = 0.0f;
	private float mContrast = 1.0f;
	private float mSaturation = 1.f;
	private float mHue = 0.0f;
	private float mSharpen = 0.0f;
	private boolean mUseFilter = false;
	/**
	 * Counts down over filtered frames; the stored filter values are pushed to the effect only
	 * when it reaches zero.
	 */
	private int mDropIndex = 2; //前两帧之后再设置滤镜参数

	/**
	 * Every call resets the filter values and the drop counter, but the VideoEffect is created and
	 * initialized only on the first call, with that call's useFilter. It must run before
	 * YUVProcess whenever filtering or watermarks are used, because those paths call mEffect.
	 */
	public void initEffect(Context context, int width, int height, boolean useFilter){
    	mWidth = width;
    	mHeight = height;
		mBrightness = 0.0f;
		mContrast = 1.0f;
		mSaturation = 1.f;
		mHue = 0.0f;
		mSharpen = 0.0f;
		mUseFilter = useFilter;
		mDropIndex = 2;
    	if (mEffect == null) {
    		mEffect = VideoEffectFactory.getVCloudEffect();
    		mEffect.init(context, useFilter, false);
			LogUtil.instance().i(TAG, "initEffect useFilter: " + useFilter);
    	}
	}

	public void unInitEffect(){
		if (mEffect != null){
			// unInit is called only above API 20; on older levels the reference is simply dropped.
			if(Build.VERSION.SDK_INT > 20)
            	mEffect.unInit();
			mEffect = null;
		}
	}

	/**
	 * Only stores the values and turns filtering on. They reach the effect when mDropIndex hits
	 * zero in YUVProcess; calls made after that point change these fields but not the effect.
	 */
	public void setFilter(float brightness, float contrast, float saturation, float hue, float sharpen) {
		mBrightness = brightness;
		mContrast = contrast;
		mSaturation = saturation;
		mHue = hue;
		mSharpen = sharpen;
		mUseFilter = true;
	}

	private TranscodingAPI.TranWaterMark[] mWaterList;
	private TranscodingAPI.TranDynamicWater mDynamicWater;
	public void setWaterList(TranscodingAPI.TranWaterMark[] waterList) {
		mWaterList = waterList;
	}

	public void setDynamicWater(TranscodingAPI.TranDynamicWater waterList) {
		mDynamicWater = waterList;
	}

	/**
	 * Processes one frame in place and always returns 0. Filtering runs only up to 1280*720 =
	 * 921600 pixels, so 1920x1080 (2073600 pixels) skips it. A filtered frame goes to RGBA and
	 * back to I420 in the same array. Watermarks are added afterwards, keyed on yuv_pts_ms,
	 * whether or not filtering ran.
	 */
	public int YUVProcess(int uiYUVLen, long yuv_pts_ms, byte[] pucYUVFrame) {
        if (mUseFilter && mWidth*mHeight <= 1280*720) {
        	byte[] texture = mEffect.filterBufferToRGBA(VideoEffect.DataFormat.YUV420, pucYUVFrame, mWidth, mHeight);
        	mEffect.toI420(texture, VideoEffect.DataFormat.RGBA, mWidth, mHeight, pucYUVFrame);
			if (mDropIndex > 0) {
				--mDropIndex;
				if (mDropIndex == 0) { //第二帧处理后设置滤镜参数
					mEffect.setBrightness(mBrightness);
					mEffect.setContrast(mContrast);
					mEffect.setSaturation(mSaturation);
					mEffect.setHue(mHue);
					mEffect.setSharpen(mSharpen);
				}
			}
        }
		addWaters(pucYUVFrame, yuv_pts_ms);
		addDynamicWater(pucYUVFrame, yuv_pts_ms);
    	return 0;
    }

	/**
	 * A watermark is drawn when the frame time lies in [start, start + duration], both ends
	 * included, and both its buffer and bitmap are set. For example, start 1000 and duration 2000
	 * cover frames from 1000 to 3000 ms.
	 */
	private void addWaters(byte[] yuv, long yuv_pts_ms) {
		if (mWaterList != null) {
			for (TranscodingAPI.TranWaterMark water : mWaterList) {
				int start = water.getStart();
				int end = start + water.getDuration();
				if (yuv_pts_ms >= start && yuv_pts_ms <= end && water.bitmapBuffer != null && water.getBitmap() != null) {
					mEffect.addBitmapToI420(yuv, mWidth, mHeight, water.bitmapBuffer,
							water.getBitmap().getWidth(), water.getBitmap().getHeight(),
							water.getRect(), water.getX(), water.getY());
				}
			}
		}
	}

	/**
	 * Animation state kept across frames and not reset by initEffect: the current bitmap index and
	 * how many in-window frames it has been shown for.
	 */
	private int mDynamicIndex = 0;
	private int mDynamicDrawCount = 0;
	/**
	 * Each bitmap is held for getFps() in-window frames before the next one follows; a frame whose
	 * bitmap or buffer is null still counts. After the last bitmap, the next in-window frame draws
	 * nothing and only rewinds the index to 0. With getFps() 3 and two bitmaps the sequence is b0
	 * b0 b0 b1 b1 b1, one blank frame, then b0 again.
	 */
	private void addDynamicWater(byte[] yuv, long yuv_pts_ms) {
		if (mDynamicWater != null) {
			int start = mDynamicWater.getStart();
			int end = start + mDynamicWater.getDuration();
			if (yuv_pts_ms >= start && yuv_pts_ms <= end) {
				if (mDynamicIndex < mDynamicWater.getBitmapArray().length) {
					if (mDynamicWater.bufferArray.get(mDynamicIndex) != null && mDynamicWater.getBitmapArray()[mDynamicIndex] != null) {
						mEffect.addBitmapToI420(yuv, mWidth, mHeight, mDynamicWater.bufferArray.get(mDynamicIndex),
								mDynamicWater.getBitmapArray()[mDynamicIndex].getWidth(), mDynamicWater.getBitmapArray()[mDynamicIndex].getHeight(),
								mDynamicWater.getRect(), mDynamicWater.getX(), mDynamicWater.getY());
					}
					mDynamicDrawCount++;
					if (mDynamicDrawCount == mDynamicWater.getFps()) {
						mDynamicIndex++;
						mDynamicDrawCount = 0;
					}
				} else {
					mDynamicIndex = 0;
				}
			}
		}
	}
}
