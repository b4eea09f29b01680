package be.drarifen.imob.library.statistics.recordedCdf.imp;

import be.drarifen.imob.library.config.imp.propFiles.Config;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.SortedMap;

/** Cumulative sum fraction function given as points (x[i], y[i])
*  with x sorted non-decreasing and y sorted strictly increasing.
*  Filled either at once (procedure A) or point by point (procedure B). */
public class Csff  {

/**
 * Set by procB_finishAddition and procA_create; numPoints() relies on it.
 */
private boolean finished;

/**  Will contain x[0], x[1], x[2], ..., x[n]
*    must be sorted in ascending order 
*      i.e. x[i] <= x[i+1] for i=[0, x.length-2] 
*/
private double[] x;

/**  Will contain y[0], y[1], y[2], ..., y[n]
*    must be sorted in ascending order 
*      i.e. y[i] < y[i+1] for i=[0, y.length-2]
*           i.e. always unique values
*    Note : must be non-negative i.e.
*      y[i] >= 0.0 for i=[0, y.length-1]
*/
private double[] y;

/** Is null if no procedure is running
*   else whatever procedure key is */
private String activeProcedure;

/** Only used during procedure B */
private int numPointsProcB;

/**
 * Resets to the initial state so procB_init may be called again; numPointsProcB is reset there.
 */
public void clear() {
    x = null;
    y = null;
    finished = false;
    activeProcedure = null;
}

/** Returns key of procedure that is currently active i.e. running
 *  eg. "B" for Procedure B
 *  NULL if nothing active */
public String activeProcedure() {
    return activeProcedure;    
}

/**
 * Checks y >= 0, x non-decreasing and y strictly increasing; runs only with assertions enabled and
 * expects x and y of equal length.
 */
private void assertValidity() {
    for (int i=0; i<x.length; i++) {                 
        assert y[i] >= 0.0 : "Precondition violation : y["+i+"]=["+y[i]+"] < 0";
        if (i < x.length-1) {
            assert x[i] <= x[i+1] : "Precondition violation : x["+i+"]=["+x[i]+"] > x["+(i+1)+"]=["+x[i+1]+"]";                    
            assert y[i] < y[i+1] : "Precondition violation : y["+i+"]=["+y[i]+"] >= y["+(i+1)+"]=["+y[i+1]+"]";
        }            
    }
}

/** Begin addition of exactly size points to this instance
 *  After you've finished addition of points, the instance must have 
 *     x[i] <= x[i+1] (equal values allowed)
 *     y[i] <  y[i+1] (equal values not allowed)
 * @param size The number of points you'll add
 * PRECONDITIONS
 * - there is NO active procedure running  
 * - size > 1
 * OFF-SPEC
 * - existing points are discarded    
 */
public void procB_init(int size) {
    //===PRECONDITIONS===
    //- no active procedure
    assert activeProcedure == null : "Precondition violation : activeProcedure=["+activeProcedure+"]";
    // At least two points are needed so yForX always has a pair to interpolate between.
    assert size > 1 : "Precondition violation : size=[:"+size+"] <= 1";
    // === /PRECONDITIONS===
    activeProcedure = "B";
    
    //- reset counter
    numPointsProcB = 0;
    
    //- recreate arrays
    x = new double[size];
    y = new double[size];
}

/** Add 1 point 
 * PRECONDITIONS
 * - procB_init() was called
 * - y must be non-negative
 * - numPoints() < declaredSize()
 * - x >= this.x[numPoints()-1] && y > this.y[numPoints()-1] when a point was added before */
public void procB_addPoint(double x, double y) {
    //===PRECONDITIONS===        
    assert "B" == activeProcedure : "Precondition violation : activeProcedure=["+activeProcedure+"]";
    assert y >= 0.0 : "Precondition violation : y=["+y+"] < 0";
    assert numPoints() < declaredSize() : "Precondition violation : numPoints=["+numPoints()+"] >= declaredSize=["+declaredSize()+"]";
    assert numPoints() == 0 || this.x[numPoints()-1] <= x && this.y[numPoints()-1] < y : "Precondition violation : (x["+(numPoints()-1)+"]=["+this.x[numPoints()-1]+"] > x=["+x+"]) or (y["+(numPoints()-1)+"]=["+this.y[numPoints()-1]+"] >= y=["+y+"])";

    //===/PRECONDITIONS===

    this.x[numPointsProcB] = x;
    this.y[numPointsProcB] = y;
    
    // Incremented after both arrays are written, so it always indexes the next free slot.
    numPointsProcB++;
}

/** Finish addition of points 
 *  PRECONDITIONS
 *  - procB_init() was called
 *  - <b>PROCEDURE SPECIFIC</b>All points added : numAdded == full size
 *  - constraints still hold on array x,y
 *  */
public void procB_finishAddition() {
    //===PRECONDITIONS===        
    assert "B" == activeProcedure : "Precondition violation : activeProcedure=["+activeProcedure+"]";
    // Every declared slot must be filled before the instance counts as finished.
    assert numPointsProcB == declaredSize() : "Precondition violation : Procedure B added numPointsProcB=["+numPointsProcB+"] instead of declaredSize=["+declaredSize()+"]";
    assertValidity();
    //===/PRECONDITIONS===
    finished = true;
    // Clearing the active procedure lets procB_init be called again.
    activeProcedure = null;
}

public boolean finished() {
    return finished;
}

/** Claimed size - SHOULD be same as numPoints() after addition has finished */
public int declaredSize() {
    // The array length, or 0 before any procedure has created arrays.
    return x == null ? 0 : x.length;
}

/** Number of points in array - WARNING : undefined while procedure is running (unless same as declareSize()) */
public int numPoints() {
    if (finished)
        return x.length;
    else if ("A" == activeProcedure)
        return numPointsProcB;
    else if ("B" == activeProcedure)
        return numPointsProcB;
    else
        return 0;    
}

/** Create instance immediately from x,y 
 *  PRECONDITIONS
 *  - x,y != null
 *  - x,y.length > 1
 *  - x,y.length are matched
 *  - x must be sorted non-decreasing
 *  - y must be sorted strictly increasing
 */
public void procA_create(double[] x, double[] y) {    
    //===PRECONDITIONS===
    assert x != null : "Precondition violation : x == null";
    assert y != null : "Precondition violation : y == null";
    assert (x.length > 1) : "Precondition violation : x.length=["+(x.length)+"] <= 1";
    assert (x.length == y.length) : "Precondition violation : x.length=["+(x.length)+"] != y.length=["+(y.length)+"]";
    for (int i=0; i<x.length-1; i++) {                 
        assert x[i] <= x[i+1] : "Precondition violation : x["+i+"]=["+x[i]+"] > x["+(i+1)+"]=["+x[i+1]+"]";
    }
    for (int i=0; i<y.length-1; i++) {
        assert y[i] < y[i+1] : "Precondition violation : y["+i+"]=["+y[i]+"] > y["+(i+1)+"]=["+y[i+1]+"]";
    }
    //===/PRECONDITIONS===
    
    this.x = x;
    // The caller's arrays are stored by reference, so changing them later changes this instance.
    this.y = y;
    assertValidity();
    // Procedure A completes in one call and never sets activeProcedure.
    finished  = true;
}

public double x(int i) {
    assert i >= 0 && i < numPoints() : "Precondition violation : i=["+i+"] not in [0,"+(numPoints())+"]";
    return x[i];
}

/** Returns y(i)/y[y.length-1]
 *  i.e. result in [0,1]   */
public double normalized_y(int i) {
    // The last y is the largest because y strictly increases, and it is positive given at least
    // two non-negative points; e.g. y={1,2,4} gives normalized_y(1)=0.5.
    return y(i) / y[y.length-1];
}

public double y(int i) {
    assert i >= 0 && i < numPoints() : "Precondition violation : i=["+i+"] not in [0,"+(numPoints())+"]";
    return y[i];
}

/** Binary search for the points around xVal, then interpolate linearly.
 *  If those points have equal x, the average of the y values at both ends
 *  of that run of equal x values is returned.
 *  */
public double yForX(double xVal) {
    // No extrapolation: xVal must lie within [x[0], x[last]].
    assert x[0] <= xVal && xVal <= x[numPoints()-1] : "Precondition violation : xVal=["+xVal+"] not in ["+x[0]+","+x[numPoints()-1]+"]";
    int iLow = 0;
    int iHigh = numPoints()-1;
    // Keeps x[iLow] <= xVal <= x[iHigh] and stops when the two indices are adjacent.
    while(iLow < iHigh - 1) {
        int iMid = (iLow+iHigh)/2;
        if (x[iMid] < xVal) 
            iLow = iMid;
        else
            iHigh = iMid;
    }
    //==> x[iLow] <= xVal <= x[iHigh] so interpolate 
    double result;
    // Equal x means a vertical step; the run is widened to all equal x and its end values are
    // averaged, e.g. y 1..3 gives 2. Otherwise linear interpolation is used, e.g. x 1..3, y
    // 10..30, xVal 2 gives 20.
    if (x[iLow] == x[iHigh]) {            
        //function is NOT strictly increasing    
        while(iHigh < numPoints()-1 && x[iHigh] == x[iHigh+1]) iHigh++;
        while(iLow > 0 && x[iLow-1] == x[iLow]) iLow--;
        result = (y[iLow] + y[iHigh] ) / 2;
    } else {   
        //==> (y high - y low) / (x high - x low) = (y at x - y low) / (xval - x low)
        result = ( y[iLow] + (y[iHigh] - y[iLow] ) * (xVal - x[iLow]) / (x[iHigh] - x[iLow]) );    
    }
    return result;           
}

/** Returns yForX(xVal) divided by the last y value
 *  */
public double normalized_yForX(double xVal) {
    assert x[0] <= xVal && xVal <= x[numPoints()-1] : "Precondition violation : xVal=["+xVal+"] not in ["+x[0]+","+x[numPoints()-1]+"]";
    // For xVal in range the result lies in [0,1].
    double result = yForX(xVal)/y[numPoints()-1];
    return result;
}

private void plotAll(PrintStream ps) throws IOException {
    for (int i=0; i<numPoints(); i++) {
        ps.println(x(i) + " " + y(i));
    }
    // "e" ends the inline data block that gnuplot reads for plot '-'.
    ps.println("e");
}

private void plotSelected(PrintStream ps, int nPointsToPlot) throws IOException {
    //- for each of the dx=(highX()-lowX())/nPointsToPlot, look up y
    double dx = (x[numPoints()-1] - x[0])/(nPointsToPlot-1);
    // dx = range/(n-1) makes the last step land on x[last]; e.g. range 0..10 with 6 points gives
    // 0,2,4,6,8,10.
    for (int i=0; i<nPointsToPlot; i++) {
        // Math.min clamps rounding overshoot on the last step so the yForX range assertion holds.
        double xVal = Math.min(x[0] + i * dx, x[numPoints()-1]);
        ps.println(xVal + " " + yForX(xVal));
    }
    ps.println("e");
}

private void prepDirsFor(String pathName) {
    // The result of mkdirs is not checked; a failure only shows when the PrintStream is opened.
    File f = new File(pathName);
    String parent = f.getParent();
    if (parent != null) {
        File dir = new File(parent);
        dir.mkdirs();
    }
}

/**
 * Store the graphical form of the CSFF for later processing with gnuplot
 * If nPointsToPlot == 0 >> all points of the CSFF are plotted
 * 
 * Gnuplot commands are read from the config keys prefixed with cfgPlotNameSpace + ":plot.csff.cmd"
 */
public boolean genGnuplotData(Config config, String cfgPlotNameSpace, String plotFileName, int nPointsToPlot) {
    assert config != null : "Precondition violation : config=[null]";
    assert cfgPlotNameSpace != null : "Precondition violation : cfgPlotNameSpace=[null]";
    assert plotFileName != null : "Precondition violation : plotFileName=[null]";
    assert nPointsToPlot > 1 || nPointsToPlot == 0 : "Precondition violation : (nPointsToPlot=["+nPointsToPlot+"] <= 1) and (nPointsToPlot=["+nPointsToPlot+"] != 0)";
    
    boolean ok = false;        

    try {
        // 0 means plot every stored point, which selects plotAll below.
        if (nPointsToPlot == 0)                        
            nPointsToPlot = numPoints();
        /***************************************
         * Open the output file 
         ***************************************/
        prepDirsFor(plotFileName);
        // A file that cannot be opened throws FileNotFoundException, an IOException, so the method
        // returns false.
        PrintStream ps = new PrintStream(plotFileName);

        /***************************************
         * Print gnuplot commands from config
         ***************************************/
        SortedMap<String,String> cmds = config.prefixedProperties(cfgPlotNameSpace + ":plot.csff.cmd", false, true);
        // The map is sorted, so commands are written in key order.
        for (String key : cmds.keySet()) {
            String value = cmds.get(key);
            ps.println(value);
        }

        // plot '-' makes gnuplot read the data that follows inline, up to the "e" line.
        ps.println("plot '-' using 1:2 title 'Csff'");
        /***************************************
         * Print the info itself 
         ***************************************/
        if (nPointsToPlot == numPoints())
            plotAll(ps);
        else
            plotSelected(ps, nPointsToPlot);
            
        ps.close();
        ok=true;
    } catch (IOException ioe) {
        ioe.printStackTrace();
    }

    return ok;
}

/** Reduce x,y to a smaller array of nPointsToKeep points, the first and the last point always
 *  among them, the others spaced evenly over the index as the equiprobable knots of Cdf.
 *  All points are kept when nPointsToKeep is not below numPoints().
 *  PRECONDITIONS
 *  - nPointsToKeep >= 2
 *  @param forgetOrig if true, this instance keeps only the returned points
 *  @return reduceX[][0] = x points AND reduceX[][1]=y points */
public double[][] reduce(int nPointsToKeep, boolean forgetOrig) {
    assert (nPointsToKeep > 1) : "Precondition violation : nPointsToKeep=["+nPointsToKeep+"] < 2";
    
    int nKept = Math.min(nPointsToKeep, numPoints());
    // Integer division as in Cdf.generateSupport: e.g. 10 points reduced to 4 keep 0, 3, 6 and 9.
    int nPointsPerInterval = numPoints() / (nKept - 1);
    double[] keptX = new double[nKept];
    double[] keptY = new double[nKept];
    double[][] result = new double[nKept][];
    for (int i = 0; i < nKept; i++) {
        int j = (i == nKept - 1) ? numPoints() - 1 : i * nPointsPerInterval;
        keptX[i] = x[j];
        keptY[i] = y[j];
        result[i] = new double[] {x[j], y[j]};
    }
    if (forgetOrig) {
        x = keptX;
        y = keptY;
    }
    return result;
};


}
