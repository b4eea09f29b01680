package be.drarifen.imob.library.statistics.recordedCdf;

/**
 * A function which returns the cummulative probability that a given variable will be less than or equal to a 
 * given value.
 * 
 */
public interface Cdf {
  /**
   * Cdf value for p.
   * 
   * @param p
   * @return cdf(p)
   */
  public double cdf(double p);
  
  /**
   * Smallest possible value of x for which cdf(x) is defined.
   * 
   * @return lowX
   */
  public double lowX();

  /**
   * Highest possible value of x for which cdf(x) is defined.
   * 
   * @return highX
   */
  public double highX();

  /**
   * Corresponding Pdf of this Cdf
   * 
   * @return pdf
   */
  public Pdf pdf();
}
