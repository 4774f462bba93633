// Stand-in for XPopup's ImageViewerPopupView (com.lxj.xpopup.core.ImageViewerPopupView): the picture
// full screen on black, loaded by the given XPopupImageLoader; a tap closes it.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

public class ImageViewerPopupView extends BasePopupView {
	private final Object uri;
	private final XPopupImageLoader imageLoader;

	public ImageViewerPopupView(Context context, Object uri, XPopupImageLoader imageLoader) {
		super(context);
		this.uri = uri;
		this.imageLoader = imageLoader;
	}

	@Override
	protected void layoutPopupContent(LayoutParams lp) {
		super.layoutPopupContent(lp);
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		popupContentView.setBackgroundColor(Color.BLACK);
		// The picture sits in a plain ImageView and cannot be pinch-zoomed, unlike XPopup's
		// viewer, which shows it in a zoomable photo view.
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		popupContentView.addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageLoader.loadImage(0, uri, imageView);
	}
}
