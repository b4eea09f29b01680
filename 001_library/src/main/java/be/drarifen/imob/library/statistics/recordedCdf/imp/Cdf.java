package be.drarifen.imob.library.statistics.recordedCdf.imp;

import Jama.Matrix;

import be.drarifen.imob.library.config.imp.propFiles.Config;
import be.drarifen.imob.library.math.m_i_splines.imp.I_Spline;
import be.drarifen.imob.library.math.m_i_splines.imp.M_Spline;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.SortedMap;

import org.apache.log4j.Logger;

/**
 * CDF approximation using M-splines and I-splines.
 * <P>
 * The 3 knot distribution modes are:
 * <OL>
 * <LI><CODE>equiDistant</CODE>: knots are distributed evenly over the x range of the CSFF</LI>
 * <LI><CODE>equiProbRange</CODE>: knots are distributed roughly evenly over the probability range
 * of the CSFF</LI>
 * <LI><CODE>equiDistAndEquiProbRange</CODE>: knots are distributed roughly evenly over the probability
 * range, and intervals wider than the equidistant spacing are subdivided.</LI>
 * </OL></P>
 */

public class Cdf implements be.drarifen.imob.library.statistics.recordedCdf.Cdf {
  /**
   * Cdf knot distribution modes
   */
  public enum Mode {
    equiDistant, 
    equiProbRange, 
    equiDistAndEquiProbRange;
  }
  
  // Static elements
  private static Logger logger = null;

  // Instance elements
  private Csff csff = null;
  private I_Spline iSpline = null;
  private M_Spline mSpline = null;
  private Pdf pdf = null;
  private double weights[] = null;     // Weights to be estimated

  private int k;                    // Order of I spline 
  private double[] knots;           // Knots of I and M splines
  private Mode mode;
  private int dimension;           // Number of weights to be calculated
  private double lhs[][] = null;   // Matrix for linear equation solving
  private double rhs[][] = null;   // Vector for linear equation solving
  /**
   * Filled by prepLhsAndRhs(); only passed on as the constant term of the QP solver.
   */
  private double y2sum = 0;        // Sum of squares of y ordinates
  /**
   * Set by the solving methods; weights(), cdf() and pdf() assert it.
   */
  private boolean solutionAvailable = false;

  private int linetype_csff;
  private int linetype_cdf;
  private int linetype_pdf;
  private int linetype_knots;
  private int linewidth_csff;
  private int linewidth_cdf;
  private int linewidth_pdf;
  private int linewidth_knots;
  

 /**
  * Constructor.
  * 
  * @param csff CSFF object 
  * @param mode knot distribution mode
  * @param numKnotsEquiDist number of knots to distribute evenly over x range
  * @param numKnotsEquiProb number of knots to distribute roughly evenly over probability range
  * @param order order of spline (not M spline)
  */
  public Cdf(Csff csff, Mode mode, int numKnotsEquiDist, int numKnotsEquiProb, int order) {
    // Preconditions
    assert (csff != null):"Precondition violation : csff=[null]";
    // Equidistant spacing divides by numKnotsEquiDist-1 and equiprobable spacing by
    // numKnotsEquiProb-1, hence at least 2 knots in each mode that uses them.
    assert ((mode != Mode.equiDistant) && (mode != Mode.equiDistAndEquiProbRange) || (numKnotsEquiDist > 1)):"Precondition violation : numKnots=["+numKnotsEquiDist+"] < 2";
    assert ((mode != Mode.equiProbRange) && (mode != Mode.equiDistAndEquiProbRange) || (numKnotsEquiProb > 1)):"Precondition violation : numKnots=["+numKnotsEquiProb+"] < 2";
    assert (mode == Mode.equiDistant) || (mode == Mode.equiProbRange) || (mode == Mode.equiDistAndEquiProbRange):"Precondition violation : mode=["+mode+"] not in [Mode.equiDistant,Mode.equiProbRange]";
    assert (order > 0):"Precondition violation : order=["+order+"] < 1";

    // Ensure that a logger is available
    if (logger == null)
      logger = Logger.getLogger(this.getClass().getName());
    
    // Order of spline to order M spline
    int k_I = order;
    int k_M = order + 1;
    k = k_I;
    this.mode = mode;
    
    this.csff = csff;
    // Knot placement reads csff, so csff must be set before this line.
    knots = generateSupport(mode, numKnotsEquiDist, numKnotsEquiProb);
    mSpline = new M_Spline(k_M, knots);
    iSpline = new I_Spline(mSpline);
    // dimension fixes the sizes of lhs, rhs and weights.
    dimension = iSpline.n(k_I);
  }

