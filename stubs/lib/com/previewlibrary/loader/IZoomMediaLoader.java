// Stand-in for GPreview's com.previewlibrary.loader.IZoomMediaLoader (library not served): the image
// loader the preview screens call to show pictures and to follow their lifecycle.
package com.previewlibrary.loader;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public interface IZoomMediaLoader {
	void displayImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget);

	void displayGifImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget);

	void onStop(Fragment context);

	void clearMemory(Context c);
}
