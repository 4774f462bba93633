/*
 * Supplies a static download routine; the service itself does nothing when started and cannot be
 * bound. downNewFile posts a progress notification and streams the address, passed through
 * ServerUrl.of, into files/download/<title>.apk while updating the percentage. It then marks the
 * notification as done or failed and, on success, starts the installer through a FileProvider
 * content URI.
 */
package com.prisarel.system.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.prisarel.App;
import com.welravio.framework.net.ServerUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app, showing the progress in a notification, and hands the APK
 * to the package installer.
 */
public class DownloadService extends Service {

	private static final String CHANNEL_ID = "download";
	/**
	 * Authority given to FileProvider.getUriForFile; it must match a provider declared in the
	 * manifest, or that call throws IllegalArgumentException.
	 */
	private static final String FILE_PROVIDER = "com.prisarel.patent.provider";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not sticky: after killing the service, the system does not restart it with a null
		// intent.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Downloads url into the app's files and opens the installer. Blocks, so it is called on a
	 * worker thread. The notification notifyId shows the progress under the title.
	 */
	public static void downNewFile(String url, int notifyId, String title) {
		Context context = App.getInstance();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
		}
		// setOnlyAlertOnce keeps the repeated progress updates on the same id from alerting again;
		// the bar starts at 0 of 100.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(title)
				.setContentText("正在下载")
				.setOnlyAlertOnce(true)
				.setProgress(100, 0, false);
		manager.notify(notifyId, builder.build());

		File dir = new File(context.getFilesDir(), "download");
		dir.mkdirs();
		// The title names the file, so a second download with the same title overwrites the first.
		File apk = new File(dir, title + ".apk");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(ServerUrl.of(url)).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			// Any status other than 200 is thrown here and handled below as a failed download.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			// getContentLength returns -1 when the length is unknown; the percent then stays 0
			// until the download finishes.
			long total = connection.getContentLength();
			long done = 0;
			int lastPercent = 0;
			try (InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(apk)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// Computed in long, so large files do not overflow. Example: 2,000,000 of
					// 8,000,000 bytes gives 25.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					// A notification is posted only when the whole percent changes, so there are
					// at most about 100 updates per download.
					if (percent != lastPercent) {
						lastPercent = percent;
						manager.notify(notifyId, builder.setProgress(100, percent, false).build());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Progress (0, 0) removes the bar; the return skips the installer, and the finally
			// block still disconnects.
			manager.notify(notifyId, builder.setContentText("下载失败").setProgress(0, 0, false).build());
			return;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		manager.notify(notifyId, builder.setContentText("下载完成").setProgress(0, 0, false).build());

		Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, apk);
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is required because the context is the application, not an activity; the read
		// grant lets the installer open the content URI.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(install);
	}
}
