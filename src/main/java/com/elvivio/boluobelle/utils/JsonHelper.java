/*
 * Wraps org.json reads, writes and parsing so that no exception escapes. Each accessor catches any
 * failure, including a missing key, a wrong type or a null object, and returns 0, false or null
 * instead. parseJsonOrShowError also shows a confirmation dialog when the text does not parse.
 */
package com.elvivio.boluobelle.utils;

import android.content.Context;
import android.view.View;

import com.elvivio.boluobelle.widget.ConfirmDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonHelper {
	public static int getInt(JSONObject obj, String key) {
		int ret = 0;
		try {
			// A zero result cannot be told apart from a missing or non-numeric key.
			ret = obj.getInt(key);
		} catch (Exception e) {
		}
		return ret;
	}

	public static String getString(JSONObject obj, String key) {
		String ret = null;
		try {
			ret = obj.getString(key);
		} catch (Exception e) {
		}
		return ret;
	}

	public static boolean getBoolean(JSONObject obj, String key) {
		boolean ret = false;
		try {
			ret = obj.getBoolean(key);
		} catch (Exception e) {
		}
		return ret;
	}

	public static JSONObject getJsonObject(JSONObject obj, String key) {
		JSONObject ret = null;
		try {
			// The cast turns a present but non-object value into a caught ClassCastException, so
			// that case also yields null.
			ret = (JSONObject) obj.get(key);
		} catch (Exception e) {
		}
		return ret;
	}

	public static JSONObject parseJsonOrShowError(final Context context, String src) {
		JSONObject result = null;
		try {
			result = new JSONObject(src);
		} catch (Exception e) {
			// The caller still receives null after the dialog is shown, so it must check the
			// result.
			new ConfirmDialog(context).builder().setMessage("服务器异常").setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
		}
		return result;
	}

	public static JSONObject parseJson(String src) {
		JSONObject result = null;
		try {
			result = new JSONObject(src);
		} catch (Exception e) {
		}
		return result;
	}

	public static JSONArray getJsonArray(JSONObject obj, String key) {
		JSONArray ret = null;
		try {
			ret = obj.getJSONArray(key);
		} catch (Exception e) {
		}
		return ret;
	}

	public static JSONObject getJsonObjectAt(JSONArray array, int pos) {
		JSONObject obj = null;
		try {
			// opt returns null for an index out of range instead of throwing.
			obj = (JSONObject) array.opt(pos);
		} catch (Exception e) {
		}
		return obj;
	}
	public static void putSafely(JSONObject json, String outKey, Object inObj) {
		try {
			json.put(outKey, inObj);
		} catch (Exception e) {
		}
	}

}
