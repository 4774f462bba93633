package com.prisarel;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.Utils;
import com.prisarel.lawenforcement.upload.UploadEnforcementService;
import com.prisarel.patent.dataaccess.SearchHistoryDataAccess;
import com.prisarel.reader.Book;
import com.prisarel.system.data.User;
import com.prisarel.system.dataaccess.SettingDataAccess;

import java.io.File;
import java.util.Locale;

import io.realm.Realm;

/**
 * The application: holds the settings, the search history and the logged-in user, and the values
 * the screens share.
 */
public class App extends Application {

	/** Request code of the storage permission request. */
	public static final int ACCESS_STORAGE_CODE = 10002;

	private static final String FILE_PROVIDER = "com.prisarel.patent.provider";

	private static App instance;

	/** Device id, used as the user id towards the servers. */
	public static String strImei;
	/** Days left on the licence. */
	public static int spareDate;
	/** Licence status from the server. */
	public static int status;

	// Fields of the patent shown last (written by EntityAdapter)
	public static String pan, pad, ppnm, ppd, ppr, ppa, par, ppin, pagc, pagt, psic, ppic, pco, pab, pcl, pdb;

	private SettingDataAccess settingDataAccess;
	private SearchHistoryDataAccess searchHistoryDataAccess;
	private User user;

	// Scan frame geometry (set by ViewfinderView)
	private int topLeftX;
	private int topLeftY;
	private int lightWidth;
	private int lightHeight;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Utils.init(this);
		Realm.init(this);
		initUploadEnforcementService(this);
	}

	public static App getInstance() {
		return instance;
	}

	public static Realm getRealm() {
		return Realm.getDefaultInstance();
	}

	public SettingDataAccess getSettingDataAccess() {
		return settingDataAccess;
	}

	public void initSettingDataAccess() {
		settingDataAccess = new SettingDataAccess(this);
	}

	public void initSearchHistoryDataAccess() {
		searchHistoryDataAccess = new SearchHistoryDataAccess(this);
	}

	public void setUser(User user) {
		this.user = user;
	}

	/** Closes every open screen (they finish on the "exitApp" broadcast). */
	public void exitApp(Activity activity) {
		Intent intent = new Intent("exitApp");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/** (Re)starts the service that uploads the law enforcement records. */
	public void initUploadEnforcementService(Context context) {
		context.startService(new Intent(context, UploadEnforcementService.class));
	}

	/** Opens a downloaded book with a viewer app. */
	public static void read(Context context, Book book) {
		read(context, book.getPath());
	}

	/** Opens a local document with a viewer app. */
	public static void read(Context context, String path) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		File file = new File(path);
		String name = file.getName();
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
		}
	}

	/** Shows text with every occurrence of keyword (ignoring case) in the given colour. */
	public static void highLight(TextView textView, String keyword, String text, int color) {
		if (text == null) {
			text = "";
		}
		SpannableString span = new SpannableString(text);
		if (!TextUtils.isEmpty(keyword)) {
			String lowerText = text.toLowerCase(Locale.ROOT);
			String lowerKey = keyword.toLowerCase(Locale.ROOT);
			int start = lowerText.indexOf(lowerKey);
			while (start >= 0) {
				span.setSpan(new ForegroundColorSpan(color), start, start + lowerKey.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = lowerText.indexOf(lowerKey, start + lowerKey.length());
			}
		}
		textView.setText(span);
	}

	public void setTopLeftX(int topLeftX) {
		this.topLeftX = topLeftX;
	}

	public void setTopLeftY(int topLeftY) {
		this.topLeftY = topLeftY;
	}

	public void setLightWidth(int lightWidth) {
		this.lightWidth = lightWidth;
	}

	public void setLightHeight(int lightHeight) {
		this.lightHeight = lightHeight;
	}
}
