/*
 * Loads impedance matrices from semicolon-separated origin;destination;value files through a
 * configuration built in memory. It checks the zone count, sparse detection, zero fill of cells
 * not given, and that a zone out of range or a missing file leaves no matrix. It then checks that
 * the matrix checker lowers a cell that costs more than a path through another zone, and rejects a
 * bad diagonal or a non-positive cell.
 */
package be.drarifen.imob.library.transportation.impedMatrix.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import be.drarifen.imob.library.config.imp.propFiles.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImpedMatrixTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Config config(String dataFileName) {
		return config(dataFileName, false);
	}

	/**
	 * Offsets 0, 1 and 2 put origin, destination and impedance in the first three columns of each
	 * line.
	 */
	private static Config config(String dataFileName, boolean zeroBased) {
		Map<String, String> nvl = new HashMap<String, String>();
		nvl.put("imLoader:dataFileName", dataFileName);
		nvl.put("imLoader:separator", ";");
		nvl.put("imLoader:zeroBased", Boolean.toString(zeroBased));
		nvl.put("imLoader:offset_orig", "0");
		nvl.put("imLoader:offset_dest", "1");
		nvl.put("imLoader:offset_impv", "2");
		nvl.put("imLoader:imp_noValue", "-1");
		nvl.put("imLoader:diagonalElemValue", "0");
		nvl.put("imLoader:distTolerance", "0");
		nvl.put("imLoader:applyEuclidCheckToDiagElems", "false");
		return new Config(nvl);
	}

	@Test
	public void loaderSizesMatrixAndZeroesUndefinedCells() throws Exception {
		// 1-based, 3 zones, cell 2->3 not given
		File csv = tmp.newFile("im.csv");
		// Eight of the nine cells of a 3x3 matrix are given, so the definition is sparse.
		Files.write(csv.toPath(), Arrays.asList("1;1;0", "1;2;4", "1;3;6", "2;1;4", "2;2;0", "3;1;6", "3;2;2", "3;3;0"));
		ImpedMatrixLoaderCsv loader = new ImpedMatrixLoaderCsv(config(csv.getPath()), 0);

		assertEquals(3, loader.dimension());
		assertTrue(loader.sparseDef());
		assertEquals(8, loader.nExplicitlyDefElems());
		// Zones 1 to 3 map to indexes 0 to 2, so [1][2] is the missing cell 2->3, filled with 0,
		// and [2][1] is 3->2, which is 2.
		assertEquals(0.0, loader.impedanceMatrix()[1][2], 0.0);
		assertEquals(2.0, loader.impedanceMatrix()[2][1], 0.0);
	}

	@Test
	public void loaderDropsMatrixOnTazOutOfRangeOrMissingFile() throws Exception {
		File csv = tmp.newFile("bad.csv");
		// TAZ 0 in a 1-based file
		Files.write(csv.toPath(), Arrays.asList("0;1;4", "1;1;0"));
		// Zone 0 lies below the 1-based range, so the loader keeps no matrix.
		assertNull(new ImpedMatrixLoaderCsv(config(csv.getPath()), 2).impedanceMatrix());
		// TAZ 2 in a 0-based file of 2 zones
		Files.write(csv.toPath(), Arrays.asList("0;0;0", "0;2;4"));
		assertNull(new ImpedMatrixLoaderCsv(config(csv.getPath(), true), 2).impedanceMatrix());

		// A file that does not exist also leaves impedanceMatrix null.
		assertNull(new ImpedMatrixLoaderCsv(config(new File(tmp.getRoot(), "absent.csv").getPath()), 3).impedanceMatrix());
	}

	@Test
	public void checkerRepairsTriangleViolationOfLastZone() {
		// zones on a line at 0, 2, 4 and 5; 0->3 is 9 where 0->1->3 costs 5
		double[][] im = {{0, 2, 4, 9}, {2, 0, 2, 3}, {4, 2, 0, 1}, {5, 3, 1, 0}};
		IM_Checker checker = new IM_Checker(config("unused"));

		// 0->1->3 costs 2 + 3 = 5, less than 9, so validate returns false and lowers im[0][3] to 5
		// in place; the second pass then finds nothing to change.
		assertFalse(checker.validate(null, im, 0, 3));
		assertEquals(5.0, im[0][3], 0.0);
		assertTrue(checker.validate(null, im, 0, 3));
	}

	@Test
	public void checkerRejectsBadDiagonalAndNonPositiveCells() {
		IM_Checker checker = new IM_Checker(config("unused"));
		// A diagonal cell of 3, where 0 is configured, fails.
		assertFalse(checker.validate(null, new double[][] {{0, 1}, {1, 3}}, 0, 1));
		// The off-diagonal cell [1][0] is 0, not positive, so validation fails.
		assertFalse(checker.validate(null, new double[][] {{0, 1}, {0, 0}}, 0, 1));
	}
}
