/**
 * B2Solver - Calculate b2 values b2Left and b2Right out of the stereo parameters:
 * a, theta, epsilon
 */
public class B2Solver {
    /**
     * Forward counterpart of B2ReverseSolver, using the same b2t polynomial and theta/epsilon
     * convention.
     */
    private double a;
    private double theta;
    private double epsilon;

    // Speed of sound in m/sec.
    private static final double c = 343;  // m/sec 

    // Setters
    public void setA(double anA) {
	a = anA;
    }
    public void setTheta(double aTheta) {
	theta = aTheta;
    }
    public void setEpsilon(double anEpsilon) {
	epsilon = anEpsilon;
    }

    // Getters
    public final double getB2Left() {
        return getB2(AlphaSolver.LEFT);
    }
    public final double getB2Right() {
        return getB2(AlphaSolver.RIGHT);
    }
    public final double getB2(double position) {
        return b2t(deltaT(position));
    }

    /**
     * b2t
     *
     * y = 21.0901x^4 - 61.2932x^3 + 17.0990x^2 + 107.7487x
     * 
     * @param t Zeit benutzt für wert fuer b2
     * @return wert b2(t)
     */
    private final double b2t(double t) {
	// Same odd polynomial as B2ReverseSolver.b2t, which inverts it by Newton iteration.
	double a = Math.abs(t);
        double b2 = (
             21.0900835       * a*a*a*a
            - 61.29315058     * a*a*a
            + 17.099029       * a*a
            + 107.7486802     * a)
            * XMath.sign(t); 
        return b2;
    }

    private final double deltaT(double position) {
        // a = 6.86 with a sine of 0.5 gives 6.86*0.5*10/343 = 0.1; B2ReverseSolver divides by 10
        // to undo this.
        return a * Math.sin(thetaEpsilon(position)) * 10 / c;
    }

    private final double thetaEpsilon(double position) {
        final double thetaP = (theta*position); //rechts: mal +1, links -1
        return (thetaP-epsilon);
    }
}
