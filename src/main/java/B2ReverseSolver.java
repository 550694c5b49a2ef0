/**
 * B2ReverseSolver, calculates a, alphaLeft, alphaRight, epsilon from b1Left, b1Right,
 * b2Left, b2Right, gLeft, gRight, theta
 */
public class B2ReverseSolver {
    /**
     * false prefers the left delay for computing a and true prefers the right one; the other side
     * serves only as a fallback.
     */
    public static final boolean KEEP_LEFT = false;
    public static final boolean KEEP_RIGHT = true;

    private boolean coupled;
    private double theta;
    private double gLeft;
    private double gRight;
    private double b1Left;
    private double b1Right;
    private double b2Left;
    private double b2Right;
    private boolean keepWhichSide;

    private double alphaLeft;
    private double alphaRight;    
    private double a;
    private double epsilon;

    private B1ReverseSolver b1ReverseSolver = new B1ReverseSolver();

    /**
     * Speed of sound; together with the /10 below, a is computed as the inverse of B2Solver's
     * deltaT = a·sin(...)·10/c.
     */
    private static final double c = 343;  // m/sec 

    private boolean changed = true;

    public synchronized void setCoupled(boolean flag) {
	coupled = flag;
	changed = true;
    }
    public synchronized void setG(double left, double right) {
	gLeft = left;
	gRight = right;
	changed = true;
    }
    public synchronized void setTheta(double aTheta) {
	theta = aTheta;
	changed = true;
    }
    public synchronized void setB1(double left, double right) {
	b1Left = left;
	b1Right = right;
	changed = true;
    }
    public synchronized void setB2(double left, double right) {
	b2Left = left;
	b2Right = right;
	changed = true;
    }
    public synchronized void setKeepWhichSide(boolean flag) {
	keepWhichSide = flag;
	changed = true;
    }

    public synchronized double getA() throws DoesNotComputeException {
	compute();
	return a;
    }

