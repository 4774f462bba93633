/*
 * Starts activities directly from explicit intents and checks that each works on its own: the
 * image viewer shows a picture fetched from the server, the custom camera saves a JPEG from both
 * the shutter button and the camera key, the privacy document shows its text, and three further
 * screens open without failing. The camera test fires the preview surface callbacks by hand before
 * taking pictures.
 */
package com.prisarel.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bm.library.PhotoView;
import com.prisarel.AppTestBase;
import com.prisarel.patent.PatentSearchSettingActivity;
import com.prisarel.patent.R;
import com.prisarel.personal.EditInfoActivity;
import com.prisarel.personal.PrivacyDocActivity;
import com.prisarel.system.CameraCustomActivity;
import com.prisarel.system.ImageActivity;
import com.prisarel.system.SystemSettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

/** The screens nothing starts, each run from its own intent as the host would. */
public class ScreensFromIntentTest extends AppTestBase {

	/**
	 * Builds an explicit intent for the given activity class on the application context.
	 */
	private static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	@Test
	public void imageActivityShowsThePictureOfItsUrl() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 12x8 image gives a width-to-height ratio of 1.5, and the 0.02 tolerance allows for
		// rounding when the drawable is scaled.
		ImageIO.write(new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		String url = server.keepFile("evidence.png", png.toByteArray());
		ImageActivity a = open(ImageActivity.class, intent(ImageActivity.class).putExtra("imageUrl", url));
		PhotoView view = a.findViewById(R.id.imageView);
		waitFor("the picture", () -> view.getDrawable() != null);
		Drawable d = view.getDrawable();
		assertEquals(1.5, d.getIntrinsicWidth() / (double) d.getIntrinsicHeight(), 0.02);
	}

	@Test
	public void cameraShutterAndCameraKeySaveAPicture() {
		CameraCustomActivity a = open(CameraCustomActivity.class, intent(CameraCustomActivity.class));
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(R.id.camera_preview)).getFakeSurfaceHolder();
		// Robolectric's fake surface never calls back by itself, so the test reports creation and
		// then a 640x480 change, letting the activity's camera setup run.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 640, 480);
		// Pictures are saved under zhifaquzheng in external storage, in exactly one day folder
		// after the first shot.
		File root = new File(Environment.getExternalStorageDirectory(), "zhifaquzheng");
		click(a, R.id.button_capture);
		waitFor("the saved toast", () -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
		File[] days = root.listFiles();
		assertEquals(1, days.length);
		assertTrue(days[0].listFiles()[0].getName().endsWith(".jpg"));
		// Resetting the toasts makes the second wait see only the toast from the camera key.
		ShadowToast.reset();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		waitFor("the saved toast", () -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void privacyDocShowsItsText() {
		PrivacyDocActivity a = open(PrivacyDocActivity.class, intent(PrivacyDocActivity.class));
		assertTrue(screen(a).contains("专利通隐私政策"));
	}

	@Test
	public void screensWithoutAJobOpen() {
		open(EditInfoActivity.class, intent(EditInfoActivity.class));
		open(SystemSettingActivity.class, intent(SystemSettingActivity.class));
		// These screens have no job to check; opening them must simply not throw.
		open(PatentSearchSettingActivity.class, intent(PatentSearchSettingActivity.class));
	}
}
