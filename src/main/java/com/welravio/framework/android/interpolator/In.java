/*
 * Rises to 1 by input 0.2, holds, then falls after 0.9; 0.1 gives 0.5, 0.95 gives 0.45.
 */
package com.welravio.framework.android.interpolator;

import android.view.animation.Interpolator;

public class In implements Interpolator {
	public float getInterpolation(float input) {
		float result;
		if (input < 0.2) {
			result = input * 5;
		} else if (input >= 0.2 && input < 0.9) {
			result = 1.0f;
		} else {
			result = 1 - (input - 0.9f) * 11;
		}

		return result;
	}
}
