/*
 * Exposes a loaded square impedance matrix and facts about its definition.
 */
package be.drarifen.imob.library.transportation.impedMatrix;

public interface ImpedMatrixLoader {

	public double[][] impedanceMatrix();
	public int dimension();
	public boolean sparseDef();
	public int nExplicitlyDefElems();
	
}
