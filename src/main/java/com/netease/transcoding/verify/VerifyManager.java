/*
 * Checks an app key against a remote verification service, and falls back to a locally cached
 * token when the server can't give a usable answer. init must run first so that the app id and the
 * VerifyDB store exist. verify posts a JSON body with the key in a header, then blocks its caller
 * on a shared lock until an HTTP callback notifies it or the timeout passes. The callbacks record
 * the outcome in the volatile success flag, which verify returns and which makes later calls
 * return at once.
 */
package com.netease.transcoding.verify;

import android.content.Context;

import com.netease.transcoding.TranscodingNative;
import com.netease.transcoding.util.LogUtil;
import com.netease.transcoding.util.ServerAddress;
import com.netease.transcoding.verify.network.AsyncHttpURLConnection;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyManager {

    private String TAG = "VerifyManager";
    private String mAppId;
    private VerifyDB mVerifyDB;
    private String url = ServerAddress.VERIFY_URL;
    /**
     * Written by parseResponse and checkLocalToken, and read by verify on every call.
     */
    private volatile boolean mIsVerifyed = false;
    /**
     * A zero-length array used only as the monitor between the HTTP callbacks and the waiting
     * verify call.
     */
    private final byte[] mLock = new byte[0];
    private final int TIME_OUT = 3000;
    private VerifyManager(){}

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * instance() call.
     */
    private static class SingletonHolder {
        public static VerifyManager instance = new VerifyManager();
    }

    public static VerifyManager instance() {
        return SingletonHolder.instance;
    }

    /**
     * Keeps the first VerifyDB created; later calls only refresh the app id.
     */
    public void init(Context context) {
        mAppId = context.getPackageName();
        if(mVerifyDB ==null) {
            mVerifyDB = new VerifyDB(context);
        }
    }

    public boolean IsVerifyed(){
        return mIsVerifyed;
    }

    public boolean verify(final String appkey){

        if(mIsVerifyed){
            return true;
        }

        HashMap<String, String> head = new HashMap<>();
        head.put("AppKey",appkey);
        JSONObject param = new JSONObject();
        try {
            // The timestamp is in whole seconds, so 5,678 ms becomes 5.
            param.put("timestamp", System.currentTimeMillis() / 1000);
            param.put("AppID", mAppId);
            param.put("mobilePlatform","AOS");
            param.put("sdkName","shortVideo");
            param.put("sdkVersion","v2.2.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.instance().i(TAG,"verify request : " + url + " AppKey: " + appkey + "  param: " + param.toString());
        AsyncHttpURLConnection httpURLConnection = new AsyncHttpURLConnection("POST", url, param.toString(), new AsyncHttpURLConnection.AsyncHttpEvents() {
            @Override
            public void onHttpError(String errorMessage) {

                LogUtil.instance().w(TAG,"verify request onHttpError: " + errorMessage);
                // Server unreachable: fall back to the cached token
                checkLocalToken(appkey);
                synchronized (mLock){
                    mLock.notify();
                }
            }

            @Override
            public void onHttpComplete(String response){
                LogUtil.instance().i(TAG,"verify response received");
                parseResponse(response,appkey);
                synchronized (mLock){
                    mLock.notify();
                }
            }
        });

        httpURLConnection.setHead(head);
        httpURLConnection.setContentType("application/json;charset=utf-8");
        httpURLConnection.send();

        // Block until a callback fires or the timeout elapses
        synchronized (mLock){
            LogUtil.instance().i(TAG,"verify request wait");
            try {
                // Returns after a notify or after TIME_OUT milliseconds (three seconds), whichever
                // comes first. If no callback has set the flag by then, verify reports false.
                mLock.wait(TIME_OUT);
                if(!mIsVerifyed){
                    LogUtil.instance().i(TAG,"verify timeout or failed");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return mIsVerifyed;
    }

    /**
     * Code 200 stores the server's gap, cycle time and token and marks success. Code 501 defers to
     * the cached token. Any other code wipes the cache and marks failure. A missing or malformed
     * field lands in the catch and leaves the flag unchanged.
     */
    private void parseResponse(String response,String appKey) {

        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("code", -1);
            if(code == 200){

                JSONObject ret = json.getJSONObject("ret");
                mVerifyDB.putGap(ret.getLong("gap"));
                mVerifyDB.putCycleTime(ret.getLong("cycleTime"));
                mVerifyDB.putToken(ret.getString("dPassword"));
                mIsVerifyed = true;

            }else if(code == 501){
                checkLocalToken(appKey);
            }else {
                LogUtil.instance().e(TAG,"verify failed code: " + code);
                mVerifyDB.clear();
                mIsVerifyed = false;
            }
        }catch (Exception e){
            LogUtil.instance().e(TAG,"parseResponse failed");
        }
    }

    /**
     * Rebuilds the expected token natively from the key, the stored gap and cycle time, and the
     * cached token's length, and succeeds only on an exact string match. With no cached token it
     * returns false without touching the flag.
     */
    private boolean checkLocalToken(String appKey) {
        LogUtil.instance().i(TAG,"checkLocalToken appKey : " + appKey);
        String localToken = mVerifyDB.getToken();
        if(localToken == null){
            return false ;
        }
        String currentToken = TranscodingNative.getToken(appKey,mVerifyDB.getGap(),mVerifyDB.getCycleTime(),localToken.length());
        mIsVerifyed = localToken.equals(currentToken);
        if(!mIsVerifyed) {
            LogUtil.instance().e(TAG,"checkLocalToken failed");
        }
        else {
            LogUtil.instance().i(TAG,"checkLocalToken success ");
        }
        return mIsVerifyed;
    }


}
