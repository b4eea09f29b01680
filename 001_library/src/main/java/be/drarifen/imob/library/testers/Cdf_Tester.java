/*
 * Reads the tester settings, loads a two-column data file into x and y, and builds a randomly
 * perturbed, sorted copy in x1 and y1. It then fits a Cdf to each data set with the configured
 * method and writes gnuplot data for the unperturbed fit, plus a difference between the two pdfs.
 * All state is held in static fields, so the order in main matters: loadConfig sets the file names
 * and counts that loadArraysFrom and the plot calls read, and loadArraysFrom allocates the arrays
 * that generatePerturbed_xArrays fills.
 */
package be.drarifen.imob.library.testers;

import be.drarifen.imob.library.config.imp.propFiles.Config;
import be.drarifen.imob.library.statistics.recordedCdf.imp.Cdf;
import be.drarifen.imob.library.statistics.recordedCdf.imp.Csff;
import be.drarifen.imob.library.statistics.recordedCdf.imp.Pdf;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;
import java.util.SortedMap;

public class Cdf_Tester {
	
	/**
	 * Namespace passed to every genGnuplotData call together with config.
	 */
	private static final String plotCfgNameSpace = "cdfTester";
	
	/**
	 * These five settings stay null or 0 until loadConfig has run.
	 */
	private static String dataFileName = null;
	private static String method       = null;
	private static int    nIntervalsEquiDist = 0;
	private static int    nIntervalsEquiProbRange = 0;
	private static int    splineOrder = 0;

	// x[] and y[] hold the values read from the data file
	private static double[] x;
	private static double[] y;
	
	// x1[] is a perturbed copy of x[]: each value is scaled by a uniformly distributed random factor
	// within [0.8 ... 1.2], after which the array is sorted
	private static double[] x1;
	/**
	 * y1[i] is set to the index i, so after sorting it pairs the i-th smallest perturbed value
	 * with i.
	 */
	private static double[] y1;
	
	/**
	 * Unseeded, so the perturbation differs on every run.
	 */
	private static Random random = new Random();
	
	private static Config config;
	private static String csff_plotFileName;
	private static int    csff_nPoints;
	private static String cdf_plotFileName;
	private static int    cdf_nPoints;
	private static String pdf_plotFileName;
	private static int    pdf_nPoints;
	private static String combi_plotFileName;
	private static int    combi_nPoints;
	private static String pdfDiff_plotFileName;
	private static int    pdfDiff_nPoints;
	
	
	// ----------------------------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------------
	private static void loadConfig(String configDir, String configSources) {
		config = new Config (configDir, configSources);
		
		System.out.println("\n---------------------------------------------\nConfig settings : raw");
		// The full property set is printed twice, first raw and then resolved, before the tester's
		// own keys are read.
		SortedMap<String,String> props = config.allProperties(false);
		for (String key : props.keySet())
			System.out.println(key + "=" + props.get(key));
		
		System.out.println("\n---------------------------------------------\nConfig settings : resolved");
		props = config.allProperties(true);
		for (String key : props.keySet())
			System.out.println(key + "=" + props.get(key));
		System.out.println("\n---------------------------------------------");
		
		// read the properties into local vars
		dataFileName            = config.stringValueForName ("cdfTester:dataFile");
		method                  = config.stringValueForName ("cdfTester:method");
		nIntervalsEquiDist      = config.intValueForName    ("cdfTester:nIntervalsEquiDist");
		nIntervalsEquiProbRange = config.intValueForName    ("cdfTester:nIntervalsEquiProbRange");
		splineOrder             = config.intValueForName    ("cdfTester:splineOrder");
		
		// These checks run only when the JVM is started with assertions enabled; method must be
		// LSA or QP, both interval counts 1 to 99 and splineOrder 1 to 31.
		assert "LSA".equals(method) || "QP".equals(method): "Invalid method=[" + method + "]";
		assert 0 < nIntervalsEquiDist      && nIntervalsEquiDist      < 100: "Invalid nIntervalsEquiDist=["      + nIntervalsEquiDist      + "]";
		assert 0 < nIntervalsEquiProbRange && nIntervalsEquiProbRange < 100: "Invalid nIntervalsEquiProbRange=[" + nIntervalsEquiProbRange + "]";
		assert 0 < splineOrder             && splineOrder             <  32: "Invalid splineOrder=["             + splineOrder             + "]";
		
        csff_plotFileName   = config.stringValueForName("cdfTester:csff.plotFile");
        csff_nPoints        = config.intValueForName   ("cdfTester:csff.numPoints");
		
        cdf_plotFileName    = config.stringValueForName("cdfTester:cdf.plotFile");
        cdf_nPoints         = config.intValueForName   ("cdfTester:cdf.numPoints");
		
        pdf_plotFileName    = config.stringValueForName("cdfTester:pdf.plotFile");
        pdf_nPoints         = config.intValueForName   ("cdfTester:pdf.numPoints");
		
        combi_plotFileName  = config.stringValueForName("cdfTester:combi.plotFile");
        combi_nPoints       = config.intValueForName   ("cdfTester:combi.numPoints");
		
		pdfDiff_plotFileName = config.stringValueForName("cdfTester:pdfDiff.plotFile");
		pdfDiff_nPoints      = config.intValueForName   ("cdfTester:pdfDiff.numPoints");
	}
	
