package bramevia.celebrities_calling.c;

import android.animation.TimeInterpolator;

/**
 * An easing curve; as a TimeInterpolator it can drive an animator
 */
public interface CompatInterpolator extends TimeInterpolator {

	float getInterpolation(float t);
}
