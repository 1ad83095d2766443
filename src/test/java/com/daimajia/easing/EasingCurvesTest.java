/*
 * Checks that each short-named class gives the same value, within 1e-5, as the named library curve
 * it is paired with. Each pair is compared at five times across a duration of 10. Then two of the
 * classes are used as a TypeEvaluator at the half-way fraction, and their values are compared with
 * fixed numbers.
 */
package com.daimajia.easing;

import static org.junit.Assert.assertEquals;

import com.daimajia.easing.linear.Linear;
import com.daimajia.easing.quad.QuadEaseIn;
import com.daimajia.easing.quad.QuadEaseInOut;
import com.daimajia.easing.quad.QuadEaseOut;
import com.daimajia.easing.quint.QuintEaseIn;
import com.daimajia.easing.quint.QuintEaseInOut;
import com.daimajia.easing.quint.QuintEaseOut;
import com.daimajia.easing.sine.SineEaseIn;
import com.daimajia.easing.sine.SineEaseInOut;
import com.daimajia.easing.sine.SineEaseOut;

import org.junit.Test;

public class EasingCurvesTest {

    @Test
    public void eachCurveGivesTheValueOfTheLibraryCurve() {
        // Each row puts the class under test first and the curve it must match second, and builds
        // both with the same value of 10.
        BaseEasingMethod[][] pairs = {
                { new com.daimajia.easing.g.a(10), new Linear(10) },
                { new com.daimajia.easing.h.a(10), new QuadEaseIn(10) },
                { new com.daimajia.easing.h.b(10), new QuadEaseInOut(10) },
                { new com.daimajia.easing.h.c(10), new QuadEaseOut(10) },
                { new com.daimajia.easing.i.a(10), new QuintEaseIn(10) },
                { new com.daimajia.easing.i.b(10), new QuintEaseInOut(10) },
                { new com.daimajia.easing.i.c(10), new QuintEaseOut(10) },
                { new com.daimajia.easing.j.a(10), new SineEaseIn(10) },
                { new com.daimajia.easing.j.b(10), new SineEaseInOut(10) },
                { new com.daimajia.easing.j.c(10), new SineEaseOut(10) },
        };
        for (BaseEasingMethod[] pair : pairs) {
            // The times cover both ends, the middle and the two quarter points of the duration of
            // 10.
            for (float t : new float[] { 0, 2.5f, 5, 7.5f, 10 }) {
                // The named curve gives the expected value and the short-named class gives the
                // actual one. Both get the same arguments 2, 8 and 10, so any gap above 1e-5 at
                // any of the five times fails the test.
                assertEquals(pair[1].calculate(t, 2, 8, 10), pair[0].calculate(t, 2, 8, 10), 1e-5f);
            }
        }
        // 作为 TypeEvaluator：一半时间，二次缓入走到四分之一，五次缓出走到 31/32
        assertEquals(25f, new com.daimajia.easing.h.a(10).evaluate(0.5f, 0, 100), 1e-4f);
        // Over the range 0 to 100, 31/32 of the way is 96.875.
        assertEquals(96.875f, new com.daimajia.easing.i.c(10).evaluate(0.5f, 0, 100), 1e-4f);
    }
}