  /**
   * Merge intervals smaller than 1/100000 of the Cdf domain.
   * 
   * @param lowX low value of domain
   * @param highX high value of domain
   * @param support list of distributed knots
   * @param numKnots number of given knots
   * @return number of knots remaining after merging of intervals
   */
  private int mergeIntervals(double lowX, double highX, double[] support, int numKnots) {
    // e.g. a domain of 0..10 gives a tolerance of 0.0001.
    double tolerance = (highX - lowX) / 100000;
    int i = 0;
    int nKnotsDeleted = 0;
    int nKnotsRemaining = numKnots;
     
    // Each surviving knot keeps the first of a cluster: following knots closer than tolerance to
    // it are removed by shifting the tail left in place. e.g. {0, 0.00005, 0.00008, 5, 10} with
    // tolerance 0.0001 becomes {0, 5, 10} and returns 3; slots past the returned count are stale.
    while (i < nKnotsRemaining - 1) {
      int j = i;
      while ((j+1 < nKnotsRemaining) && (support[j+1] - support[i] < tolerance))
        j++;
      int numkDelete = j - i;
      if (numkDelete > 0) {
        for (int k = j+1; k < nKnotsRemaining; k++)
          support[k-numkDelete] = support[k];
        nKnotsDeleted += numkDelete;
        nKnotsRemaining -= numkDelete;
      } 
      i++;
    }
    logger.info("Required numKnots=["+numKnots+"] nKnotsDeleted=["+nKnotsDeleted+"] "+
                "Effective numKnots=["+nKnotsRemaining+"]");
    return nKnotsRemaining;
  }
  

  /**
   * Generate support for M and I splines.
   * 
   * @param mode knot distribution mode
   * @param numKnotsEquiDist number of knots to distribute necvenly over x range
   * @param numKnotsEquiProb number of knots to distribute roughly evenly over probability range
   * @return array of generated knots
   */
  private double[] generateSupport(Mode mode, int numKnotsEquiDist, int numKnotsEquiProb) {
    // Assumes csff x values ascend, so the first and last points bound the domain.
    double lowX = csff.x(0);
    double highX = csff.x(csff.numPoints()-1);
    double[] support;
    
    if (mode == Mode.equiDistant) {
      // Generate numKnots evenly over x range
      support = new double[numKnotsEquiDist];
      // e.g. 0..10 with 5 knots gives 0, 2.5, 5, 7.5, 10.
      double distance = (highX - lowX) / (numKnotsEquiDist - 1);
      for (int i = 0; i < numKnotsEquiDist; i++)
        support[i] = lowX + i*distance;
      // Set explicitly so rounding in i*distance cannot miss highX.
      support[numKnotsEquiDist-1] = highX;
    } else if (mode == Mode.equiProbRange) {
      // Generate numKnots over given probability range
      support = new double[numKnotsEquiProb];
      // Integer division: e.g. 103 points and 5 knots give 25, so the interior knots are x(25),
      // x(50) and x(75), and the last interval spans the remaining 27 steps.
      int nPointsPerInterval = csff.numPoints() / (numKnotsEquiProb - 1);
      support[0] = lowX;
      support[numKnotsEquiProb-1] = highX;
      for (int i = 1; i < numKnotsEquiProb-1; i++)
        support[i] = csff.x(i * nPointsPerInterval);
      // Check for too small intervals
      int nKnotsRemaining = mergeIntervals(lowX,highX,support,numKnotsEquiProb);

      // Eliminate not-used parts of array
      double[] orgSupport = support;
      // Repeated x values in csff can give equal knots. After merging only the first
      // nKnotsRemaining entries are valid, so they are copied to an array of exact size.
      support = new double[nKnotsRemaining];
      for (int j = 0; j < nKnotsRemaining; j++)
        support[j] = orgSupport[j];
    } else {
      // Generate when numKnotsEquiDist are equidistant and numKnotsEquiProb are equiprobable
      int nPointsPerInterval = csff.numPoints() / (numKnotsEquiProb - 1);
      double[] equiProbSupport = new double[numKnotsEquiProb];

      equiProbSupport[0] = lowX;
      equiProbSupport[numKnotsEquiProb-1] = highX;
      for (int i = 1; i < numKnotsEquiProb-1; i++)
        equiProbSupport[i] = csff.x(i * nPointsPerInterval);

      // Generate array for allowable x values
      support = new double[numKnotsEquiDist + numKnotsEquiProb - 2];
      // Equidistant spacing serves only as the maximum interval length. support has
      // numKnotsEquiDist+numKnotsEquiProb-2 slots. Each interval adds ceil(length/maxDistance)
      // subintervals, and these sum to fewer than (numKnotsEquiDist-1)+(numKnotsEquiProb-1), so
      // the knots fit, barring rounding.
      double maxDistance = (highX - lowX) / (numKnotsEquiDist - 1);

      // Subdivide intervals ?
      int k = 0;
      for (int i = 0; i < numKnotsEquiProb - 1; i++) {
        support[k++] = equiProbSupport[i];
        double intervalLength = equiProbSupport[i+1]-equiProbSupport[i];
        // e.g. a length of 3.2 with maxDistance 1.5 gives ceil(2.13)=3 subintervals of about
        // 1.067. A zero-length interval gives 0 and adds only its start knot.
        int numSubIntervals = (int)Math.ceil(intervalLength / maxDistance);
        double subDivLength = 0;
        if (numSubIntervals > 0)
          subDivLength = intervalLength / numSubIntervals;
        // A candidate is kept only where the CSFF value rises above that of the previous kept
        // knot. Otherwise k stays and the candidate is overwritten, so flat stretches get no extra
        // knots.
        for (int j = 1; j < numSubIntervals; j++) {
          support[k] = equiProbSupport[i] + j*subDivLength;
          if (csff.yForX(support[k]) > csff.yForX(support[k-1]))
            k++;
        }
      }
      // The last knot is always highX; k+1 is the knot count passed to merging.
      support[k] = equiProbSupport[numKnotsEquiProb - 1];
      // Check for too small intervals
      int nKnotsRemaining = mergeIntervals(lowX,highX,support,k+1);

      // Eliminate not-used parts of array
      double[] orgSupport = support;
      support = new double[nKnotsRemaining];
      for (int j = 0; j < nKnotsRemaining; j++)
        support[j] = orgSupport[j];
    }

    return support;
  }

