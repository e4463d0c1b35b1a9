/*
 * Runs the downloads started through onStartCommand and stops itself when none are left. Each
 * request takes its target path and its follow-up from the intent extras, increments mRunning and
 * hands the transfer to the shared HttpUtils. Success and failure both call done, which decrements
 * the count and stops the service once it reaches zero. Unpacking writes each zip entry under a
 * folder named after the target without its .zip ending.
 */
package com.elvivio.boluobelle.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.elvivio.boluobelle.net.HttpUtilsProvider;
import com.elvivio.boluobelle.storage.AppInitializer;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.utils.FileUtil2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads in the background. Extra type "asset" (MainActivity): the zip at "url" is saved to
 * "target"; a theme, gift or car zip (subtype other than STICKER) is unpacked into the folder of
 * the same name beside it, where the screens read its pictures. Without a type (the update
 * offered by BaseActivity): the APK at "url" is saved to the cache folder and handed to the
 * installer.
 */
public class DownloadService extends Service {

	/**
	 * Counts downloads that have started and not yet finished. stopSelf runs only when it drops to
	 * zero or below.
	 */
	private int mRunning;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A restart with no intent, or a request without a url, does no work but still stops the
		// service if nothing else is running.
		if (intent == null || intent.getStringExtra("url") == null) {
			stopIfIdle();
			return START_NOT_STICKY;
		}
		String url = intent.getStringExtra("url");
		final boolean asset = "asset".equals(intent.getStringExtra("type"));
		// Only asset downloads can be unpacked; a STICKER asset is kept as the zip itself.
		final boolean unzip = asset && !"STICKER".equals(intent.getStringExtra("subtype"));
		// For an update, the file name is taken from the url and the file is placed in the cache
		// folder.
		final String target = asset ? intent.getStringExtra("target")
				: AppInitializer.getCachePath() + FileUtil2.getFileName(url);
		mRunning++;
		HttpUtilsProvider.getHttpUtils().download(url, target, false, false, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				File file = responseInfo.result;
				if (unzip) {
					// The folder name drops the last four characters of the target. For example, a
					// target ending in gift_1.zip unpacks into a folder ending in gift_1.
					unzip(file, new File(target.substring(0, target.length() - ".zip".length())));
				} else if (!asset) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					// The saved file is passed to the package installer as a file uri with the APK
					// mime type. NEW_TASK is needed because a service has no activity task to
					// start into.
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				}
				done();
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				AppLogger.error("DownloadService " + target + ": " + msg);
				done();
			}
		});
		// START_NOT_STICKY means the system does not restart the service after its process dies,
		// so downloads that were in progress are not resumed.
		return START_NOT_STICKY;
	}

	private void done() {
		mRunning--;
		stopIfIdle();
	}

	private void stopIfIdle() {
		if (mRunning <= 0) {
			stopSelf();
		}
	}

	private static void unzip(File zip, File dir) {
		dir.mkdirs();
		byte[] buffer = new byte[16 * 1024];
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
			try {
				ZipEntry entry;
				while ((entry = in.getNextEntry()) != null) {
					// Entries whose names contain ".." are skipped, and nothing is written for
					// them.
					if (entry.getName().contains("..")) {
						continue;
					}
					File out = new File(dir, entry.getName());
					if (entry.isDirectory()) {
						out.mkdirs();
						continue;
					}
					// Parent folders are created for each file entry, because a zip can list a
					// file before its directory entry or without one.
					out.getParentFile().mkdirs();
					OutputStream os = new FileOutputStream(out);
					try {
						int n;
						// in.read returns only the current entry's data and -1 at its end, so each
						// file receives exactly its own entry.
						while ((n = in.read(buffer)) != -1) {
							os.write(buffer, 0, n);
						}
					} finally {
						os.close();
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			AppLogger.error("DownloadService unzip " + zip + ": " + e.getMessage());
		}
	}
}
