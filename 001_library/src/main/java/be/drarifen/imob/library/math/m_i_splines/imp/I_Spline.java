/*
 * Computes I-splines from the M-splines of the wrapped M_Spline: the order-k I-spline uses
 * order-(k+1) M-splines on the same knot vector, so k stops one below maxOrder. i() finds the knot
 * interval holding x and either returns 1 or sums scaled M-spline values; linComb and
 * genGnuplotData evaluate through i().
 */
package be.drarifen.imob.library.math.m_i_splines.imp;

import java.io.PrintStream;

public class I_Spline implements be.drarifen.imob.library.math.m_i_splines.I_Spline {
	private M_Spline mSpline;

	public I_Spline(M_Spline mSpline) {
		assert mSpline != null : "Precondition violation : ";

		this.mSpline = mSpline;
	}

	@Override
	public M_Spline mSpline() {
		return mSpline;
	}

	/**
	 * @param k
	 *            in [1, mSpline.maxOrder()]
	 */
	@Override
	public int n(int k) {
		assert 1 <= k && k <= mSpline.maxOrder() : "Precondition violation : k=[" + k + "] should be in [1,"
				+ mSpline.maxOrder() + "]";

		// Equals t.length - k - 2, the count of order-(k+1) M-splines.
		return mSpline.n(k + 1);
	}

	/**
	 * 
	 * @param i
	 *            in [1, n(k)]
	 * @param x
	 *            in [lowX, highX]
	 * @param k
	 *            in [1, mSpline.maxOrder() - 1]
	 */
	@Override
	public double i(int i, double x, int k) {
		assert 1 <= i && i <= n(k) : "Precondition violation : i=[" + i + "] should be in [1," + n(k) + "]";
		assert 1 <= k
				&& k <= mSpline.maxOrder() - 1 : "Precondition violation : k=[" + k + "] should be in [1," +
						(mSpline.maxOrder() - 1) + "]";
		assert mSpline.lowX() <= x && x <= mSpline.highX() : "Precondition violation : x=[" + x + "] not in [" +
				mSpline.lowX() + "," + mSpline.highX() + "]";

		// No half-open knot interval contains the last knot, so x moves inward by 1e-5 of the
		// domain width; e.g. on [0,10], x=10 is evaluated at 9.9999.
		if (x == mSpline.highX()) {
			x = mSpline.highX() - 1e-5 * (mSpline.highX() - mSpline.lowX());
		}

		double[] t = mSpline.knots();
		double result = 0.0;

		// find the knot interval containing x
		int j = 0;
		// Stops at the first j with x < t[j+1], capped at t.length-k-2; the increment below makes
		// j comparable with the 1-based i.
		for (j = 0; j < t.length - k - 2; j++) {
			if (x >= t[j + 1]) {
				continue;
			}
			break;
		}
		j++;
		// Past the spline's last span the result is 1; otherwise M-splines m = i..j, weighted by
		// t[m+k]-t[m-1], are summed and divided by k+1, giving 0 when i > j.
		if ((i + k - 1) < j) {
			result = 1;
		} else {
			for (int m = i; ((m <= j) && (m <= mSpline.n(k + 1))); m++) {
				result = result + ((t[m + k] - t[m - 1]) * mSpline.m(m, x, k + 1));
			}
			result = result / (k + 1);
		}

		return result;
	}

	/**
	 * weights[0] pairs with I-spline 1, so the length must equal n(k).
	 */
	public double linComb(double x, int k, double[] weights) {
		assert n(k) == weights.length : "Precondition violation : n(k)=[" + n(k) + "] != weights.length=[" +
				weights.length + "]";

		double result = 0.0;

		for (int i = 0; i < weights.length; i++) {
			result += weights[i] * i(i + 1, x, k);
		}

		return result;
	}

	/**
	 * Writes Gnuplot data: each line holds x followed by the values of the
	 * n(k) I_Splines at x.
	 */
	public void genGnuplotData(int nPoints, int k, PrintStream out) {
		assert 1 <= k && k <= mSpline.maxOrder() - 1 : "Precondition violation : k=[" + k +
				"] not in [1," + (mSpline.maxOrder() - 1) + "]";
		assert out != null : "Precondition violation : No printStream : out == null";
		assert nPoints > 1 : "Precondition violation : nPoints=[" + nPoints + "] shall be > 1";

		double x0 = mSpline.lowX();
		// Samples include both ends; e.g. nPoints 5 on [0,4] gives dx 1 and x = 0,1,2,3,4.
		double dx = (mSpline.highX() - x0) / (nPoints - 1);

		out.println("# n(k)=[" + n(k) + "] maxOrder=[" + mSpline.maxOrder()
				+ "] lowX=[" + mSpline.lowX() + "] highX=[" + mSpline.highX() + "]] ");

		StringBuffer sb = new StringBuffer();

		for (int j = 0; j < nPoints; ++j) {
			sb.delete(0, sb.length());

			double x = x0 + dx * j;
			sb.append(x);
			for (int i = 1; i <= n(k); ++i) {
				double y = i(i, x, k);

				sb.append(" " + y);
			}
			out.println(sb.toString());
		}
	}
}
