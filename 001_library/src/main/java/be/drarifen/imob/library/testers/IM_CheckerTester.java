/*
 * Loads an impedance matrix as configured, keeps a deep copy, and passes the matrix with a row
 * range to IM_Checker.validate. It logs PASS or FAIL, and on FAIL logs every cell whose value
 * differs from the copy after validation. Any exception in lookup, loading or checking is printed
 * and main returns normally.
 */
package be.drarifen.imob.library.testers;

import be.drarifen.imob.library.config.imp.propFiles.Config;
import be.drarifen.imob.library.transportation.impedMatrix.imp.IM_Checker;
import be.drarifen.imob.library.transportation.impedMatrix.imp.ImpedMatrixLoaderCsv;

import java.util.SortedMap;

import org.apache.log4j.Logger;

public class IM_CheckerTester {
	private static Config config;

	private static void loadConfig(String configDir, String configSources) {
		config = new Config (configDir, configSources);
		
		System.out.println("\n---------------------------------------------\nConfig settings : raw");
		SortedMap<String,String> props = config.allProperties(false);
		for (String key : props.keySet())
			System.out.println(key + "=" + props.get(key));
		
		System.out.println("\n---------------------------------------------\nConfig settings : resolved");
		props = config.allProperties(true);
		for (String key : props.keySet())
			System.out.println(key + "=" + props.get(key));
		System.out.println("\n---------------------------------------------");
	}

	public static void main(String[] args) {
		if (args.length < 2) {
			System.err.println("Usage: CdfTester ${configDir} ${configSources}");
			System.exit(1);
		}
		Logger logger = Logger.getLogger("be.drarifen.imob.library.testers.IM_CheckerTester");
		
		String configDir     = args[0];
		String configSources = args[1];
		loadConfig(configDir, configSources);
	
		try {
			int dimension = config.intValueForName("imLoader:dimension");
			int lower     = config.intValueForName("imLoader:lower");
			int upper     = config.intValueForName("imLoader:upper");
			
			boolean zeroBasedTAZ = config.booleanValueForName("imLoader:zeroBased");
			// With one-based TAZ numbering the bounds are turned into zero-based indices, for
			// example lower 1 and upper 10 become 0 and 9.
			if (!zeroBasedTAZ) {
				lower--;
				upper--;
			}
			
			ImpedMatrixLoaderCsv imLoader = new ImpedMatrixLoaderCsv(config, dimension);
			
			// Cells the loader did not read explicitly, e.g. dimension 100 with 2500 explicit
			// elements gives 10000-2500=7500.
			int nCellsNotReadFromFile = imLoader.dimension() * imLoader.dimension() - imLoader.nExplicitlyDefElems();
			logger.info("dimension=[" + imLoader.dimension() + "] sparseDef=["+ imLoader.sparseDef()+ "] nExplicitlyDefElems=[" + imLoader.nExplicitlyDefElems() + "] nCellsNotReadFromFile=["+nCellsNotReadFromFile+"]");
			
			double[][] im = imLoader.impedanceMatrix();
			
			// The loader's dimension sizes the copy and loops, not the configured value.
			dimension = imLoader.dimension();
			// Copied element by element so that no row is shared with im; a copy of only the outer
			// array would make the later comparison always find equal values.
			double[][] imOrg = new double[dimension][];
			for (int i = 0; i < dimension; i++) {
				imOrg[i] = new double[dimension];
				for (int j = 0; j < dimension; j++) {
					imOrg[i][j] = im[i][j];
				}
			}
			
			IM_Checker imChecker = new IM_Checker(config);
			
			final String result;
			if (imChecker.validate(logger, im, lower, upper)) {
				result = "PASS";
			} else {
				result = "FAIL";
				for (int i = 0; i < dimension; i++) {
					for (int j = 0; j < dimension; j++) {
						if (imOrg[i][j] != im[i][j])
							logger.warn("IM["+i+"][" + j + "]=[" + imOrg[i][j] + "] ==> [" + im[i][j] + "] diff=[" + (im[i][j] - imOrg[i][j])+ "]");
					}
				}
			}
			logger.info("Impedance matrix verification : result=[" + result + "]");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
