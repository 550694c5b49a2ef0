/**
 *  B1Solver - calc B1 out of alphas.
 *  Calculates level left and level right of B1Left and B1Right
 *  and the difference of these levels leads to B1.
 */
public class B1Solver {
    /**
     * Forward direction: an alpha pair gives b1 values; there is no caching and no
     * synchronization.
     */
    private double gLeft;
    private double gRight;

    private double alphaLeft;
    private double alphaRight;
    private double theta;

    private double epsilon;

// Setters
    public void setG(double left, double right) {
	gLeft = left;
	gRight = right;
    }
    public void setAlpha(double left, double right) {
	alphaLeft = left;
	alphaRight = right;
    }
    public void setTheta(double aTheta) {
	theta = aTheta;
    }
    public void setEpsilon(double anEpsilon) {
	epsilon = anEpsilon;
    }

// Getters
    public final double getB1Left() {
        return getB1(AlphaSolver.LEFT);
    }

    public final double getB1Right() {
        return getB1(AlphaSolver.RIGHT);
    }

    public final double getB1(double position) {
	return b1a(deltaL(position)) ;
    }
    
// Eigentliches Rechnen
    /**
     * angle theta for the given position, shifted by epsilon
     */
    private final double thetaEpsilon(double position) {
        // position ±1 mirrors theta: theta = 0.5, epsilon = 0.1 gives -0.6 left and 0.4 right.
        final double thetaP = (theta*position); //rechts: mal +1, links -1
        return (thetaP-epsilon);
    }

    /**
     *  calculates levels 
     */
    private final double levelForMic (double alpha, double g, double position) {
	// level = 1 - g + g*cos(...), so it lies between 1 - 2g and 1; with g = 0.5 that is 0 to 1.
	final double k = (1-g);
        // position = AlphaSolver.LEFT / RIGHT
        final double _level = k + g*(Math.cos(alpha - thetaEpsilon(position)));
        return _level;
    }
    private final double leftLevel(double position) {
	return levelForMic(alphaLeft, gLeft, position);
    }
    private final double rightLevel(double position) {
	return levelForMic(alphaRight, gRight, position);
    }  

    /**
     *  calculate level difference in dB from left and right level
     */
    private final double deltaL(double position) {
        final double left  = leftLevel(position);
	final double right = rightLevel(position);
        // Level ratio in dB: right twice left gives about 6.02.
        final double deltaL = 1*20*XMath.log10(right/left);
        return deltaL;
    }

    /**
     * Calculate stereo balance from level difference.
     * b1a: Number of B1 calculated from Alphas.
     */
    double b1a(double L) {
	// Same odd polynomial as AlphaSolver.b1, which inverts it through L().
	double absL = Math.abs(L);
        double b1 = (
               0.0001729349555436512  * absL*absL*absL*absL
              -0.004932667976146237   * absL*absL*absL
              -0.14852498548150722    * absL*absL
              +8.818633057763492      * absL)
        *XMath.sign(L);
        return b1;
    }
}