  /**
   * Calculate values of all basis functions.
   * 
   * @param baseFV vector to store base function values
   * @param x X value
   */
  private void baseFuncVals(double[] baseFV, double x) {
    for (int j = 0; j < baseFV.length; j++)
      baseFV[j] = iSpline.i(j+1, x, k);
  }

  /**
   * Prepare matrix of equations for least squares approximation.
   * 
   * @param lhs left hand side matrix of equations
   * @param rhs right hand side vector of equations
   */
  private void prepLhsAndRhs(double[][] lhs, double[][] rhs) {
    // Builds the normal equations: lhs[i][j] sums B_i(x)*B_j(x) and rhs[i] sums B_i(x)*y over all
    // csff points, with y the normalized value.
    for (int i = 0; i < dimension; i++) {
      for (int j = 0; j < dimension; j++)
        lhs[i][j] = 0;
      rhs[i][0] = 0;
    }
    y2sum = 0;
    
    double[] baseFV = new double[dimension];
    for (int p = 0; p < csff.numPoints(); p++) {
      double xp = csff.x(p);
      double yp = csff.normalized_y(p);

      y2sum += yp*yp;
      baseFuncVals(baseFV, xp);
      for (int i = 0; i < dimension; i++) {
        for (int j = 0; j < dimension; j++)
          lhs[i][j] += (baseFV[i] * baseFV[j]);
        rhs[i][0] += (baseFV[i] * yp);
      }
    }
  }

  /**
   * Solve matrix equations for least squares approximation.
   * 
   * @param lhs left hand side matrix of equations
   * @param rhs right hand side vector of equations
   * @return array with 'weights' (coefficients) to be associated with the bases
   */
  private double[] solveEquations(double[][] lhs, double[][] rhs) {
    Matrix mLhs = new Matrix(lhs);
    Matrix mRhs = new Matrix(rhs);

    // Jama solves a square lhs by LU decomposition and throws a RuntimeException if lhs is
    // singular, e.g. when a basis function is zero at every csff x.
    Matrix solution = mLhs.solve(mRhs);
    double[][] sol = solution.getArray();
    assert(sol.length == dimension):"Software error : ";
    double weights[] = new double[dimension];
    for (int i = 0; i < dimension; i++)
      weights[i] = sol[i][0];
    return weights;
  }
  
  
  /**
   * Solve matrix equations for least squares approximation.
   * 
   * @return array with 'weights' (coefficients) to be associated with the bases
   */
  private double[] solveLeastSquares() {
    // Allocate arrays for matrix equation solving
    lhs = new double[dimension][dimension];
    rhs = new double[dimension][1];

    // Solve 
    prepLhsAndRhs(lhs, rhs);
    return solveEquations(lhs,rhs);
  }

