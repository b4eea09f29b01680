package be.drarifen.imob.library.transportation.impedMatrix.imp;

import be.drarifen.imob.library.config.imp.propFiles.Config;
import be.drarifen.imob.library.transportation.impedMatrix.ImpedMatrixLoader;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Reads origin, destination and impedance from configured token positions of each line into a
 * dense matrix. Cells no line defines end up as 0.
 */
public class ImpedMatrixLoaderCsv 
			 implements ImpedMatrixLoader 
{

	private static Logger logger = null;
	private String dataFileName = null;
	private String separator = ";";
	private boolean zeroBasedTAZ = false;
	private int offset_orig = 0;
	private int offset_dest = 0;
	private int offset_impv = 0;
	private int imp_noValue = -1;
	
	private double[][] im = null;
	private int dimension = 0;
	
	private boolean sparselyDefined = false;
	private int nCellsReadFromFile = 0;

	
	/**
	 * Smallest token count a line must have, derived in loadConfig. Example: offsets 0, 1 and 3
	 * need 4 tokens.
	 */
	private int nTokensExpected = 0;
	
	
	private boolean loadConfig(Config config)
	{
		boolean ok = true;
		
		try {
			// these might throw exceptions, when attributes are
			// missing, or the cannot be convewrted to expected data-type
			dataFileName = config.stringValueForName("imLoader:dataFileName");
			separator = config.stringValueForName("imLoader:separator");
			zeroBasedTAZ = config.booleanValueForName("imLoader:zeroBased");
			offset_orig = config.intValueForName("imLoader:offset_orig");
			offset_dest = config.intValueForName("imLoader:offset_dest");
			offset_impv = config.intValueForName("imLoader:offset_impv");
			imp_noValue = config.intValueForName("imLoader:imp_noValue");
			// a line needs at least (largest offset + 1) tokens
			if(offset_orig + 1 > nTokensExpected)
				nTokensExpected = offset_orig + 1;
			if(offset_dest + 1 > nTokensExpected)
				nTokensExpected = offset_dest + 1;
			if(offset_impv + 1 > nTokensExpected)
				nTokensExpected = offset_impv + 1;
		} catch(NumberFormatException nfe) {
			logger.error(nfe.getMessage());
			nfe.printStackTrace();
			ok = false;
		}
				
		return ok;
	}

	
class Cell {
	public int orig;
	public int dest;
	public int impv;
}

	
	/**
	 * Returns null at end of file, on a line with too few tokens, or on an unparsable number.
	 * Callers stop at the first null, so reading ends at the first bad line.
	 */
	private Cell loadLine(BufferedReader br, int lineNr) {
		// should be done via StreamTokenizer
		Cell cell = null;

		try { 
			String line = br.readLine();
			if(line != null) {
				// String.split treats the separator as a regular expression, so characters such as
				// "|" or "." need escaping in the config.
				String[] tokens = line.split(separator);
				if(tokens.length < nTokensExpected) {
					logger.error("Error in line=["+line+"] : " +
						"nTokensExpected=["+nTokensExpected+"] using " +
						"separator=["+separator+"]");
				} else {
					cell = new Cell();
					// Impedance is parsed as an int and later stored as a double.
					cell.orig = Integer.parseInt(tokens[offset_orig]);
					cell.dest = Integer.parseInt(tokens[offset_dest]);
					cell.impv = Integer.parseInt(tokens[offset_impv]);
				}
			} 
		} catch(NumberFormatException nfe) {
			logger.error("Number format error in line=["+lineNr+"]");
			logger.error(nfe.getMessage());
			cell = null;
		} catch(IOException ioe) {
			logger.error("IOException after line=["+lineNr+"]");
			logger.error(ioe.getMessage());
			cell = null;
		}
		
		
		return cell;	
	}
	
		
	private int getDimension(Config config) {
		int dimension = 0;
		int lineNr = 0;
		
		try {
			// the dimension of the imp.mat is derived from the maximal
			// TAZ-value found in the file
			int base = zeroBasedTAZ ? 0 : 1;
	
			boolean ok = true;
	
			BufferedReader br = new BufferedReader(new FileReader(dataFileName));
			if(br != null) {
				Cell cell = loadLine(br, lineNr);
				lineNr = 1;
				while(ok && cell != null) {
					if(dimension < cell.orig)
						dimension = cell.orig;
					if(dimension < cell.dest)
						dimension = cell.dest;
					cell = loadLine(br, lineNr);
					lineNr++;
				}
				// Size is the largest TAZ number plus 1 minus base. Example: 1-based with largest
				// TAZ 25 gives 25; zero-based with largest 24 also gives 25.
				dimension = dimension+1-base;
				br.close();
				if(!ok)
					dimension = 0;
			}	
			
		} catch(FileNotFoundException fnfe) {
			logger.error(fnfe.getMessage());
			dimension = 0;
		} catch(IOException ioe) {
			logger.error(ioe.getMessage());
		}
		
		
		return dimension;
	}
	
	
	
	/**
	 * Any cell still equal to imp_noValue counts as undefined, including one the file set to that
	 * value. Every allocated row and column is scanned, also those beyond dimension.
	 */
	private void zeroUndefinedCells(double[][] im) 
	{
		sparselyDefined = false;
		nCellsReadFromFile = 0;
		for(int i=0; i<im.length; i++) {
			for(int j=0; j<im.length; j++) {
				if(im[i][j] == imp_noValue) {
					sparselyDefined = true;
					im[i][j] = 0;					
				} else {
					nCellsReadFromFile++;	
				}
			}
		}
	}
	
	
	public ImpedMatrixLoaderCsv(Config config, int dimUpperBound) 
		throws Exception
	{
        assert config != null :
              "Precondition violation : config == null";
        
		int lineNr = 0;
		
		if(logger == null)
			logger = Logger.getLogger(getClass().getName());
		
		if(loadConfig(config)) {
			boolean ok = true;
			
			
			// A non-positive bound means the file is read twice: once here for its size, then
			// again for the values.
			if(dimUpperBound <= 0)
				// if no value provided, then determine the max. TAZ-number 
				// used in imp. value definition file
				// note: file is closed automatically, we open and read it 
				//        here again ... (not very elegant?)

				dimUpperBound = getDimension(config);

			if(dimUpperBound > 0) {
				// allocate space for new impedance matrix
				dimension = 0;
				try {
					im = new double[dimUpperBound][];
					for(int i=0; i<dimUpperBound; i++) {
						im[i] = new double[dimUpperBound];
					}
					// initializing whole matrix to imp_noValue (default is 0 !!!)
					// this could be time consuming !!!
					for(int i=0; i<dimUpperBound; i++) {
						for(int j=0; j<dimUpperBound; j++) {
							im[i][j] = imp_noValue;
						}
					}

					int base = zeroBasedTAZ ? 0 : 1;
					
					
			        FileReader fr = new FileReader(dataFileName);
			        
			        if(fr != null) {
				        BufferedReader br = new BufferedReader(fr);
				        if(br != null) {
				        	Cell cell = loadLine(br, lineNr);
				        	lineNr = 1;
				        	while(ok && cell != null) {
				        		// The row index is TAZ - base and must lie in [0, dimUpperBound-1].
				        		if(cell.orig < base || cell.orig-base >= dimUpperBound) {
			        				logger.error("origin=["+cell.orig+"] out of range for " +
			        						"dimUpperBound=["+dimUpperBound+"]");
			        				ok = false;
				        		}
				        		if(cell.dest < base || cell.dest-base >= dimUpperBound) {
			        				logger.error("destination=["+cell.dest+"] out of range for " +
			        						"dimUpperBound=["+dimUpperBound+"]");
			        				ok = false;
				        		}
				        		if(ok) {
				        			// could be made smarter using ranges
				        			// for constant origin/destination
			        				im[cell.orig-base][cell.dest-base] = cell.impv;
			        				if(dimension < cell.orig)
			        					dimension = cell.orig;
			        				if(dimension < cell.dest)
			        					dimension = cell.dest;
				        		} 
				        		cell = loadLine(br,lineNr);
				        		lineNr++;
				        	}
				        	br.close();
				        	dimension = dimension+1-base;
				        	zeroUndefinedCells(im);
				        }
			        } else {
			        	logger.error("Couldnot open file=[" + dataFileName + "]");
			        }	
		        
				} catch(FileNotFoundException fnfe) {
					logger.error(fnfe.getMessage());
					ok = false;
				} catch(IOException ioe) {
					logger.error(ioe.getMessage());
				}
			}
			// On an out-of-range TAZ or a missing data file the whole matrix is dropped and
			// impedanceMatrix() returns null.
			if(!ok)
				im = null;
			
		}
	}
	
	
	
	public double[][] impedanceMatrix() {
		return im;
	}


	public int dimension() {
		return dimension;
	}

	
	public boolean sparseDef() {
		return sparselyDefined;
	}
	
	
	public int nExplicitlyDefElems() {
		return nCellsReadFromFile;
	}
	
	
	
}
