package be.drarifen.imob.library.transportation.impedMatrix;

import org.apache.log4j.Logger;

/** 
 * check impedance matrix elements:
 * - diagonal are constant 
 * - non-diagonal elements are strictly positive
 * - Euclidian contraints hold: 
 *     Dxz+Dzy >= Dxy, for any x,z,y
**/       
public interface ImpedMatrixChecker {

    /**
     * Returns true only when every check passes; im is expected to be square.
     */
    public boolean validate(Logger logger, double[][] im, int lower, int upper);

}