  /**
   * Solve quadratic programming problem.
   * 
   * @return array with 'weights' (coefficients) to be associated with the bases
   */
  private double[] solveQP() {
    double[] linearTermVector = new double[dimension];
    
    // Allocate arrays for matrix equation solving
    lhs = new double[dimension][dimension];     // half quadratic form matrix
    rhs = new double[dimension][1];

    prepLhsAndRhs(lhs, rhs);

    // Prepare linear term vector
    for (int i = 0; i < dimension; i++)
      linearTermVector[i] = rhs[i][0];
    // The squared error sum(y - sum w_i*B_i)^2 equals w'*lhs*w - 2*rhs'*w + y2sum; these three
    // parts are what the minimiser receives.
    Constrained_QP_Minimiser qp = new Constrained_QP_Minimiser(lhs, linearTermVector, y2sum);
    return qp.solveQP();
  }
  
  /**
   * Get the I spline used.
   * 
   * @return I spline
   */
  public I_Spline iSpline() { return iSpline; }
  
  /**
   * Get the support knots used.
   * 
   * @return double array of knots used.
   */
  public double[] support() { return knots; }
  
  /**
   * Get the number of knots used.
   * 
   * @return number of knots used.
   */
  public int nKnots() { return knots.length; }
  
  /**
   * Calculate rhs, lhs and solve. This method uses Least Squares Approximation.
   * 
   * @return weights
   */
  public double[] unconstrained_LSA() {
    // Weights have no sign constraint here, so the resulting cdf may decrease; solutionAvailable
    // is still set.
    weights = solveLeastSquares();
    pdf = new Pdf(this);
    solutionAvailable = true;
    return weights;
  }

  /**
   * Calculate rhs, lhs and solve using the Constrained Quadratic Programming method.
   * 
   * @return weights
   */
  public double[] constrained_QP() {
    weights = solveQP();
    // Accepted only when every weight is non-negative, because a non-negative combination of
    // nondecreasing I-spline bases is itself nondecreasing. Otherwise pdf keeps its previous
    // value.
    solutionAvailable = (weights != null);
    for (int i = 0; solutionAvailable && i < weights.length; i++)
      solutionAvailable = solutionAvailable && (weights[i] >= 0);
    if (solutionAvailable)
      pdf = new Pdf(this);
    return weights;
  }

  /**
   * Get resulting weights.
   * 
   * @return weights array with weights of base functions
   */
  public double[] weights() { 
    assert (solutionAvailable):"No solution calculated yet."; 
    return this.weights; }

  /**
   * Get CDF value for given x.
   * 
   * @param x x value
   * @return CDF(x)
   */
  public double cdf(double x) {
    assert (solutionAvailable):"No solution calculated yet.";
    return iSpline.linComb(x, k, weights);
  }

  /**
   * Indicate whether a solution is available.
   * 
   * @return true if solution has been calculated, otherwise false.
   */
  public boolean solutionAvailable() { return solutionAvailable; }
  
  /**
   * Smallest x value of the spline domain.
   */
  public double lowX() { return iSpline.mSpline().lowX(); }

  /**
   * Highest x value of the spline domain.
   */
  public double highX() { return iSpline.mSpline().highX(); }

  /**
   * Get the distribution mode used.
   * 
   * @return knot distribution mode
   */
  public Mode mode() { return mode; }

  /**
   * Get Pdf object
   * 
   * @return Pdf object
   */
  public Pdf pdf() {
    assert (solutionAvailable):"No solution calculated yet.";
    return pdf; 
  }
  
