package be.drarifen.imob.library.statistics.recordedCdf.imp;

import com.joptimizer.functions.ConvexMultivariateRealFunction;
import com.joptimizer.functions.LinearMultivariateRealFunction;
import com.joptimizer.functions.PDQuadraticMultivariateRealFunction;
import com.joptimizer.optimizers.JOptimizer;
import com.joptimizer.optimizers.OptimizationRequest;
import com.joptimizer.optimizers.OptimizationResponse;

import org.apache.log4j.Logger;

/***********************************************************************
 * Implementation is focussed on the following problem :
 * 
 *         (0) Minimize_x(x^T.F.x - 2.x^T.E + r)
 *             subject to x[i] >= 0 and sum(x) = 1
 * 
 *         Which is transformed into a problem that uses 1/2.x^T.P.x + q^T.x + r
 *         by letting P = 2F, q = -2E.
 ***********************************************************************/
public class Constrained_QP_Minimiser {
	
	/** Log4J Logger for informational messages */
	private static Logger logger=null;	
	
	int n;

	private double P[][];
	private double q[];
	private double r;
	private double G[][];
	private double h[];
	private double A[][];
	private double b[];
	private double initialPoint[];
	
	
	/** ***************************************************************
	 * Transform problem 
	 * 
	 * (0) Minimize_x(x^T.F.x - 2.x^T.E + constant)
	 *     So that
	 *     -x[i] <= 0 and A.x=b (sum of x equals 1)
	 * 
	 * into
	 * (1) min(0.5.x^T.P.x + q^T.x + r) with P = 2F, q = -2E, r = constant
	 * 
	 * In order to obtain a problem that can be submitted to joptimizer
	 ****************************************************************/
	public Constrained_QP_Minimiser(double[][] F, double[] E,
			double constant) {
		
		if (logger == null) {
			logger = Logger.getLogger(this.getClass().getName());
		}
		
		// Assertions run only with -ea; F must be square n x n and E must have length n.
		assert F.length==E.length : "Precondition violation : F.length=["+F.length+"] != E.length=["+E.length+"]";
		for (int i=0; i<F.length; i++){
			assert F.length==F[i].length : "Precondition violation : F.length=["+F.length+"] != F["+i+"].length=["+F[i].length+"]";
		}
		n=F.length;
		P = new double[n][n];
		G = new double[n][n];
		A = new double[1][n];
		q = new double[n];
		h= new double[n];
		b = new double[1];
		initialPoint= new double[n];
		for (int i=0; i<n; i++){
			for (int j=0; j<n; j++){
				// P = 2F makes 0.5.x^T.P.x equal x^T.F.x, e.g. F[i][j]=3 gives P[i][j]=6.
				P[i][j]=2.0*F[i][j];
				G[i][j]=0.0;
			}
			// q = -2E reproduces the -2.x^T.E term of the original objective.
			q[i]=-2.0*E[i];
			// -x(i) <= 0
			G[i][i]=-1.0;
			h[i]=0.0;
			// 1.x=1.0			
			A[0][i]=1.0;
			// Every coordinate starts strictly positive and they sum to 1, so the start is strictly
			// feasible.
			initialPoint[i]=1.0/n;
		}
		b[0]=1.0;			
		r=constant;
	}

	
	/** ***************************************************************
	 * Minimise x.transpose.F.x - 2.x.transpose.E + constant
	 * subject to x >= 0 and sum(x) = 1
	 * <p>
	 * @return the solution, or null if joptimizer did not succeed
	 ****************************************************************/
	public double[] solveQP(){

		/*
		 * optimization problem
		 * 
		 *           minimize    1/2 . x^T * P * x + q * x + r
		 *           subject to  G * x <= h
		 *                       A * x == b
		 */

		double[] solution = null;  
		
		PDQuadraticMultivariateRealFunction objectiveFunction = new PDQuadraticMultivariateRealFunction(P, q, r);		
		//inequalities
		ConvexMultivariateRealFunction[] inequalities = new ConvexMultivariateRealFunction[n];
		for(int i=0; i<n; i++){
		    // Each inequality is G[i].x + h[i] <= 0, which reduces to -x[i] <= 0, i.e. x[i] >= 0.
		    inequalities[i] = new LinearMultivariateRealFunction(G[i], h[i]);
		}
		//optimization request
		OptimizationRequest or = new OptimizationRequest();
		or.setF0(objectiveFunction);
		or.setInitialPoint(initialPoint);
		or.setFi(inequalities);
		or.setA(A);
		or.setB(b);
		or.setToleranceFeas(1.E-8);
		or.setTolerance(1.E-8);
		//optimization
		JOptimizer opt = new JOptimizer();
		opt.setOptimizationRequest(or);
		// Stays -1 when optimize() throws, so the else branch then logs FAILED.
		int returnCode=-1;
		try{
			returnCode = opt.optimize();
		}catch(Exception e){
			logger.error(e.getMessage());
			e.printStackTrace();
		}
		// Only SUCCESS yields a solution; WARN is handled like a failure and null is returned.
		if(returnCode==OptimizationResponse.SUCCESS){
			OptimizationResponse response = opt.getOptimizationResponse();
			solution = response.getSolution();
		}else{
			logger.warn("joptimizer returnCode=["+((returnCode==OptimizationResponse.WARN)?"WARN":"FAILED")+"]. See log for more info.");
		}
		
		return solution;
	}

	
}
