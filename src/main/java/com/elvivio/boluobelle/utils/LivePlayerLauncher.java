/*
 * Opens LivePlayerActivity for result with request code 103. Before that it can ask a lookup
 * service for a node IP and rewrite the stream URL to use it. Every launcher first clears the
 * application's live list (conditionally in the last one). When keepActivity is false it enqueues
 * an OkHttp request to ApiConfig.NODE_LOOKUP with the stream URL in a header and starts the
 * activity from the callback: with the original URL on failure, or with the rewritten URL when the
 * response body is a valid IPv4 string. When keepActivity is true it starts the activity at once
 * with the unchanged URL. The context is cast to Activity, so callers must pass one.
 */
package com.elvivio.boluobelle.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.common.HttpClientHolder;
import com.elvivio.boluobelle.entity.LinkMicInfo;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.storage.ApiConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class LivePlayerLauncher {

	/**
	 * 观众进入直播间
	 */
	public static void launchPlayerFromH5(final Context context,final int id,final String rtmp,final String avatar,boolean keepActivity,final boolean fromH5) {
		// clearLives is skipped when the application context is not a BaseApplication.
		if(context.getApplicationContext() instanceof BaseApplication){
			BaseApplication app = (BaseApplication) context.getApplicationContext();
			app.clearLives();
		}
		// The node lookup runs only when keepActivity is false.
		if(!keepActivity) {
			// 向调度服务查询推流节点的IP
			Request request = new Request.Builder()
					.url(ApiConfig.NODE_LOOKUP)
					.addHeader("WS_URL",rtmp)
					.addHeader("WS_RETIP_NUM","1")
					.addHeader("WS_URL_TYPE","1").build();
			// enqueue returns at once, and OkHttp runs the callback on its own thread, so the
			// activity starts after this method has returned.
			HttpClientHolder.getClient().newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException ioe) {
					// On a network failure the player gets the original rtmp URL.
					Intent intent = new Intent(context, LivePlayerActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("avatar", avatar);
					intent.putExtra("rtmp", rtmp);
					intent.putExtra("fromH5",fromH5);
					((Activity)context).startActivityForResult(intent,103);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String stream = rtmp;
					Uri uri = Uri.parse(stream);
					// A non-2xx response gives an empty string, which fails isValidIp and keeps
					// the original URL.
					String tempStream = response.isSuccessful() ? response.body().string().trim() : "";
					if (isValidIp(tempStream)) {
						// With host H and a response body D, every occurrence of H in the string
						// becomes D. Then "?wsHost=H" is appended. uri was parsed from the
						// original URL, so the appended host is the old one.
						stream = stream.replace(uri.getHost(), tempStream);
						stream += "?wsHost=" + uri.getHost();
					}

					// These extras match the failure path except for the rewritten rtmp.
					Intent intent = new Intent(context, LivePlayerActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("avatar", avatar);
					intent.putExtra("rtmp", stream);
					intent.putExtra("fromH5",fromH5);

					((Activity)context).startActivityForResult(intent,103);
				}
			});
		} else {
			// No lookup on this path; the activity starts synchronously.
			Intent intent = new Intent(context, LivePlayerActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("avatar", avatar);
			intent.putExtra("rtmp", rtmp);
			intent.putExtra("fromH5",fromH5);

			((Activity)context).startActivityForResult(intent,103);
		}
	}

	/**
	 * Same as launchPlayerFromH5 with fromH5 false.
	 */
	public static void launchPlayer(final Context context, final int id, final String rtmp, final String avatar, boolean keepActivity) {
		launchPlayerFromH5(context,id,rtmp,avatar,keepActivity,false);
	}

	/**
	 * Same flow as launchPlayerFromH5, but it puts linkMic under "link_mic" instead of a fromH5
	 * flag.
	 */
	public static void launchLinkMicPlayer(final Context context,final int id,final String rtmp,final LinkMicInfo linkMic,final String avatar,boolean keepActivity) {
		if(context.getApplicationContext() instanceof BaseApplication){
			BaseApplication app = (BaseApplication) context.getApplicationContext();
			app.clearLives();
		}
		if(!keepActivity) {
			Request request = new Request.Builder()
					.url(ApiConfig.NODE_LOOKUP)
					.addHeader("WS_URL",rtmp)
					.addHeader("WS_RETIP_NUM","1")
					.addHeader("WS_URL_TYPE","1").build();
			HttpClientHolder.getClient().newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException ioe) {
					Intent intent = new Intent(context, LivePlayerActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("avatar", avatar);
					intent.putExtra("rtmp", rtmp);
					intent.putExtra("link_mic", linkMic);

					((Activity)context).startActivityForResult(intent,103);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String stream = rtmp;
					Uri uri = Uri.parse(stream);
					String tempStream = response.isSuccessful() ? response.body().string().trim() : "";
					if (isValidIp(tempStream)) {
						stream = stream.replace(uri.getHost(), tempStream);
						stream += "?wsHost=" + uri.getHost();
					}

					Intent intent = new Intent(context, LivePlayerActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("avatar", avatar);
					intent.putExtra("rtmp", stream);
					intent.putExtra("link_mic", linkMic);

					((Activity)context).startActivityForResult(intent,103);
				}
			});
		} else {
			Intent intent = new Intent(context, LivePlayerActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("avatar", avatar);
			intent.putExtra("rtmp", rtmp);
			intent.putExtra("link_mic", linkMic);

			((Activity)context).startActivityForResult(intent,103);
		}
	}
	
	/**
	 * Every value comes from liveInfo: the id is the user's uid, "num" is getUsers(), and the
	 * whole object goes under "live". liveInfo.getUser() must not be null, because getUid is
	 * called on it.
	 */
	public static void launchLivePlayer(final Context context,final LiveInfo liveInfo,boolean keepActivity) {
		if(context.getApplicationContext() instanceof BaseApplication){
			BaseApplication app = (BaseApplication) context.getApplicationContext();
			app.clearLives();
		}
		if(!keepActivity) {
			Request request = new Request.Builder()
					.url(ApiConfig.NODE_LOOKUP)
					.addHeader("WS_URL",liveInfo.getRtmp())
					.addHeader("WS_RETIP_NUM","1")
					.addHeader("WS_URL_TYPE","1").build();
			HttpClientHolder.getClient().newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException ioe) {
					Intent intent = new Intent(context, LivePlayerActivity.class);
					intent.putExtra("id", liveInfo.getUser().getUid());
					intent.putExtra("rtmp", liveInfo.getRtmp());
					intent.putExtra("user", liveInfo.getUser());
					intent.putExtra("num", liveInfo.getUsers());
					intent.putExtra("live", liveInfo);
					((Activity)context).startActivityForResult(intent,103);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String stream = liveInfo.getRtmp();
					Uri uri = Uri.parse(stream);
					String tempStream = response.isSuccessful() ? response.body().string().trim() : "";
					if (isValidIp(tempStream)) {
						stream = stream.replace(uri.getHost(), tempStream);
						stream += "?wsHost=" + uri.getHost();
					}

					Intent intent = new Intent(context, LivePlayerActivity.class);
					intent.putExtra("id", liveInfo.getUser().getUid());
					intent.putExtra("rtmp", stream);
					intent.putExtra("user", liveInfo.getUser());
					intent.putExtra("num", liveInfo.getUsers());
					intent.putExtra("live", liveInfo);

					((Activity)context).startActivityForResult(intent,103);
				}
			});
		} else {
			Intent intent = new Intent(context, LivePlayerActivity.class);
			intent.putExtra("id", liveInfo.getUser().getUid());
			intent.putExtra("rtmp", liveInfo.getRtmp());
			intent.putExtra("user", liveInfo.getUser());
			intent.putExtra("num", liveInfo.getUsers());
			intent.putExtra("live", liveInfo);

			((Activity)context).startActivityForResult(intent,103);
		}
	}

	/**
	 * Identical to launchLivePlayer, except that clearLives runs only when needClear is true.
	 */
	public static void launchLivePlayerWithClear(final Context context,final LiveInfo liveInfo,boolean keepActivity,boolean needClear) {
		if(needClear && context.getApplicationContext() instanceof BaseApplication){
			BaseApplication app = (BaseApplication) context.getApplicationContext();
			app.clearLives();
		}
		if(!keepActivity) {
			Request request = new Request.Builder()
					.url(ApiConfig.NODE_LOOKUP)
					.addHeader("WS_URL",liveInfo.getRtmp())
					.addHeader("WS_RETIP_NUM","1")
					.addHeader("WS_URL_TYPE","1").build();
			HttpClientHolder.getClient().newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException ioe) {
					Intent intent = new Intent(context, LivePlayerActivity.class);
					intent.putExtra("id", liveInfo.getUser().getUid());
					intent.putExtra("rtmp", liveInfo.getRtmp());
					intent.putExtra("user", liveInfo.getUser());
					intent.putExtra("num", liveInfo.getUsers());
					intent.putExtra("live", liveInfo);
					((Activity)context).startActivityForResult(intent,103);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String stream = liveInfo.getRtmp();
					Uri uri = Uri.parse(stream);
					String tempStream = response.isSuccessful() ? response.body().string().trim() : "";
					if (isValidIp(tempStream)) {
						stream = stream.replace(uri.getHost(), tempStream);
						stream += "?wsHost=" + uri.getHost();
					}

					Intent intent = new Intent(context, LivePlayerActivity.class);
					intent.putExtra("id", liveInfo.getUser().getUid());
					intent.putExtra("rtmp", stream);
					intent.putExtra("user", liveInfo.getUser());
					intent.putExtra("num", liveInfo.getUsers());
					intent.putExtra("live", liveInfo);

					((Activity)context).startActivityForResult(intent,103);
				}
			});
		} else {
			Intent intent = new Intent(context, LivePlayerActivity.class);
			intent.putExtra("id", liveInfo.getUser().getUid());
			intent.putExtra("rtmp", liveInfo.getRtmp());
			intent.putExtra("user", liveInfo.getUser());
			intent.putExtra("num", liveInfo.getUsers());
			intent.putExtra("live", liveInfo);

			((Activity)context).startActivityForResult(intent,103);
		}
	}

	public static boolean isValidIp(String ip) {
		boolean isIp = false;
		while(ip.startsWith(" ")) {
			ip = ip.substring(1,ip.length()).trim();
		}
		while(ip.endsWith(" ")) {
			ip = ip.substring(0,ip.length()-1).trim();
		}
		// matches needs the whole string to fit, and the groups hold only digits, so parseInt
		// cannot fail. Values up to 999 are caught by the next check.
		if(ip.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")){
			String[] ips = ip.split("\\.");
			if(Integer.parseInt(ips[0])<255&&Integer.parseInt(ips[1])<255&&Integer.parseInt(ips[2])<255&&Integer.parseInt(ips[3])<255){
				isIp = true;
			}
		}
		return isIp;
	}

}
