package be.drarifen.imob.library.math.m_i_splines;

/** 
 * Domain: [lowX, highX]
 */
public interface M_Spline {

	/**
	 * M-spline function
	 * 
	 * @param x
	 *            in [lowX, highX]
	 * @param i
	 *            in [1, n(k)]
	 * @param k
	 *            in [1, maxOrder] - degree of polynomials is k - 1
	 */
    double m(int i, double x, int k);

	/**
	 * @param k in [1, maxOrder]
	 * @return the number of M-Splines of order k spanning [lowX, highX]
	 */
	int n(int k);

	/**
	 * @return the maximal order supported
	 */
	int maxOrder();

    /**
     * lowX and highX bound the domain. Every x passed to m must lie within them, inclusive.
     */
    double lowX();
    
    double highX();
}
