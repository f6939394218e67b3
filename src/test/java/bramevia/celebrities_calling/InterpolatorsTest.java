/*
 * Checks each Interpolators curve at 0, at 1 and at one value in between. An ease-in of power n
 * gives t^n, so t = 0.5 gives 0.25, 0.125 and 0.0625. An ease-out gives 1 - (1 - t)^n. An
 * ease-in-out is symmetric about 0.5, so the quadratic at 0.75 gives 1 - 2·0.25² = 0.875 and the
 * quartic at 0.25 gives 8·0.25⁴ = 0.03125.
 */
package bramevia.celebrities_calling;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.view.animation.Interpolator;

public class InterpolatorsTest {

    private static void assertCurve(Interpolator curve, float t, float expected) {
        // The 1e-6 tolerance allows for float rounding, and the ends must map exactly onto 0 and 1
        // within it.
        assertEquals(0F, curve.getInterpolation(0F), 1e-6F);
        assertEquals(1F, curve.getInterpolation(1F), 1e-6F);
        assertEquals(expected, curve.getInterpolation(t), 1e-6F);
    }

    @Test
    public void curvesRunFrom0To1ThroughTheirMidValues() {
        assertCurve(Interpolators.QuadraticInterpolators.easeIn, 0.5F, 0.25F);
        assertCurve(Interpolators.QuadraticInterpolators.easeOut, 0.5F, 0.75F);
        assertCurve(Interpolators.QuadraticInterpolators.easeInOut, 0.5F, 0.5F);
        assertCurve(Interpolators.QuadraticInterpolators.easeInOut, 0.75F, 0.875F);
        assertCurve(Interpolators.CubicInterpolators.easeIn, 0.5F, 0.125F);
        assertCurve(Interpolators.CubicInterpolators.easeOut, 0.5F, 0.875F);
        assertCurve(Interpolators.CubicInterpolators.easeInOut, 0.75F, 0.9375F);
        assertCurve(Interpolators.QuarticInterpolators.easeIn, 0.5F, 0.0625F);
        assertCurve(Interpolators.QuarticInterpolators.easeOut, 0.5F, 0.9375F);
        assertCurve(Interpolators.QuarticInterpolators.easeInOut, 0.25F, 0.03125F);
        assertCurve(Interpolators.QuarticInterpolators.easeInOut, 0.5F, 0.5F);
    }
}
