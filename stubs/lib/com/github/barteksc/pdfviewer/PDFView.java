// Stand-in for barteksc AndroidPdfViewer's com.github.barteksc.pdfviewer.PDFView (library not served):
// a scrolling view that shows a PDF's pages one under the other, rendered with
// android.graphics.pdf.PdfRenderer where the platform can; a document it cannot render shows nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends ScrollView {
	private final LinearLayout pages;
	private boolean swipeEnabled = true;

	public PDFView(Context context, AttributeSet set) {
		super(context, set);
		pages = new LinearLayout(context);
		pages.setOrientation(LinearLayout.VERTICAL);
		addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public Configurator fromStream(InputStream stream) {
		return new Configurator(stream);
	}

	/**
	 * Touch only drives vertical scrolling here: unlike the library's PDFView, this stub has no
	 * pinch or double-tap zoom.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipeEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipeEnabled && super.onTouchEvent(ev);
	}

	public class Configurator {
		private final InputStream stream;
		private int defaultPage = 0;
		private boolean enableSwipe = true;
		private boolean antialiasing = true;

		private Configurator(InputStream stream) {
			this.stream = stream;
		}

		public Configurator defaultPage(int defaultPage) {
			this.defaultPage = defaultPage;
			return this;
		}

		public Configurator enableSwipe(boolean enableSwipe) {
			this.enableSwipe = enableSwipe;
			return this;
		}

		public Configurator enableAntialiasing(boolean antialiasing) {
			this.antialiasing = antialiasing;
			return this;
		}

		/** Reads and renders the document on a worker thread, then shows the pages on the UI thread. */
		public void load() {
			new Thread("PDFView") {
				@Override
				public void run() {
					final List<Bitmap> bitmaps = render();
					post(new Runnable() {
						@Override
						public void run() {
							show(bitmaps);
						}
					});
				}
			}.start();
		}

		/**
		 * Unlike the library, which renders only the visible parts on demand, this stub renders
		 * every page up front at the view's width and keeps all the bitmaps. A failure here leaves
		 * the view empty and calls no error listener.
		 */
		private List<Bitmap> render() {
			List<Bitmap> bitmaps = new ArrayList<>();
			File file = null;
			try {
				file = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
				try (InputStream in = stream; OutputStream out = new FileOutputStream(file)) {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				}
				int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
				try (PdfRenderer renderer = new PdfRenderer(
						ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
					for (int i = 0; i < renderer.getPageCount(); i++) {
						try (PdfRenderer.Page page = renderer.openPage(i)) {
							int height = Math.max(1, page.getHeight() * width / Math.max(1, page.getWidth()));
							Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
							bitmap.eraseColor(Color.WHITE);
							page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
							bitmaps.add(bitmap);
						}
					}
				}
			} catch (IOException | RuntimeException | LinkageError e) {
				// Not a document the platform renders (or no renderer here): nothing is shown.
				bitmaps.clear();
			} finally {
				if (file != null) {
					file.delete();
				}
			}
			return bitmaps;
		}

		private void show(List<Bitmap> bitmaps) {
			swipeEnabled = enableSwipe;
			pages.removeAllViews();
			for (Bitmap bitmap : bitmaps) {
				BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
				drawable.setAntiAlias(antialiasing);
				drawable.setFilterBitmap(antialiasing);
				ImageView image = new ImageView(getContext());
				image.setAdjustViewBounds(true);
				image.setImageDrawable(drawable);
				pages.addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			if (defaultPage > 0 && defaultPage < pages.getChildCount()) {
				final int page = defaultPage;
				post(new Runnable() {
					@Override
					public void run() {
						scrollTo(0, pages.getChildAt(page).getTop());
					}
				});
			}
		}
	}
}
