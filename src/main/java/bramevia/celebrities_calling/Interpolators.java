/*
 * Supplies stateless, shared easing curves grouped by the power of t (4, 2 or 3). In each group,
 * easeIn rises slowly at first, easeOut is its mirror and slows at the end, and easeInOut runs
 * easeIn over the first half and easeOut over the second, each squeezed into half the time and
 * half the output. For t from 0 to 1, every curve maps 0 to 0 and 1 to 1.
 */
package bramevia.celebrities_calling;

import android.view.animation.Interpolator;

/**
 * Quadratic, cubic and quartic easing curves for animations
 */
class Interpolators {

	static class QuarticInterpolators {
		public static final Interpolator easeIn = new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				return t * (t * t * t);
			}
		};

		public static final Interpolator easeOut = new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				// Shifting t by one gives 1 - (1 - t)^4; e.g. t = 0.5 gives 1 - 0.0625 = 0.9375.
				t = t - 1;
				return -(t * (t * t * t) - 1);
			}
		};

		public static final Interpolator easeInOut = new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				// Dividing by 0.5 rescales t to 0..2; e.g. t = 0.25 becomes 0.5 and returns 0.5 *
				// 0.5^4 = 0.03125.
				if ((t /= 0.5F) < 1)
					return t * (0.5F * t * t * t);
				t -= 2;
				return -0.5F * (t * (t * t * t) - 2);
			}
		};
	}

	static class QuadraticInterpolators {
		public static final Interpolator easeIn = new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				return t * t;
			}
		};

		public static final Interpolator easeOut = new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				// Equals 1 - (1 - t)^2; e.g. t = 0.5 gives 0.75.
				return -t * (t - 2);
			}
		};

		public static final Interpolator easeInOut = new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				if ((t /= 0.5F) < 1)
					return t * (0.5F * t);
				// This half shifts by 1, not 2, because -u(u - 2) already rises from 0 to 1; u = 0
				// gives 0.5 and u = 1 gives 1.
				t -= 1;
				return -0.5F * (t * (t - 2) - 1);
			}
		};
	}

	static class CubicInterpolators {
		public static final Interpolator easeIn = new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				return t * (t * t);
			}
		};

		public static final Interpolator easeOut = new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				t = t - 1;
				// Gives (t - 1)^3 + 1; e.g. t = 0.5 gives 0.875.
				return t * (t * t) + 1;
			}
		};

		public static final Interpolator easeInOut = new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				if ((t /= 0.5F) < 1)
					return t * (0.5F * t * t);
				t -= 2;
				return 0.5F * (t * (t * t) + 2);
			}
		};
	}

}