  /**
   * Output observed (Csff) data
   * 
   * @param ps printstream for data output
   * @param nPoints number of plotpoints to output
   * @throws IOException 
   */
  private void plotCsffData(PrintStream ps, int nPoints) throws IOException {
    // Writes nPoints samples, the last at highX: e.g. nPoints 3 on 0..1 gives 0, 0.5, 1. Requires
    // nPoints > 1.
    double dx = (highX() - lowX()) / (nPoints-1);
    double x = lowX();
    for (int i = 0; i < nPoints; i++) {
      double xx = Math.min(x + i*dx, highX());
      ps.println(xx + " "+csff.normalized_yForX(xx));
    }
    // "e" ends one inline gnuplot data block.
    ps.println("e");
  }

  /**
   * Output Cdf data
   * 
   * @param ps printstream for data output
   * @param nPoints number of plotpoints to output
   * @throws IOException 
   */
  private void plotCdfData(PrintStream ps, int nPoints) throws IOException {
    double dx = (highX() - lowX()) / (nPoints-1);
    double x = lowX();
    for (int i = 0; i < nPoints; i++) {
      double xx = Math.min(x + i*dx, highX());
      ps.println(xx + " "+cdf(xx));
    }
    ps.println("e");
  }
  
  /**
   * Get maximal pdf value
   * 
   * @param nPoints number of probpoints
   */
  private double maxPdfValue(int nPoints) {
    double dx = (highX() - lowX()) / (nPoints-1);
    double x = lowX();
    // Starting at 0 keeps the result non-negative.
    double yMax = 0;
    for (int i = 0; i < nPoints; i++) {
      double xx = Math.min(x + i*dx, highX());
      double yVal = pdf.pdf(xx);
      yMax = (yVal > yMax ? yVal : yMax);
    }
    return yMax;
  }
  
  /**
   * Output normalized pdf data
   * 
   * @param ps printstream for data output
   * @param nPoints number of plotpoints to output
   * @param yMax maximal y value
   * @throws IOException 
   */
  private void plotPdfData(PrintStream ps, int nPoints, double yMax) throws IOException {
    double dx = (highX() - lowX()) / (nPoints-1);
    double x = lowX();
    for (int i = 0; i < nPoints; i++) {
      double xx = Math.min(x + i*dx, highX());
      // Normalize by the max of cpdf over range
      ps.println(xx + " " + pdf.pdf(xx) / yMax);
    }
    ps.println("e");
  }
  
  /**
   * Output knot positions
   * 
   * @param ps printstream for data output
   * @param knots array of support
   * @throws IOException 
   */
  private void plotKnots(PrintStream ps, double[] knots) throws IOException {
    // Output support
    for (int i = 0; i < knots.length; i++) {
      // Each knot becomes a vertical segment from 0 up to the CSFF value. The blank line separates
      // segments so gnuplot does not join them.
      ps.println(knots[i] + " 0.0");
      ps.println(knots[i]+" "+csff.normalized_yForX(knots[i]));
      ps.println();
    }
    ps.println("e");
  }

  /**
   * Get the plottype parameters from config.
   * 
   * @param config configuration object
   * @param cfgPlotNameSpace namespace used for generating plotdata
   */
  private void loadPlotConfig(Config config, String cfgPlotNameSpace) {
    // Keys have the form "<namespace>:plot.linetype.csff", and so on for the other seven.
    linetype_csff = config.intValueForName(cfgPlotNameSpace+":plot.linetype.csff");
    linetype_cdf = config.intValueForName(cfgPlotNameSpace+":plot.linetype.cdf");
    linetype_pdf = config.intValueForName(cfgPlotNameSpace+":plot.linetype.pdf");
    linetype_knots = config.intValueForName(cfgPlotNameSpace+":plot.linetype.knots");
    linewidth_csff = config.intValueForName(cfgPlotNameSpace+":plot.linewidth.csff");
    linewidth_cdf = config.intValueForName(cfgPlotNameSpace+":plot.linewidth.cdf");
    linewidth_pdf = config.intValueForName(cfgPlotNameSpace+":plot.linewidth.pdf");
    linewidth_knots = config.intValueForName(cfgPlotNameSpace+":plot.linewidth.knots");
  }
  
  /**
   * Generate plotfile directories for given pathName.
   * 
   * @param pathName filename of plotfile.
   */
  private void prepDirsFor(String pathName) {
    File f = new File(pathName);  // Get file system directory object
    String parent = f.getParent();  // Get parent directory, null if none
    if (parent != null)
      new File(parent).mkdirs();    // Generate directories, if necessary
  }
  
