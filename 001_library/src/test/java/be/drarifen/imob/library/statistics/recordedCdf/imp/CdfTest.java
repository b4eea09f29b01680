/*
 * Fits a CDF to a 60-point sample with the recorded-CDF classes. The constrained quadratic fit
 * must give non-negative weights that sum to one and a CDF that reaches one at the top of the
 * range. The least-squares fit must follow the normalized points and write a gnuplot file with one
 * inline data block per plotted part.
 */
package be.drarifen.imob.library.statistics.recordedCdf.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import be.drarifen.imob.library.config.imp.propFiles.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CdfTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** 60 points of an exponential-like sample, y the running count. */
	static Csff sampleCsff() {
		double[] x = new double[60];
		double[] y = new double[60];
		for (int i = 0; i < x.length; i++) {
			// Inverse CDF of an exponential with mean 10 at the mid-quantiles (i + 0.5)/60, so x
			// grows from about 0.08 to about 47.9 and log(0) is never taken.
			x[i] = -10 * Math.log(1 - (i + 0.5) / x.length);
			// y counts the points, so the last y is 60.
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

	@Test
	public void leastSquaresFollowsTheDataAndPlotsFourBlocks() throws Exception {
		Csff csff = sampleCsff();
		Cdf cdf = new Cdf(csff, Cdf.Mode.equiDistAndEquiProbRange, 4, 4, 3);
		cdf.unconstrained_LSA();
		for (int p = 0; p < csff.numPoints(); p++) {
			// Each fitted value lies within 0.02 of the normalized y at that point's x.
			assertEquals(csff.normalized_y(p), cdf.cdf(csff.x(p)), 0.02);
		}

		Map<String, String> nvl = new HashMap<String, String>();
		for (String part : new String[] {"csff", "cdf", "pdf", "knots"}) {
			// Line type and width for each of the four plotted parts.
			nvl.put("t:plot.linetype." + part, "1");
			nvl.put("t:plot.linewidth." + part, "2");
		}
		// The plot.combi.cmd entries are written at the head of the file, as the first-line
		// assertion shows.
		nvl.put("t:plot.combi.cmd.01", "set grid");
		// The out subfolder is not created by the test, so the call itself must create it for the
		// assertions to pass.
		File plot = new File(tmp.getRoot(), "out/combi.gp");
		assertTrue(cdf.genCombiGnuplotData(new Config(nvl), "t", plot.getPath(), 20));

		List<String> lines = Files.readAllLines(plot.toPath());
		assertEquals("set grid", lines.get(0));
		int plotLine = 0;
		// Skips the header commands up to the line that starts the plot.
		while (!lines.get(plotLine).startsWith("plot ")) {
			plotLine++;
		}
		int nBlocks = 0;
		for (String line : lines.subList(plotLine, lines.size())) {
			// gnuplot ends each inline data block with a line holding only e, so counting these
			// lines counts the plotted parts.
			if (line.equals("e")) {
				nBlocks++;
			}
		}
		assertEquals(4, nBlocks);
		assertEquals("e", lines.get(lines.size() - 1));
	}
}