	// ----------------------------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------------
	private static void generatePerturbed_xArrays() {
		for (int i = 0; i < x.length; i++) {
			// nextDouble lies in [0,1), so the factor lies in [0.8,1.2); for example x=10 with
			// nextDouble 0.25 gives 10*(0.8+0.1)=9.0.
			x1[i] = x[i] * (0.8 + random.nextDouble() * 0.4);
			y1[i] =        i;
		}
		// Only x1 is sorted; y1 keeps the ascending indices 0..n-1.
		Arrays.sort(x1);
	}
		
	/**
	 * Two passes over the file: the first counts lines and checks that each splits into exactly
	 * two fields, the second allocates all four arrays at that size and parses the values. Returns
	 * false on a malformed line, an I/O error or an unparsable number; an empty file gives
	 * length-0 arrays and true.
	 */
	private static boolean loadArraysFrom(String fName) {
		String line = null;
		int nLines = 0;
		boolean ok = true;
		try {
			BufferedReader br = new BufferedReader(new FileReader(fName));
			do {
				line = br.readLine();
				if (line != null) {
					String[] tokens = line.split(";");
					// A blank line splits into one empty token, and "1;2;3" into three, so either
					// stops the load.
					if (tokens.length == 2) {
						nLines ++;
					} else {
						System.err.println("Error in line=[" + line + "]");
						ok = false;
					}
				}
			} while (ok && line != null);
			br.close();
			
			// got number of records, so re-instantiate arrays and fill them
			if (ok) {
				x  = new double[nLines];
				y  = new double[nLines];
				x1 = new double[nLines];
				y1 = new double[nLines];
				
				br = new BufferedReader(new FileReader(fName));
				nLines = 0;
				do {
					line = br.readLine();
					if (line != null) {
						String[] tokens  = line.split(";");
						tokens[0] = tokens[0].trim();
						tokens[1] = tokens[1].trim();
						x[nLines] = Double.parseDouble(tokens[0]);
						y[nLines] = Double.parseDouble(tokens[1]);
						++nLines;
					}
				} while (line != null);
				br.close();
			}
			return ok;
		} catch (IOException ioe) {
	    	// line still holds the last line read, which points to where reading or parsing
	    	// stopped; a parse failure in the second pass leaves the new arrays partly filled.
	    	System.err.println(line);
			ioe.printStackTrace();
			ok = false;
		} catch (NumberFormatException nfe) {
	    	System.err.println(line);
			nfe.printStackTrace();
			ok = false;
		}
		return ok;
	}
	
    // ----------------------------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------------
	public static void main(String[] args) {
		if (args.length < 2) {
			System.err.println("Usage: CdfTester ${configDir} ${configSouces}");
			System.exit(1);
		}
		
		String configDir     = args[0];
		String configSources = args[1];
		loadConfig(configDir, configSources);
		
		// On a load failure main ends after the error printed by loadArraysFrom.
		if (loadArraysFrom(dataFileName)) {
			generatePerturbed_xArrays();
			
			Csff csff0  = new Csff();
			Csff csff1  = new Csff();
			// Only csff0, built from the unperturbed data, is plotted; csff1 feeds the second Cdf.
			csff0.procA_create(x,  y);
			csff1.procA_create(x1, y1);
			csff0.genGnuplotData (config, plotCfgNameSpace, csff_plotFileName, csff_nPoints);
			
			// Both Cdf objects use the same mode, interval counts and spline order, which keeps
			// their pdfs comparable in the difference plot.
			Cdf cdf0 = new Cdf(csff0, Cdf.Mode.equiDistAndEquiProbRange, nIntervalsEquiDist, nIntervalsEquiProbRange, splineOrder);
			Cdf cdf1 = new Cdf(csff1, Cdf.Mode.equiDistAndEquiProbRange, nIntervalsEquiDist, nIntervalsEquiProbRange, splineOrder);
			
			double[] weights = null;
			// Any method other than LSA takes the QP branch. The second solve runs only if the
			// first returned non-null, and weights then holds cdf1's result, so a non-null value
			// below means both solves returned a result.
			if("LSA".equals(method)) {
				weights = cdf0.unconstrained_LSA();
				if(weights != null) {
					weights = cdf1.unconstrained_LSA();
				}
			} else {
				weights = cdf0.constrained_QP();
				if(weights != null) {
					weights = cdf1.constrained_QP();
				}
			}
			if(weights != null) {
				cdf0.genGnuplotData (config, plotCfgNameSpace, cdf_plotFileName, cdf_nPoints);
				
				Pdf pdf0 = cdf0.pdf();
				pdf0.genGnuplotData (config, plotCfgNameSpace, pdf_plotFileName, pdf_nPoints);
				
				cdf0.genCombiGnuplotData(config, plotCfgNameSpace, combi_plotFileName, combi_nPoints);
				
				Pdf pdf1 = cdf1.pdf();
				// pdf0 from the original data is compared against pdf1 from the perturbed data.
				pdf0.genDiffGnuplotData(config, plotCfgNameSpace, pdfDiff_plotFileName, pdfDiff_nPoints, pdf1);
			} else {
				System.err.println("Failed to calculate solution");
			}
		}
	}
}
