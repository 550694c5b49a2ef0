/**
 * B1ReverseSolver - calculate alpha out of b1.
 * Delivers alpha left and right from gLeft, theta, b1Left, b1Right
 * Uses B1Solver to get corresponding b1 values
 */
public class B1ReverseSolver {
    private double theta;
    private double epsilon;
    private double gLeft;
    private double gRight;
    private double b1Left;
    private double b1Right;
    private double alphaLeft;
    private double alphaRight;
    /**
     * Every setter sets this flag and a successful computation clears it, so repeated getAlphaLeft
     * and getAlphaRight calls reuse one result.
     */
    private boolean changed;

    /**
     * Each solver is fixed to one direction, and every setter forwards the same values to both, so
     * the two always share their inputs.
     */
    private AlphaSolver leftSolver = new AlphaSolver(AlphaSolver.LEFT);
    private AlphaSolver rightSolver = new AlphaSolver(AlphaSolver.RIGHT);

    public B1ReverseSolver() {
	changed = true;
    }

    public AlphaSolver getLeftSolver() {
       return leftSolver;
    }

    public AlphaSolver getRightSolver() {
       return rightSolver;
    }

    /* Setters */
    public synchronized void setG(double left, double right) {
	gLeft = left;
	gRight = right;
	// The local copies are kept for the B1Solver built in computeAlphas, while the two solvers
	// hold their own copies.
	leftSolver.setG(left, right);
	rightSolver.setG(left, right);
	changed = true;
    }
    public synchronized void setTheta(double aTheta) {
	theta = aTheta;
        leftSolver.setTheta(aTheta);
        rightSolver.setTheta(aTheta);
	changed = true;
    }
    public synchronized void setEpsilon(double anEpsilon) {
	epsilon = anEpsilon;
        leftSolver.setEpsilon(anEpsilon);
        rightSolver.setEpsilon(anEpsilon);
	changed = true;
    }
    public synchronized void setB1(double left, double right) {
	b1Left = left;
	b1Right = right;
        leftSolver.setB1(left, right);
        rightSolver.setB1(left, right);
	changed = true;
    }

    public synchronized double getAlphaLeft() throws DoesNotComputeException {
	// Both getters run the same computation, and whichever is called first does the work.
	computeAlphas();
	return alphaLeft;
    }
    public synchronized double getAlphaRight() throws DoesNotComputeException {
	computeAlphas();
	return alphaRight;
    }

    private synchronized void computeAlphas() throws DoesNotComputeException {
	if (changed) {
            // When both b1 are zero, alpha on each side is -epsilon and no solving is done.
            if (b1Left==0 && b1Right==0) {
                alphaLeft = -epsilon;
                alphaRight = -epsilon;
	        changed = false;
                return;
            }

            // Start for left and right from AlphaSolvers.
            double _alphaLeft = leftSolver.getAlpha();
	    double _alphaRight = rightSolver.getAlpha();

            // B1Solver takes alphas, delivers b1's.
            B1Solver b1Solver = new B1Solver();
            b1Solver.setG(gLeft, gRight);
            b1Solver.setTheta(theta);
            b1Solver.setEpsilon(epsilon);

            // Try all sign combinations of the two alphas.
            for (int i=0; i<=4; i++) {
               double __alphaLeft, __alphaRight;
               switch (i) {
                  case 0:
                     __alphaLeft  = _alphaLeft;
                     __alphaRight = _alphaRight;
                     break;
                  case 1:
                     __alphaLeft  = -_alphaLeft;
                     __alphaRight =  _alphaRight;
                     break;
                  case 2:
                     __alphaLeft =   _alphaLeft;
                     __alphaRight = -_alphaRight;
                     break;
                  case 3:
                     __alphaLeft  = -_alphaLeft;
                     __alphaRight = -_alphaRight;
                     break;
                  case 4:
                     System.out.println("B1ReverseSolver failed to compute alpha");
                     throw new DoesNotComputeException("B1ReverseSolver failed to compute alpha (case 4)");
                  default:
                     __alphaLeft  = 0;
                     __alphaRight = 0;
                     throw new DoesNotComputeException("B1ReverseSolver: Never reach this");
               }

               // Calculate b1s for one case and compare with b1s needed from calling routine.
               // If they fit, then we have winner.
               double __b1Left=0.0, __b1Right=0.0;

               // A failed calculation is reported and the case is skipped.
               try {
                  b1Solver.setAlpha(__alphaLeft, __alphaRight);
                  __b1Left = b1Solver.getB1Left();
                  __b1Right = b1Solver.getB1Right();
               } catch (Exception ex) {
                  System.out.println("B1ReverseSolver:  getB1Left/getB1Right failed"+ ex);
                  // Moves on to the next sign combination; the exception is only printed.
                  continue;
               }

	       // A case wins when both recomputed b1 values lie within 0.01 of the requested ones,
	       // e.g. a requested 5.0 against a recomputed 5.004.
	       if (   (Math.abs(b1Left  - __b1Left)  < 0.01)
                   && (Math.abs(b1Right - __b1Right) < 0.01)
                  ) {
                  alphaLeft  = __alphaLeft;
                  alphaRight = __alphaRight;
                  break;
               } else {
                  System.out.println("B1ReverseSolver: wrong b1Left/right="+b1Left+"/"+b1Right);
                  System.out.println("B1ReverseSolver:wrong _b1Left/right="+__b1Left+"/"+__b1Right);
               }
            } // for

	    // Only reached after a match, because otherwise the loop ends in the throw of case 4.
	    changed = false;
	}
    }
}
