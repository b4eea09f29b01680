/*
 * Checks numerically that each order-1 to order-4 M-spline on knots 0, 1, 2, 4, 7 integrates to
 * one, and that each I-spline never falls and reaches one at the upper end.
 */
package be.drarifen.imob.library.math.m_i_splines.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SplinesTest {

	private final M_Spline mSpline = new M_Spline(4, new double[] {0, 1, 2, 4, 7});

	@Test
	public void eachMSplineIntegratesToOne() {
		double[] t = mSpline.knots();
		int nSteps = 20000;
		double dx = (mSpline.highX() - mSpline.lowX()) / nSteps;
		for (int k = 1; k <= mSpline.maxOrder(); k++) {
			for (int i = 1; i <= mSpline.n(k); i++) {
				// Splines whose support from t[i-1] to t[i-1+k] is empty are skipped.
				if (t[i - 1 + k] > t[i - 1]) {
					double integral = 0;
					for (int s = 0; s < nSteps; s++) {
						// Midpoint rule: each of the 20000 slices is sampled at its centre.
						integral += mSpline.m(i, mSpline.lowX() + (s + 0.5) * dx, k) * dx;
					}
					assertEquals("k=" + k + " i=" + i, 1.0, integral, 1e-3);
				}
			}
		}
	}

	@Test
	public void eachISplineRisesToOne() {
		I_Spline iSpline = new I_Spline(mSpline);
		double[] t = mSpline.knots();
		for (int k = 1; k < mSpline.maxOrder(); k++) {
			for (int i = 1; i <= iSpline.n(k); i++) {
				// the integral of M-spline i of order k + 1, skipped where that support is empty
				if (t[i + k] == t[i - 1]) {
					continue;
				}
				double previous = 0;
				for (double x = mSpline.lowX(); x < mSpline.highX(); x += 0.01) {
					double value = iSpline.i(i, x, k);
					// Allowing 1e-9 below the previous value absorbs rounding.
					assertTrue("k=" + k + " i=" + i + " x=" + x, value >= previous - 1e-9);
					previous = value;
				}
				// The upper end is sampled directly, since the x loop stops short of highX.
				assertEquals("k=" + k + " i=" + i, 1.0, iSpline.i(i, mSpline.highX(), k), 1e-3);
			}
		}
	}
}
