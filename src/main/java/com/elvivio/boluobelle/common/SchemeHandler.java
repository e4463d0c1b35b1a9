/*
 * Parses a "type|parameter" string and acts on it. html opens WebActivity for the URL with the
 * stored token and the user's uid appended. tag posts a TagEvent with the decoded parameter on
 * EventCenter. live launches the player from a comma-separated id and two further fields, plus the
 * preload's RTMP flag.
 */
package com.elvivio.boluobelle.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.activity.WebActivity;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.event.EventCenter;
import com.elvivio.boluobelle.event.TagEvent;
import com.elvivio.boluobelle.utils.LivePlayerLauncher;
import com.elvivio.boluobelle.utils.StringUtils;

public class SchemeHandler {

	public static void dispatch(Context context, String args, BaseApplication application) {

		AppLogger.info("parameters:" + args);

		String[] sArray = args.split("\\|");

		String sType = "";
		String sPara = "";
		// Only the first two "|" parts are used: "tag|abc" gives type "tag" and parameter "abc",
		// and "a|b|c" ignores "c". Input with no "|" leaves the type empty and nothing happens.
		if (sArray != null && args.length() > 1 && sArray.length > 1) {
			sType = sArray[0];
			sPara = sArray[1];
		}

		switch (sType) {
		case "html":
			Intent intent = new Intent(context,WebActivity.class);
			intent.putExtra("isshare", true);
			intent.putExtra("shareurl", sPara);//分享的web页面地址
			if (!TextUtils.isEmpty(sPara)) {
				intent.putExtra("url", sPara+(sPara.contains("?")?"&":"?")+"token="+Prefs.getString("user_token","")+"&uid="+application.mUserInfo.getUid());//需要加载的URL地址
			}else{
				intent.putExtra("url", sPara);//需要加载的URL地址
			}
            ((BaseActivity)context).startActivityForResult(intent,62);
			break;
		case "tag":
            EventCenter.getDefault().post(new TagEvent(StringUtils.decode(sPara)));
			break;
		case "live":
            String[] liveParts = sPara.split(",");
            // Needs at least id, then two fields; shorter input is logged and ignored, as is a
            // non-numeric id.
            if (liveParts.length < 3) {
                AppLogger.info("live parameters incomplete:" + sPara);
                break;
            }
            int liveId;
            try {
                liveId = Integer.parseInt(liveParts[0]);
            } catch (NumberFormatException e) {
                AppLogger.info("live id not numeric:" + liveParts[0]);
                break;
            }
            LivePlayerLauncher.launchPlayer(context, liveId, liveParts[1], liveParts[2], application.mPreload.isRtmp_host());
		default:
			break;
		}
	}	
}
