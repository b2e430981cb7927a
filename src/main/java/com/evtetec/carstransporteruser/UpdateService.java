/*
 * Downloads an update package on a background thread from the URL in the "apkUrl" extra, then
 * hands the result to the main thread, which either opens the system installer or shows a failure
 * toast, and finally stops this start request. download reports success as a non-null File.
 * install passes that file to an ACTION_VIEW intent. The Handler field is the only link from the
 * worker thread back to the UI thread.
 */
package com.evtetec.carstransporteruser;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.evtetec.carstransporteruser.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：下载新版本安装包（extra "apkUrl"），下载完成后交给系统安装程序，然后结束服务
 */
public class UpdateService extends Service {
	/**
	 * Created when the service object is built, so it is tied to the main thread's looper, and
	 * posted runnables run there.
	 */
	private Handler mHandler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent and a missing or empty URL are handled alike: nothing is downloaded and
		// only this start request is stopped.
		final String apkUrl = intent == null ? null : intent.getStringExtra("apkUrl");
		if (TextUtils.isEmpty(apkUrl)) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		ToastUtils.showToast(getApplicationContext(), "正在下载新版本");
		new Thread() {
			@Override
			public void run() {
				final File apk = download(apkUrl);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (apk != null) {
							install(apk);
						} else {
							ToastUtils.showToast(getApplicationContext(), "下载失败");
						}
						// stopSelf(startId) stops the service only if no later start request has
						// arrived, so a newer download is not cut off by this one finishing.
						stopSelf(startId);
					}
				});
			}
		}.start();
		return START_NOT_STICKY;
	}

	/**
	 * 下载到应用的外部文件目录（没有则用缓存目录），失败返回null
	 */
	private File download(String apkUrl) {
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getCacheDir();
		}
		// Every download writes the same file name, so a new download overwrites the previous
		// package.
		File apk = new File(dir, "update.apk");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Any status other than 200 counts as failure and returns null, with no file written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return apk;
		} catch (Exception e) {
			e.printStackTrace();
			apk.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 打开系统安装界面
	 */
	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
