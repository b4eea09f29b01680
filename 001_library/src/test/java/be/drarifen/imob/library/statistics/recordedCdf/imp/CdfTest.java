package be.drarifen.imob.library.statistics.recordedCdf.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CdfTest {

	/** 60 points of an exponential-like sample, y the running count. */
	static Csff sampleCsff() {
		double[] x = new double[60];
		double[] y = new double[60];
		for (int i = 0; i < x.length; i++) {
			x[i] = -10 * Math.log(1 - (i + 0.5) / x.length);
			y[i] = i + 1;
		}
		Csff csff = new Csff();
		csff.procA_create(x, y);
		return csff;
	}

	@Test
	public void constrainedQpGivesNonNegativeWeightsSummingToOne() {
		Cdf cdf = new Cdf(sampleCsff(), Cdf.Mode.equiDistAndEquiProbRange, 4, 4, 3);
		double[] weights = cdf.constrained_QP();
		assertNotNull(weights);
		double sum = 0;
		for (double w : weights) {
			assertTrue(w >= 0);
			sum += w;
		}
		assertEquals(1.0, sum, 1e-6);
		assertEquals(1.0, cdf.cdf(cdf.highX()), 1e-3);
	}
}
