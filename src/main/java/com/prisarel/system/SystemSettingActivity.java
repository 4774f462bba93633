/*
 * Declares an activity that adds nothing to the platform Activity.
 */
package com.prisarel.system;

import android.app.Activity;

public class SystemSettingActivity extends Activity {
}