  /**
   * Generate gnuplot program for plotting the result in a CDF plot.
   * 
   * @param config configuration object
   * @param cfgPlotNameSpace namespace used for generating plotdata
   * @param plotFileName path of gplot file
   * @param nPoints number of plotpoints to use
   * @return true on success, otherwise false
   */
  public boolean genGnuplotData(Config config, String cfgPlotNameSpace, String plotFileName, int nPoints) {
    assert(solutionAvailable()):"No solution calculated yet.";
    
    // Preconditions
    assert (cfgPlotNameSpace != null):"Precondition violation : cfgPlotNameSpace=[null]";
    assert (plotFileName != null):"Precondition violation : plotFileName=[null]";
    assert (nPoints>1):"Precondition violation : nPoints=["+nPoints+"]";
    
    boolean ok = false;

    loadPlotConfig(config, cfgPlotNameSpace);
    try {
      prepDirsFor(plotFileName);
      // Setup output stream on file specified by plotFileName 
      PrintStream ps = new PrintStream(plotFileName);
     
      // Read and output command strings from configuration
      SortedMap<String,String> cmds = config.prefixedProperties(cfgPlotNameSpace+":plot.cdf.cmd",false,true);
      // The map is sorted, so the configured command lines come out in key order, all before the
      // plot command.
      for (String key: cmds.keySet()) {
        String value = cmds.get(key);
        ps.println(value);
      }
      // Each '-' reads the next inline block, so the data must follow in this order: CDF, then
      // knots.
      ps.println("plot '-' using 1:2 title 'Cdf', '-' using 1:2 lt "+linetype_cdf);

      // Output CDF data
      plotCdfData(ps,nPoints);

      // Output support knots 
      plotKnots(ps,this.knots);
 
      ps.close();
      
      ok = true;
    } catch(IOException ioe) {
      ioe.printStackTrace();
    }
    return ok;
  }
    
  /**
   * Generate gnuplot program for plotting the result in a combined Csff/Cdf/Pdf plot.
   * 
   * @param config configuration object
   * @param cfgPlotNameSpace namespace for plotdata generation
   * @param plotFileName path of gnuplot command file to generate
   * @param nPoints number of plotpoints to use
   * @return true on success, otherwise false
   */
  public boolean genCombiGnuplotData(Config config, String cfgPlotNameSpace, String plotFileName, int nPoints) {
    assert(solutionAvailable()):"No solution calculated yet.";
    
    // Preconditions
    assert (cfgPlotNameSpace != null):"Precondition violation : cfgPlotNameSpace=[null]";
    assert (plotFileName != null):"Precondition violation : plotFileName=[null]";
    assert (nPoints>1):"Precondition violation : nPoints=["+nPoints+"]";
    
    boolean ok = false;

    loadPlotConfig(config, cfgPlotNameSpace);
    try {
      prepDirsFor(plotFileName);
      // Setup output stream on file specified by plotFileName 
      PrintStream ps = new PrintStream(plotFileName);
     
      // Read and output command strings from configuration
      SortedMap<String,String> cmds = config.prefixedProperties(cfgPlotNameSpace+":plot.combi.cmd",false,true);
      for (String key: cmds.keySet()) {
        String value = cmds.get(key);
        ps.println(value);
      }
      
      // Determine max value of pdf
      double yMax = maxPdfValue(nPoints);

      ps.println("set y2range [0:"+yMax+"]");
      // The four '-' sources are read in order: CSFF, CDF, PDF, knots, matching the calls below.
      ps.println("plot '-' using 1:2 lw "+linewidth_csff+" lt "+linetype_csff+" title 'Csff'"+
                 ", '-' using 1:2 lw "+linewidth_cdf+" lt "+linetype_cdf+" title 'Cdf'"+
                 ", '-' using 1:2 lw "+linewidth_pdf+" lt "+linetype_pdf+" title 'Pdf'"+
                 ", '-' using 1:2 lw "+linewidth_knots+" lt "+linetype_knots+" title ''");

      // Output CDF data
      plotCsffData(ps,nPoints);
      plotCdfData(ps,nPoints);
      // Pdf values are divided by yMax, so the peak plots at 1.
      plotPdfData(ps,nPoints,yMax);

      // Output support knots 
      plotKnots(ps,this.knots);
 
      ps.close();
      
      ok = true;
    } catch(IOException ioe) {
      ioe.printStackTrace();
    }
    return ok;
  }
}
