/*
 * Evaluates a probability density derived from a Cdf and writes it out as gnuplot input. The
 * constructor takes the Cdf's I-spline and that spline's M-spline, and pdf(x) combines the
 * M-spline at its maximum order with the Cdf's weights, while lowX and highX come from the
 * M-spline. Each gnuplot file holds the config command lines under a prefix, then a plot line,
 * then inline data blocks that each end with "e". genGnuplotData samples this density alone;
 * genDiffGnuplotData samples this density, another one and their difference over the union of both
 * ranges.
 */
package be.drarifen.imob.library.statistics.recordedCdf.imp;

import be.drarifen.imob.library.config.imp.propFiles.Config;
import be.drarifen.imob.library.math.m_i_splines.imp.I_Spline;
import be.drarifen.imob.library.math.m_i_splines.imp.M_Spline;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.SortedMap;

public class Pdf implements be.drarifen.imob.library.statistics.recordedCdf.Pdf {

/**
 * Set once in the constructor; pdf combines mSpline with cdf.weights(), so both must come from
 * this same cdf.
 */
private Cdf cdf;
private I_Spline iSpline;
private M_Spline mSpline;

/** Pdf derived from the given cdf, using the M-spline of its I-spline 
 *  @param cdf: must not be null */
public Pdf(Cdf cdf) {
    assert cdf != null : "Precondition violation : cdf=[null]";
    this.cdf = cdf;
    this.iSpline = cdf.iSpline();
    this.mSpline = iSpline.mSpline();
}

@Override
public double pdf(double x) {
    // Delegates entirely to the M-spline, passing its maximum order and the weights held by the
    // cdf.
    return mSpline.linComb(x, mSpline.maxOrder(), cdf.weights());
}

/** WARNING consistency is NOT verified */
@Override
public double lowX() {
    return mSpline.lowX();
}

/** WARNING consistency is NOT verified */
@Override
public double highX() {
    return mSpline.highX();
}

@Override
public Cdf cdf() {
    return cdf;
}

//----------------------------------------------------------

private void plotStuff(PrintStream ps, int nPoints) throws IOException {
    //- for each of the dx=(highX()-lowX())/nPointsToPlot, look up y
    double dx = (highX() - lowX())/(nPoints - 1);
    // Samples nPoints evenly spaced values from lowX to highX: a range of [0,1] with 5 points
    // gives dx=0.25 and x=0, 0.25, 0.5, 0.75, 1.
    double x = lowX();
    for (int i=0; i < nPoints; i++) {
        // Math.min keeps rounding in i*dx from stepping past highX on the last sample.
        double xi = Math.min(x + i * dx, highX());
        // Each row holds x, pdf and cdf, but the plot line in genGnuplotData reads only columns 1
        // and 2.
        ps.println(xi + " " + pdf(xi) + " " + cdf.cdf(xi));
    }
    ps.println("e");
}

/**
 * Creates missing parent directories so the PrintStream can open the file; a bare file name has no
 * parent, so nothing is created.
 */
private void prepDirsFor(String pathName) {
    File f = new File(pathName);
    String parent = f.getParent();
    if (parent != null) {
        File dir = new File(parent);
        dir.mkdirs();
    }
}

/**
 * Returns true only when the whole file was written; an IOException, including failure to open the
 * file, is printed and gives false.
 */
public boolean genGnuplotData(Config config, String cfgPlotNameSpace, String plotFileName, int nPointsToPlot) {
    assert config != null : "Precondition violation : config=[null]";
    assert cfgPlotNameSpace != null : "Precondition violation : cfgPlotNameSpace=[null]";
    assert plotFileName != null : "Precondition violation : plotFileName=[null]";
    assert nPointsToPlot > 1 || nPointsToPlot == 0 : "Precondition violation : (nPointsToPlot=["+nPointsToPlot+"] <= 1) and (nPointsToPlot=["+nPointsToPlot+"] != 0)";
    
    boolean ok = false;        

    try {                                
        /***************************************
         * Open the output file 
         ***************************************/
        prepDirsFor(plotFileName);
        PrintStream ps = new PrintStream(plotFileName);
        
        /***************************************
         * Print gnuplot commands from config
         ***************************************/
        SortedMap<String,String> cmds = config.prefixedProperties(cfgPlotNameSpace + ":plot.pdf.cmd", false, true);
        // The map is sorted by key, so key names fix the order in which the gnuplot commands are
        // written.
        for (String key : cmds.keySet()) {
            String value = cmds.get(key);
            ps.println(value);
        }

        // '-' makes gnuplot read inline data up to the "e" line that plotStuff writes.
        ps.println("plot '-' using 1:2 title 'Pdf'");
        
        /***************************************
         * Print the info itself 
         ***************************************/
        plotStuff(ps, nPointsToPlot);            
        ps.close();
        ok=true;
    } catch (IOException ioe) {
        ioe.printStackTrace();
    }

    return ok;
}

//----------------------------------------------------------

/** Returns pdf(x) inside [lowX, highX] of the given pdf, 0.0 outside */
private double valueAt(double x, Pdf pdf) {
    // Outside a pdf's own range 0.0 is used, so two densities with different ranges can be sampled
    // on one shared grid.
    if (x < pdf.lowX() || x > pdf.highX())
        return 0.0;
    else 
        return pdf.pdf(x);
}

private void plotPdf(PrintStream ps, int nPoints, double lowX, double highX, Pdf pdf) throws IOException {        
    //- for each of the dx=(highX()-lowX())/nPointsToPlot, look up value
    double dx = (highX - lowX)/(nPoints - 1);
    double x = lowX;
    for (int i=0; i < nPoints; i++) {
        double xi = Math.min(x + i * dx, highX);
        ps.println(xi + " " + valueAt(xi, pdf));
    }
    ps.println("e");
}

private void plotDiff(PrintStream ps, int nPoints, double xLow, double xHigh, Pdf pdf0, Pdf pdf1) throws IOException {    
    //- for each of the dx=(highX()-lowX())/nPointsToPlot, look up difference
    double dx = (xHigh - xLow)/(nPoints - 1);
    double x = xLow;
    for (int i=0; i < nPoints; i++) {
        double xi = Math.min(x + i * dx, xHigh);
        // Uses the same grid as plotPdf, so the difference block lines up point for point with the
        // two density blocks.
        ps.println(xi + " " + (valueAt(xi, pdf0) - valueAt(xi, pdf1)) );
    }
    ps.println("e");
}

/**
 * Store this PDF, pdfToSubtract and their difference for later processing with gnuplot
 */
public boolean genDiffGnuplotData(Config config, String cfgPlotNameSpace, String plotFileName, int nPointsToPlot, Pdf pdfToSubtract) {
    assert config!=null : "Precondition violation : config=[null]";
    assert cfgPlotNameSpace!=null : "Precondition violation : cfgPlotNameSpace=[null]";
    assert plotFileName!=null : "Precondition violation : plotFileName=[null]";
    assert nPointsToPlot > 1 || nPointsToPlot == 0 : "Precondition violation : (nPointsToPlot=["+nPointsToPlot+"] <= 1) and (nPointsToPlot=["+nPointsToPlot+"] != 0)";
    assert pdfToSubtract != null : "Precondition violation : pdfToSubtract=[null]";
    
    boolean ok = false;        

    try {                                
        /***************************************
         * Open the output file 
         ***************************************/
        prepDirsFor(plotFileName);
        PrintStream ps = new PrintStream(plotFileName);

        /***************************************
         * Print gnuplot commands from config
         ***************************************/
        SortedMap<String,String> cmds = config.prefixedProperties(cfgPlotNameSpace + ":plot.pdfDiff.cmd", false, true);
        for (String key : cmds.keySet()) {
            String value = cmds.get(key);
            ps.println(value);
        }

        /***************************************
         * Print the info itself 
         ***************************************/        
        double xLow = lowX() < pdfToSubtract.lowX() ? lowX() : pdfToSubtract.lowX();
        double xHigh = highX() > pdfToSubtract.highX() ? highX() : pdfToSubtract.highX();
        
        // Three '-' sources expect three inline blocks, written below in this order: this pdf,
        // pdfToSubtract, then their difference.
        ps.println("plot '-' using 1:2 title 'Pdf_A', '-' using 1:2 title 'Pdf_B', '-' using 1:2 title 'Diff = Pdf_A - Pdf_B'");
        
        plotPdf(ps, nPointsToPlot, xLow, xHigh, this);
        plotPdf(ps, nPointsToPlot, xLow, xHigh, pdfToSubtract);
        plotDiff(ps, nPointsToPlot, xLow, xHigh, this, pdfToSubtract);
        ps.close();
        ok=true;
    } catch (IOException ioe) {
        ioe.printStackTrace();
    }

    return ok;
}


}
