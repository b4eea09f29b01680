package be.drarifen.imob.library.statistics.recordedCdf;

/**
 * Pdf Interface
 */
public interface Pdf {
  /**
   * Pdf value for x.
   * 
   * @param x
   * @return pdf
   */
  public double pdf(double x);
  
  /**
   * Smallest possible value of x for which cpdf is defined.
   * 
   * @return lowX
   */
  public double lowX();

/**
 * Highest possible value of x for which cpdf is defined.
 * 
 * @return highX
 */
  public double highX();

  /**
   * Corresponding Cdf of this Pdf
   * 
   * @return cdf
   */
  public Cdf cdf();
}
