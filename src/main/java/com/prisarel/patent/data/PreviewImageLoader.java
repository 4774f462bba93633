/*
 * Connects the preview library's media-loader hooks to Glide. onStop pauses the requests Glide
 * tracks for the given fragment, and clearMemory empties Glide's in-memory cache for the given
 * context.
 */
package com.prisarel.patent.data;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

public class PreviewImageLoader implements IZoomMediaLoader {
    @Override
    public void displayImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget) {

    }

    @Override
    public void displayGifImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget) {

    }

    @Override
    public void onStop(Fragment context) {
        // Glide.with(fragment) returns the request manager tied to that fragment's lifecycle.
        // onStop on it pauses that manager's requests.
        Glide.with(context).onStop();
    }

    @Override
    public void clearMemory(Context c) {
        Glide.get(c).clearMemory();
    }

}
