/*
 * Validates a square impedance matrix over the inclusive index range lower..upper in three stages:
 * diagonal cells must equal a configured value, off-diagonal cells must be above zero, and every
 * triple must satisfy the triangle inequality within a configured tolerance. Settings are read
 * from the Config once, in the constructor. The triangle stage writes corrected values back into
 * the caller's array, so validate can change its input.
 */
package be.drarifen.imob.library.transportation.impedMatrix.imp;

import be.drarifen.imob.library.config.imp.propFiles.Config;
import be.drarifen.imob.library.transportation.impedMatrix.ImpedMatrixChecker;

import org.apache.log4j.Logger;

/** 
 * check impedance matrix elements:
 * - diagonal are constant 
 * - non-diagonal elements are strictly positive
 * - Euclidian contraints hold: 
 *     Dxz+Dzy >= Dxy, for any x,z,y 
 *     (maximum 'distTolerance' units of violation)
 *   elements that violate them are set to the Euclidian sum
**/       

public class IM_Checker 
			 implements ImpedMatrixChecker 
{

    /**
     * Shared by all instances and created by the first constructor call.
     */
    private static Logger logger = null;
    private Config config = null;
    /**
     * Compared exactly against the double cells, so any fractional difference fails.
     */
    private int diagonalElemValue = 0;
    private int distTolerance = 0;    
    /**
     * When false, triples with any repeated index are skipped.
     */
    private boolean applyEuclidCheckToDiagElems = false;

    
    public IM_Checker(Config config) 
    {
        assert config != null :
              "Precondition violation : config == null";

        if(logger == null)
            logger = Logger.getLogger(getClass().getName());
        this.config = config;
        // retrieve required info from config
        
        diagonalElemValue = config.intValueForName("imLoader:diagonalElemValue");
        distTolerance = config.intValueForName("imLoader:distTolerance");
        applyEuclidCheckToDiagElems = config.booleanValueForName("imLoader:applyEuclidCheckToDiagElems");
        
    }

    
    
    /**
     * Checks every diagonal cell in range instead of stopping at the first mismatch, so each one
     * is logged.
     */
    private boolean diagElems(Logger logr, double[][] im, int lower, int upper) {
		// check diagonal value
        logr.info("Check: diagonal elements");
        boolean ok = true;
        for(int i=lower; i<=upper; i++)
            if(im[i][i] != diagonalElemValue) {
                logger.error("impedMatrix["+i+"]["+i+"]=["+im[i][i]+"] != ["+diagonalElemValue+"]");
                ok = false;            
            }  
            
        return ok;
		
	}

	/**
	 * A zero counts as a failure, as does any negative value; diagonal cells are ignored.
	 */
	private boolean strictPositiveNonDiagElems(Logger logr, double[][] im, int lower, int upper) {
		// check strictly positive values
        logr.info("Check: strict positive non-diagonal elements");
        boolean ok = true;
        for(int i=lower; i<=upper; i++)
            for(int j=lower; j<=upper; j++) {
                if(i != j && im[i][j] <= 0) {
                    logger.error("impedMatrix["+i+"]["+j+"]=["+im[i][j]+"] <= 0");
                    ok = false;
                }
            }
        return ok;
		
	}

	/**
	 * Tests every ordered triple, so cost grows with the cube of the range size. A violating cell
	 * is overwritten with the two-leg sum without the tolerance: with tolerance 2, im[i][k]=3,
	 * im[k][j]=4 and im[i][j]=10, 10 > 9, so im[i][j] becomes 7. Later triples read repaired
	 * values, so the outcome depends on loop order.
	 */
	private boolean euclidianConstraint(Logger logr, double[][] im, int lower, int upper) {
		// check Euclidian ineqaulities
        logr.info("Check: Euclidian inequalities");
        boolean ok = true;
        for(int i=lower; i<=upper; i++)
            for(int j=lower; j<=upper; j++)
                for(int k=lower; k<=upper; k++)
                        if(applyEuclidCheckToDiagElems || ( i!=j && i!=k && j!=k))
	                        if(im[i][j] > im[i][k]+im[k][j]+distTolerance) {
		                        // corrupt data found
	                            // set impedance to correct Euclidian sum to keep program running
	                            im[i][j] = im[i][k]+im[k][j];
	                            // The result stays false even though the cell was repaired.
	                            ok = false;
	                  }
		return ok;
	}

		
    public boolean validate(Logger logger, double[][] im, int lower, int upper) {
        assert im != null :
              "Precondition violation : im == null";
        assert im.length > 0 :
              "Precondition violation : im.length == 0";
        
        // Bounds past the last row are clamped, e.g. length 5 and upper 10 gives 4; negative
        // bounds are not adjusted and are left to the assertions.
        if(lower > im.length-1)
            lower = im.length-1;    
        if(upper > im.length-1)
            upper = im.length-1;    
        assert lower >= 0 : 
              "Precondition violation : lower=["+lower+"] < 0";
        assert upper >= 0 : 
              "Precondition violation : upper=["+upper+"] < 0";
        assert upper >= lower : 
              "Precondition violation : upper=["+upper+"] < lower=["+lower+"]";
        // Every row must match the row count, so the matrix is square.
        for(int i=0; i<im.length; i++)
            assert im.length == im[i].length : 
              "Precondition violation : im.length=["+im.length+"] != " + 
              													  "im[i].length=["+im[i].length+"]";

        // A null logger falls back to one named after this class.
        Logger logr = logger;
        if(logr == null)
            logr = Logger.getLogger(getClass().getName());

        boolean ok = false;
        // && short-circuits: positivity runs only if the diagonal passes, and the triangle repair
        // only if both earlier checks pass.
        if(diagElems(logr,im,lower,upper) && 
        		strictPositiveNonDiagElems(logr,im,lower,upper) && 
        		euclidianConstraint(logr,im,lower,upper))
                ok = true;
         
        return ok;
    }
    
}
