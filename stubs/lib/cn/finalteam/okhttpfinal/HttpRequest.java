// Stand-in for okhttpfinal's cn.finalteam.okhttpfinal.HttpRequest (library not served): download of a
// URL into a file with okhttp3, reporting start, progress, done or failure on the main thread.
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;

import com.welravio.framework.net.ServerUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpRequest {
	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

	public static void download(String url, final File target, final FileDownloadCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		if (Looper.myLooper() == Looper.getMainLooper()) {
			callback.onStart();
		} else {
			main.post(new Runnable() {
				@Override
				public void run() {
					callback.onStart();
				}
			});
		}
		final Runnable failure = new Runnable() {
			@Override
			public void run() {
				callback.onFailure();
			}
		};
		Request request;
		try {
			request = new Request.Builder().url(ServerUrl.of(url)).build();
		} catch (IllegalArgumentException e) {
			main.post(failure);
			return;
		}
		CLIENT.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				main.post(failure);
			}

			@Override
			public void onResponse(Call call, Response response) {
				ResponseBody body = response.body();
				try {
					if (!response.isSuccessful() || body == null) {
						throw new IOException("HTTP " + response.code());
					}
					File parent = target.getAbsoluteFile().getParentFile();
					if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
						throw new IOException("cannot create " + parent);
					}
					long total = body.contentLength();
					long start = System.currentTimeMillis();
					long done = 0;
					int last = -1;
					byte[] buf = new byte[8192];
					try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							done += n;
							final int progress = total > 0 ? (int) (done * 100 / total) : 0;
							if (progress != last) {
								last = progress;
								long ms = Math.max(1, System.currentTimeMillis() - start);
								final long speed = done * 1000 / ms;
								main.post(new Runnable() {
									@Override
									public void run() {
										callback.onProgress(progress, speed);
									}
								});
							}
						}
					}
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onDone();
						}
					});
				} catch (IOException e) {
					target.delete();
					main.post(failure);
				} finally {
					response.close();
				}
			}
		});
	}
}
