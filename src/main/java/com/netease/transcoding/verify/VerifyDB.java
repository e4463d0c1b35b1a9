/*
 * Stores a verification token plus two long values, gap and cycle time, in a private
 * SharedPreferences file so they outlive the process. The put methods write synchronously with
 * commit and return whether the write succeeded. The getters return 0 or null when nothing has
 * been stored, and clear drops all three keys.
 */
package com.netease.transcoding.verify;

import android.content.Context;
import android.content.SharedPreferences;

public class VerifyDB {

    private final String SPNAME = "verify";
    private final String GAP = "gap";
    private final String CYCLETIME = "cycleTime";
    private final String TOKEN = "token";
    private SharedPreferences mSharedPreferences;
    public VerifyDB(Context context){
        mSharedPreferences = context.getSharedPreferences(SPNAME,Context.MODE_PRIVATE);
    }
    public boolean putGap(long gap){
        return mSharedPreferences.edit().putLong(GAP, gap).commit();
    }
    public long getGap(){
        return mSharedPreferences.getLong(GAP,0);
    }

    public boolean putCycleTime(long cycleTime){
        return mSharedPreferences.edit().putLong(CYCLETIME, cycleTime).commit();
    }
    public long getCycleTime(){
        return mSharedPreferences.getLong(CYCLETIME,0);
    }

    public boolean putToken(String token){
        return mSharedPreferences.edit().putString(TOKEN, token).commit();
    }
    public String getToken(){
        return mSharedPreferences.getString(TOKEN,null);
    }

    /**
     * Each key is removed in its own edit using apply, so these removals are written
     * asynchronously, unlike the committed puts.
     */
    public void clear(){
        mSharedPreferences.edit().remove(TOKEN).apply();
        mSharedPreferences.edit().remove(CYCLETIME).apply();
        mSharedPreferences.edit().remove(GAP).apply();
    }
}