    public synchronized double getAlphaLeft() throws DoesNotComputeException {
	compute();
	return alphaLeft;
    }
    public synchronized double getAlphaRight() throws DoesNotComputeException {
	compute();
	return alphaRight;
    }
    public synchronized double getEpsilon() throws DoesNotComputeException {
	compute();
	return epsilon;
    }    
    private void compute() throws DoesNotComputeException {
	// Nothing is recomputed until a setter sets changed, and a thrown exception leaves the flag
	// set and the previous results untouched.
	if (!changed) return;

	// Each b2 is turned back into a time delay by inverting the b2 polynomial.
	double tl = t_b2(b2Left);
	double tr = t_b2(b2Right);

	double _epsilon;
	if (coupled) {
            _epsilon = 0;
        } else {
            if (b2Left==0 && b2Right==0) {
                _epsilon = 0;
            } else {
		// With tl ∝ sin(-theta-epsilon) and tr ∝ sin(theta-epsilon) as in B2Solver, tl+tr ∝ -2
		// sin(epsilon) cos(theta) and tl-tr ∝ -2 cos(epsilon) sin(theta). The fraction under the
		// root is therefore sin²(epsilon), and the sign of tl+tr fixes the sign of epsilon.
		_epsilon = -XMath.sign(tl+tr)*Math.asin(Math.sqrt(
		((XMath.quadrat(tl+tr) 
		* XMath.quadrat(Math.sin(theta)))
		/ ((XMath.quadrat(tl-tr) 
                * XMath.quadrat(Math.cos(theta))
		+ (XMath.quadrat(tl+tr) 
                * XMath.quadrat(Math.sin(theta)))) 
	        )))); 
                // limit epsilon to pi/2-theta
                if (Math.abs(_epsilon) > Math.PI/2-theta) {
                    // For theta = pi/3 the bound is pi/6 ≈ 0.524, so a computed 0.8 becomes 0.524
                    // with its sign kept.
                    _epsilon = (Math.PI/2-theta)*XMath.sign(_epsilon);
                }
	    }
	}
        // s1 and s2 are the sin factors of the left and right delays, matching theta·position -
        // epsilon with position -1 and +1.
        double s1 = Math.sin(-theta - _epsilon);
        double s2 = Math.sin( theta - _epsilon);
        double _a;
        if (tl==0 && tr==0) {
	    _a = 0;
	} else if (!keepWhichSide) {
	    // Requiring equal signs keeps a positive, and the zero checks avoid division by zero; e.g.
	    // tl = -0.2 and s1 = -0.5 give a = 343·0.4/10 = 13.72.
	    if (tl!=0 && s1!=0 && XMath.sign(tl) == XMath.sign(s1)) {
	        _a = (c*tl/s1)/10;
	    } else if (tr!=0 && s2!=0 && XMath.sign(tr) == XMath.sign(s2)) {
	        _a = (c*tr/s2)/10;
	    } else {
                // Thrown when neither side has a nonzero delay whose sign matches its sin factor.
                throw new DoesNotComputeException("B2ReverseSolver failed to compute a");
	    }
	} else {
	    if (tr!=0 && s2!=0 && XMath.sign(tr) == XMath.sign(s2)) {
	        _a = (c*tr/s2)/10;
	    } else if (tl!=0 && s1!=0 && XMath.sign(tl) == XMath.sign(s1)) {
	        _a = (c*tl/s1)/10;
	    } else {
                throw new DoesNotComputeException("B2ReverseSolver failed to compute a");
	    }
	}

	double _alphaLeft;
	double _alphaRight;
	// When both b1 are zero, both sides get -epsilon, as in B1ReverseSolver, without calling it.
	if (b1Left==0 && b1Right==0) {
            _alphaLeft = -_epsilon;
	    _alphaRight = -_epsilon;
	} else {
            b1ReverseSolver.setG(gLeft, gRight);
            b1ReverseSolver.setTheta(theta);
	    // The epsilon just computed is passed on, not a setter input, so the alphas match the
	    // returned epsilon.
	    b1ReverseSolver.setEpsilon(_epsilon);

	    b1ReverseSolver.setB1(b1Left, b1Right);
	    _alphaLeft = b1ReverseSolver.getAlphaLeft();
            _alphaRight = b1ReverseSolver.getAlphaRight();
	}

	epsilon = _epsilon;

	a = _a;

	alphaLeft  = _alphaLeft;
	alphaRight = _alphaRight;

	changed = false;
    }


    /**
     * b2t - b2 as polynomial function of the time delay t
     *
     * y = 107.7487x + 17.0990x^2 - 61.2932x^3 + 21.0901x^4
     * @param t Time delay between left/right.
     * @return click value b2(t)
     */
    private final double b2t(double t) {
	// The function is odd in t through |t| and the sign; for t = 0.5 it gives about 51.81.
	final double a = Math.abs(t);
        final double b2 = (
             21.0900835       * a*a*a*a
            - 61.29315058     * a*a*a
            + 17.099029       * a*a
            + 107.7486802     * a)
            * XMath.sign(t); 
        return b2;
    }

    /**
     * b2t' - Derivated function for Newton Iteration.
     * @param t Time delay between left/right.
     * @return derivated click value b2(t)
     */
    private final double b2t_(double t) {
        final double a = Math.abs(t);
        final double b2 = (
             21.0900835 * a*a*a*4
            - 61.29315058 * a*a*3
            + 17.099029 * a*2
            + 107.7486802)
            ;

        return b2;
    }

    /**
     *  Calculate Time delay from B2 values using a Newton iteration. 
     *  Starts with t=0.
     */
    private double t_b2(double b2) {
        final double e = 0.00000000000001; // Genauigkeit
        final int n = 50;                  // Max anzahl Iterationen.

        // Starting at 0, where the slope is 107.75, the first step gives b2/107.75; after 50 steps
        // the last iterate is returned without any error.
        double t = 0.0;                    // Startwert
        for (int i=0; i<n; ++i) {
            // neuen wert berechnen
            double t_ = t - (b2t(t)-b2)/b2t_(t);

            if (Math.abs(t-t_)<e) {    // Genauigkeit erreicht.
                return t;
            }
            t = t_;
        }
        return t;
    }
}
