/*
 * Saves voice message files under the cache's voice folder, naming each file after its url, so
 * getAudioPath gives the same path for saving and for playing.
 */
package com.elvivio.boluobelle.service;

import android.text.TextUtils;

import com.elvivio.boluobelle.common.HttpRequester;
import com.elvivio.boluobelle.json.JsonNode;
import com.elvivio.boluobelle.storage.AppInitializer;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.utils.FileUtil2;

import java.io.File;

/**
 * Keeps the voice messages on the device: a received voice message's file (msg "file", the
 * uploaded voice url) is downloaded into the voice folder, where the chat screen plays it from.
 */
public class MessageService {

	/**
	 * The local copy of a voice url.
	 */
	public static String getAudioPath(String url) {
		return AppInitializer.getCachePath("voice") + FileUtil2.getFileName(url);
	}

	public static void saveAudio(JsonNode msg) {
		String url = msg == null ? null : msg.getString("file");
		if (TextUtils.isEmpty(url)) {
			return;
		}
		String path = getAudioPath(url);
		// A file already at that path is kept, so it is not downloaded again.
		if (new File(path).exists()) {
			return;
		}
		// The folder is created before the request so that the file can be written into it.
		new File(path).getParentFile().mkdirs();
		AppLogger.info("saveAudio " + url + " -> " + path);
		new HttpRequester().downloadFile(url, path, null, 0);
	}
}
