/*
 * Checks the two ways of building a cumulative series. It can be built point by point against a
 * declared size, with y interpolated at a given x, or from whole arrays, with reduction to fewer
 * points that keeps both ends.
 */
package be.drarifen.imob.library.statistics.recordedCdf.imp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CsffTest {

	@Test
	public void procedureBCountsPointsAndInterpolates() {
		Csff csff = new Csff();
		csff.procB_init(4);
		csff.procB_addPoint(1, 1);
		assertEquals(1, csff.numPoints());
		// A repeated x is counted as a separate point.
		csff.procB_addPoint(1, 3);
		csff.procB_addPoint(2, 4);
		csff.procB_addPoint(4, 8);
		try {
			// Adding past the declared size of 4 raises an AssertionError whose message names
			// declaredSize.
			csff.procB_addPoint(5, 9);
			assertTrue("a fifth point must be refused", false);
		} catch (AssertionError expected) {
			assertTrue(expected.getMessage().contains("declaredSize"));
		}
		csff.procB_finishAddition();

		assertEquals(4, csff.numPoints());
		// equal x values around xVal: the average of the ends of the run
		assertEquals(2.0, csff.yForX(1), 1e-12);
		// Halfway between (1, 3) and (2, 4) gives 3.5; at x = 3, between (2, 4) and (4, 8), it
		// gives 6.0.
		assertEquals(3.5, csff.yForX(1.5), 1e-12);
		assertEquals(6.0, csff.yForX(3), 1e-12);

		// a series may start at y = 0 and at a negative x
		csff.clear();
		csff.procB_init(2);
		csff.procB_addPoint(-1, 0);
		csff.procB_addPoint(1, 4);
		csff.procB_finishAddition();
		// Linear between (-1, 0) and (1, 4), which gives 2 at x = 0.
		assertEquals(2.0, csff.yForX(0), 1e-12);
	}

	@Test
	public void reduceKeepsEndsAndSpacesTheRest() {
		Csff csff = new Csff();
		double[] x = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
		double[] y = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
		csff.procA_create(x, y);

		// With false the series is left unchanged and the kept points are returned as x, y pairs.
		double[][] kept = csff.reduce(4, false);
		assertEquals(4, kept.length);
		// Ten points reduced to four keep indexes 0, 3, 6 and 9, so the second pair is (3, 4).
		assertArrayEquals(new double[] {3, 4}, kept[1], 0.0);
		assertArrayEquals(new double[] {9, 10}, kept[3], 0.0);
		assertEquals(10, csff.numPoints());
		// Asking for more points than exist returns all ten.
		assertEquals(10, csff.reduce(20, false).length);

		// With true the series itself is replaced by the kept points.
		csff.reduce(4, true);
		assertEquals(4, csff.numPoints());
		assertEquals(6.0, csff.x(2), 0.0);
		assertEquals(10.0, csff.y(3), 0.0);
	}
}
