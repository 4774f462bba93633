/*
 * Loads images for the XPopup image viewer through Glide. A String uri is first turned into a
 * server address with ServerUrl.of, while any other object goes to Glide unchanged.
 */
package com.prisarel.lawenforcement.loader;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.welravio.framework.net.ServerUrl;

import java.io.File;

public class ImageLoader implements XPopupImageLoader {
    @Override
    public void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView) {
        // SIZE_ORIGINAL makes Glide decode the image at its source resolution rather than
        // shrinking it to the ImageView, so zooming stays sharp.
        Glide.with(imageView).load(uri instanceof String ? ServerUrl.of((String) uri) : uri)
                .apply(new RequestOptions().override(Target.SIZE_ORIGINAL))
                .into(imageView);
    }

    @Override
    public File getImageFile(@NonNull Context context, @NonNull Object uri) {
        try {
            // submit().get() blocks the calling thread until the download finishes, so it must not
            // run on the main thread.
            return Glide.with(context).downloadOnly().load(uri instanceof String ? ServerUrl.of((String) uri) : uri).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            // Any download or interruption failure is printed and reported to the viewer as a null
            // file.
            return null;
        }
    }
}
