/*
 * Stores and reads typed values in one named SharedPreferences file, which the constructor opens
 * in private mode and holds for the object's life. Each put method opens a fresh editor, writes
 * one key and calls commit(), so the write happens synchronously and the boolean result reports
 * whether it reached storage. Each getter passes the caller's default through to
 * SharedPreferences. Only when prefs is null do getters return false, 0 or null instead, and puts
 * and contains return false.
 */
package com.elvivio.boluobelle.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private Context context;
    private String prefName;
    private SharedPreferences prefs;


    /**
     * Opens the preferences file at once, so construction needs a usable Context; helpers built
     * with the same name read and write the same stored data.
     */
    public PreferenceHelper(Context _context, String _prefName) {
        context = _context;
        prefName = _prefName;
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

    }

    public boolean getBoolean(String strKey, boolean defaultInfo) {
        if (prefs != null) {

            return prefs.getBoolean(strKey, defaultInfo);

        } else {

            // The caller's defaultInfo is not used on this path.
            return false;
        }
    }

    public boolean putBoolean(String strKey, boolean value) {
        boolean isOk = false;
        if (prefs != null) {

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(strKey, value);
            // commit() writes synchronously and returns false if the write fails; isOk starts
            // false so the null-prefs path also reports failure.
            isOk = editor.commit();
            return isOk;

        }
        return isOk;
    }

    public int getInt(String strKey, int defaultInfo) {

        if (prefs != null) {

            return prefs.getInt(strKey, defaultInfo);

        }
        // Returns 0 rather than defaultInfo when prefs is null.
        return 0;

    }

    public boolean putInt(String strKey, int value) {

        boolean isOk = false;
        if (prefs != null) {

            SharedPreferences.Editor editor = prefs.edit();

            editor.putInt(strKey, value);
            isOk = editor.commit();
            return isOk;

        }
        return isOk;
    }

    public String getString(String strKey, String defaultInfo) {

        if (prefs != null) {

            return prefs.getString(strKey, defaultInfo);

        }

        // With prefs present, a missing key yields defaultInfo instead of this null.
        return null;

    }

    public boolean putString(String strKey, String value) {

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString(strKey, value);
            return editor.commit();

        }

        return false;
    }

    public long getLong(String strKey, long defaultInfo) {

        if (prefs != null) {

            return prefs.getLong(strKey, defaultInfo);

        }
        return 0;

    }

    public boolean putLong(String strKey, long value) {

        boolean isOk = false;
        if (prefs != null) {

            SharedPreferences.Editor editor = prefs.edit();

            editor.putLong(strKey, value);
            isOk = editor.commit();
            return isOk;

        }
        return isOk;
    }

    public float getFloat(String strKey, float defaultInfo) {

        if (prefs != null) {

            return prefs.getFloat(strKey, defaultInfo);

        }
        return 0;

    }

    public boolean putFloat(String strKey, float value) {

        boolean isOk = false;
        if (prefs != null) {

            SharedPreferences.Editor editor = prefs.edit();

            editor.putFloat(strKey, value);
            isOk = editor.commit();
            return isOk;

        }
        return isOk;
    }

    /**
     * True when the key has a stored value of any type, which lets a caller tell a stored value
     * from a getter's default.
     */
    public boolean contains(String strKey) {

        if (prefs != null) {

            return prefs.contains(strKey);

        }
        return false;

    }

}
