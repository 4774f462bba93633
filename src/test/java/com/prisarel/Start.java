package com.prisarel;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.prisarel.home.HomeActivity;
import com.prisarel.system.threetwelexl.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, as the host does it: SplashActivity (the launcher) runs its init, HomeActivity opens,
 * and what the screen shows is printed. The README's start command runs this class alone.
 */
public class Start extends AppTestBase {
	@Test
	public void splashOpensHome() {
		SplashActivity splash = open(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
		HomeActivity home = next(splash, HomeActivity.class);
		String shown = screen(home);
		System.out.println("=== Home ===\n" + shown + "=== dialog ===\n" + dialogText());
		assertTrue(shown, shown.contains("专利") && shown.contains("商标") && shown.contains("地理标志"));
	}
}
