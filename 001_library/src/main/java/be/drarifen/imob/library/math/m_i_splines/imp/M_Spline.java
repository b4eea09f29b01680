/*
 * Builds a padded knot vector from a strictly increasing support and evaluates M-splines on it by
 * recursion on order, down to the piecewise-constant order 1. The constructor logs every
 * non-increasing adjacent pair, asserts validity, then repeats the boundary knots; n, lowX and
 * highX all derive from that array, and knots() exposes it to I_Spline in this package.
 */
package be.drarifen.imob.library.math.m_i_splines.imp;

import java.io.PrintStream;

import org.apache.log4j.Logger;

public class M_Spline implements be.drarifen.imob.library.math.m_i_splines.M_Spline {

	private static Logger logger = null;

	private double[] t;
	private int maxOrder;

	public M_Spline(int maxOrder, double[] support) {
		// Shared by all instances and created by the first constructor call.
		if (logger == null) {
			logger = Logger.getLogger(getClass().getName());
		}
		boolean validSupport = true;
		// Every violation is logged before the single assert, so with assertions off construction
		// still proceeds.
		for (int i = 0; i < support.length - 1; i++) {
			if (support[i] >= support[i + 1]) {
				logger.error("support[" + i + "]=[" + support[i] +
						"] >= support[" + (i + 1) + "]=[" + support[i + 1] + "]");
				validSupport = false;
			}
		}
		assert validSupport : "Precondition violation : invalid support " +
				"(knots sequence) : try using smaller nIntvEquiDist and/or nIntvEquiProbRange";

		this.maxOrder = maxOrder;

		/* knots = support + (maxOrder - 1) repeated boundary knots on the left and maxOrder on the right */
		t = new double[support.length + 2 * maxOrder - 1];
		// E.g. support {0,1,2} with maxOrder 3 gives t = [0,0,0,1,2,2,2,2].
		for (int i = 0; i < support.length; i++) {
			t[i + maxOrder - 1] = support[i];
		}
		for (int i = maxOrder - 2; i >= 0; i--) {
			t[i] = support[0];
		}
		for (int i = 0; i < maxOrder; ++i) {
			t[(support.length + maxOrder - 1) + i] = support[support.length - 1];
		}
	}

	/* M-spline of order k, recursively defined on the M-splines of order k - 1 */
	@Override
	public double m(int i, double x, int k) {
		assert i >= 1 && i <= n(k) : "Precondition violation : i=[" + i + "] should be in [1," + n(k) + "]";
		assert k >= 1 && k <= maxOrder : "Precondition violation : k=[" + k + "] should be in [1," + maxOrder + "]";
		assert lowX() <= x && x <= highX() : "Precondition violation : x=[" + x + "] not in [" + lowX() + "," + highX()
				+ "]";
		if (x >= highX()) {
			x = highX() - 1e-5 * (highX() - lowX());
		}
	
		// Spline i covers the half-open span from t[i-1] to t[i-1+k] and is zero outside it.
		int j = i - 1;
		if (x < t[j]) {
			return 0;
		}
		if (x >= t[j + k]) {
			return 0;
		}
		
		// A zero-width span of repeated knots returns 1 instead of dividing by zero.
		if (t[j + k] - t[j] == 0) {
			return 1;
		}
	
		// Constant 1/width on its span, so it integrates to 1; e.g. span [1,3] gives 0.5.
		if (k == 1) {
			return (1.0 / (t[j + 1] - t[j]));
		} else {
			double leftPart = m(i, x, k - 1);
			double rightPart = m(i + 1, x, k - 1);
			// Blends splines i and i+1 of order k-1 by distance to the span ends, scaled by
			// k/((k-1)·width).
			return (k * ((x - t[j]) * leftPart + (t[j + k] - x) * rightPart) / ((k - 1) * (t[j + k] - t[j])));
		}
	}

	@Override
	public int n(int k) {
		assert 1 <= k && k <= maxOrder : "Precondition violation : k=[" + k + "] should be in [1," + maxOrder + "]";
	
		// With the example knots, n(3) = 8-3-1 = 4.
		return (t.length - k - 1);
	}

	@Override
	public int maxOrder() {
		return maxOrder;
	}

	/**
	 * Returns the live array rather than a copy, so callers must not modify it.
	 */
	double[] knots() {
		return t;
	}

	@Override
	public double lowX() {
		return t[0];
	}

	@Override
	public double highX() {
		// Padding makes the first and last knots the support's ends, so the domain is the
		// support's range.
		return t[t.length - 1];
	}

	public double linComb(double x, int k,
			double[] weights) {
		assert n(k) == weights.length : "Precondition violation : k=[" +
				n(k) + "] != weights.length=[" + weights.length + "]";

		double result = 0;

		for (int i = 0; i < weights.length; i++) {
			result += weights[i] * m(i + 1, x, k);
		}

		return result;
	}

	/**
	 * Writes Gnuplot data: each line holds x followed by the values of the
	 * n(k) M_Splines at x.
	 * 
	 * @param nPoints
	 * @param k
	 * @param out
	 */
	public void genGnuplotData(int nPoints, int k, PrintStream out) {
		assert 1 <= k && k <= maxOrder : "Precondition violation : k=[" + k +
				"] not in [1," + maxOrder + "]";
		assert out != null : "Precondition violation : No printStream : out == null";
		assert nPoints > 1 : "Precondition violation : nPoints=[" + nPoints + "] shall be > 1";

		double x0 = lowX();
		double dx = (highX() - x0) / (nPoints - 1);

		out.println("# n(k)=[" + n(k) +
				"] maxOrder=[" + maxOrder() + "] lowX=[" + lowX() + "] highX=[" + highX() +
				"]] ");

		StringBuffer sb = new StringBuffer();

		for (int j = 0; j < nPoints; ++j) {
			sb.delete(0, sb.length());

			double x = x0 + dx * j;
			sb.append(x);
			for (int i = 1; i <= n(k); ++i) {
				double y = m(i, x, k);

				sb.append(" " + y);
			}
			out.println(sb.toString());
		}
	}
}
