package be.drarifen.imob.library.math.m_i_splines;

/**
 * Integrated splines built on the M-splines returned by mSpline().
 */
public interface I_Spline {

	M_Spline mSpline();

	/**
	 * @param k in [1, mSpline().maxOrder()]
	 * @return the number of I-Splines of order k
	 */
	int n(int k);
	
	/**
	 * 
	 * @param i in [1, n(k)]
	 * @param x in [lowX, highX]
	 * @param k in [1, mSpline().maxOrder() - 1]
	 */
	double i(int i, double x, int k);

}
