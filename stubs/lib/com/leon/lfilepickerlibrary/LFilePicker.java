// Stand-in for LFilePicker's com.leon.lfilepickerlibrary.LFilePicker (library not served): starts the
// system document picker (ACTION_OPEN_DOCUMENT, several files) for a fragment and hands the fragment's
// onActivityResult the request code and an Intent whose ArrayList<String> extra "paths" holds the
// picked files' paths (content the provider has no file for is copied into the app's files first).
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class LFilePicker {
	public static final String RESULT_PATHS = "paths";

	private Fragment supportFragment;
	private int requestCode;
	private String startPath;
	private boolean isGreater = true;

	public LFilePicker withSupportFragment(Fragment fragment) {
		this.supportFragment = fragment;
		return this;
	}

	public LFilePicker withRequestCode(int requestCode) {
		this.requestCode = requestCode;
		return this;
	}

	/** The folder the picker opens in, where the system picker can be pointed at it. */
	public LFilePicker withStartPath(String startPath) {
		this.startPath = startPath;
		return this;
	}

	/** Size filter direction; it only matters with a size limit, and none is set by any caller. */
	public LFilePicker withIsGreater(boolean isGreater) {
		this.isGreater = isGreater;
		return this;
	}

	public void start() {
		if (supportFragment == null) {
			throw new RuntimeException("LFilePicker: no fragment given (withSupportFragment)");
		}
		Bundle args = new Bundle();
		args.putInt("requestCode", requestCode);
		args.putString("startPath", startPath);
		PickFragment pick = new PickFragment();
		pick.setArguments(args);
		supportFragment.getChildFragmentManager().beginTransaction().add(pick, "LFilePicker").commitNow();
		pick.pick();
	}

	/** A view-less child fragment that runs the system picker and turns its answer into paths. */
	public static class PickFragment extends Fragment {
		private static final int PICK = 1;

		void pick() {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			String startPath = requireArguments().getString("startPath");
			String root = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (Build.VERSION.SDK_INT >= 26 && startPath != null && startPath.startsWith(root)) {
				String relative = startPath.substring(root.length()).replaceFirst("^/", "");
				intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri(
						"com.android.externalstorage.documents", "primary:" + relative));
			}
			startActivityForResult(intent, PICK);
		}

		@Override
		public void onActivityResult(int code, int resultCode, Intent data) {
			super.onActivityResult(code, resultCode, data);
			if (code != PICK) {
				return;
			}
			Fragment target = getParentFragment();
			Intent result = null;
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<String> paths = new ArrayList<>();
				ClipData clip = data.getClipData();
				if (clip != null) {
					for (int i = 0; i < clip.getItemCount(); i++) {
						addPath(paths, clip.getItemAt(i).getUri());
					}
				} else {
					addPath(paths, data.getData());
				}
				result = new Intent().putStringArrayListExtra(RESULT_PATHS, paths);
			}
			getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			if (target != null) {
				target.onActivityResult(requireArguments().getInt("requestCode"), resultCode, result);
			}
		}

		private void addPath(ArrayList<String> paths, Uri uri) {
			if (uri == null) {
				return;
			}
			String path = toPath(requireContext(), uri);
			if (path != null) {
				paths.add(path);
			}
		}

		private static String toPath(Context context, Uri uri) {
			if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
				return uri.getPath();
			}
			ContentResolver resolver = context.getContentResolver();
			String name = null;
			try (Cursor c = resolver.query(uri, null, null, null, null)) {
				if (c != null && c.moveToFirst()) {
					int data = c.getColumnIndex("_data");
					if (data >= 0 && c.getString(data) != null && new File(c.getString(data)).isFile()) {
						return c.getString(data);
					}
					int display = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
					if (display >= 0) {
						name = c.getString(display);
					}
				}
			} catch (RuntimeException e) {
				// No usable columns: the file is still copied under its URI's last segment.
			}
			if (name == null || name.isEmpty()) {
				name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "file";
			}
			name = name.replaceAll("[/\\\\:]", "_");
			File dir = new File(context.getFilesDir(), "picked/" + System.currentTimeMillis());
			File file = new File(dir, name);
			try (InputStream in = resolver.openInputStream(uri)) {
				if (in == null || (!dir.isDirectory() && !dir.mkdirs())) {
					return null;
				}
				try (OutputStream out = new FileOutputStream(file)) {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				}
				return file.getAbsolutePath();
			} catch (IOException | RuntimeException e) {
				file.delete();
				return null;
			}
		}
	}
}
