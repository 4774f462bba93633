/*
 * Runs the app from SplashActivity into Home and checks three things: the consent dialog, the
 * licence refusal that quotes the device's Android ID, and the version check. The version check
 * offers an update only for a release other than the installed one, and on OK downloads the APK
 * and hands it to the installer. The @Before method clears preferences and sets ANDROID_ID, so
 * each test starts as a fresh install on a known device. Tests set server.release and
 * server.keepFile before opening Home to choose what the version check answers.
 */
package com.prisarel.shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.blankj.utilcode.util.SPUtils;
import com.prisarel.AppTestBase;
import com.prisarel.home.HomeActivity;
import com.prisarel.patent.R;
import com.prisarel.system.threetwelexl.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The first-run consent, then Home's licence check and version check against the stand-in. */
public class LicenceAndVersionTest extends AppTestBase {
	/**
	 * This value is set as ANDROID_ID, and the refusal dialog must quote it.
	 */
	private static final String DEVICE = "5a3c9e1f00d2b7a4";

	@Before
	public void freshInstallOnDeviceWithId() {
		SPUtils.getInstance().clear(); // Blankj keeps the previous test's preferences in a static cache
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
	}

	@Test
	public void consentThenLicenceRefusedWithMachineCodeAndNoOfferForSameVersion() throws Exception {
		SplashActivity splash = open(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
		HomeActivity home = next(splash, HomeActivity.class);
		assertTrue(dialogText(), dialogText().contains("服务协议"));
		// Accepting the agreement is what lets Home go on to the licence check.
		ShadowDialog.getLatestDialog().findViewById(R.id.xdialog_ok).performClick();
		// The moment of acceptance is kept so the test can wait a fixed time for the version
		// check's answer.
		long accepted = System.currentTimeMillis();
		waitFor("the refusal", () -> dialogText().contains("未授权"));
		assertTrue(dialogText(), dialogText().contains(DEVICE));
		// the version check answers after at least 2 s: the same version offers nothing
		waitFor("the version check", () -> System.currentTimeMillis() - accepted > 3500);
		// No dialog shown so far may be an update offer.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(texts(d.getWindow().getDecorView()).contains("版本更新"));
		}
		assertFalse(home.isFinishing());
	}

	@Test
	public void cancellingConsentExits() {
		SplashActivity splash = open(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
		HomeActivity home = next(splash, HomeActivity.class);
		// Cancelling the agreement must finish Home.
		ShadowDialog.getLatestDialog().findViewById(R.id.xdialog_cancel).performClick();
		waitFor("Home to finish", home::isFinishing);
	}

	@Test
	public void newerReleaseIsOfferedAndDownloadedToTheInstaller() throws Exception {
		byte[] apk = "new release 2.0".getBytes(StandardCharsets.UTF_8);
		// The server holds the APK bytes and advertises release 2.0, which differs from the
		// installed version.
		server.keepFile("patent-2.0.apk", apk);
		server.release = "{\"version\":\"2.0\",\"description\":\"新增拍照检索\",\"apk\":\"patent-2.0.apk\"}";
		home();
		waitFor("the update offer", () -> dialogText().contains("新增拍照检索"));
		assertTrue(dialogText().contains("版本更新"));
		ShadowDialog.getLatestDialog().findViewById(R.id.xdialog_ok).performClick();
		Application app = RuntimeEnvironment.getApplication();
		Intent[] install = new Intent[1];
		// The one-element array lets the lambda store the intent it found.
		waitFor("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The APK is saved under files/download with the last segment of the install URI as its
		// name, and its bytes must match the served file.
		File saved = new File(new File(app.getFilesDir(), "download"), install[0].getData().getLastPathSegment());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void dottedReleaseNumberIsOfferedWithoutCrash() {
		// A release number with two dots must still be offered without closing Home.
		server.release = "{\"version\":\"1.0.1\",\"description\":\"修正检索\",\"apk\":\"patent-1.0.apk\"}";
		HomeActivity home = home();
		waitFor("the update offer", () -> dialogText().contains("修正检索"));
		assertFalse(home.isFinishing());
	}
}
