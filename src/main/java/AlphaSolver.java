/**
 * Solves for the angle alpha on one side, LEFT or RIGHT as fixed by the constructor, from per-side
 * gains g, the angles theta and epsilon, and per-side b1 values. Each synchronized setter stores
 * its inputs, sets the changed flag and calls the inherited changed(). getAlpha then lets
 * computeTransientValues turn each b1 into a level by inverting the b1 polynomial with Newton
 * iteration seeded by L_old, and it caches those levels with cos 2theta. A second Newton iteration
 * on f(alpha) runs from several start values and returns the first alpha that converges, or throws
 * DoesNotComputeException.
 */
public class AlphaSolver extends EDModel {
    private double b1Left;
    private double b1Right;
    private double gL;
    private double gR;
    /**
     * k is always 1 - g of the same side and is kept in step by setG; for g = 0.25, k = 0.75.
     */
    private double kL; // koeff
    private double kR;     
    private double theta;
    private double epsilon;
    private double direction;

    /**
     * Every setter sets this flag and computeTransientValues clears it, so the cached values below
     * are rebuilt once after any input change.
     */
    private boolean changed;
    /**
     * L and R are the dB level differences recovered from b1Left and b1Right; L20 and R20 are the
     * same levels as linear ratios 10^(L/20).
     */
    private double L, R, cos2theta, L20, R20;
    
    public static final double LEFT = -1.;
    public static final double RIGHT = 1.;

    /**
     * alphaSolver: berechnet alpha
     * @param aDirection LEFT (-1) oder RIGHT (1)
     */
    AlphaSolver(double aDirection) { 
        direction = aDirection;

        changed = true;
        changed();
    }
    
    /* ************ Setters ************ */
    public synchronized void setG(double left, double right) {
        gL = left;
        gR = right;
        kL = 1 - gL;
        kR = 1 - gR;
        changed = true;
        changed();
    }
    public synchronized void setTheta(double aTheta) {
        theta = aTheta;
        changed = true;
        changed();
    }
    public synchronized void setEpsilon(double anEpsilon) {
        epsilon = anEpsilon;
        changed = true;
        changed();
    }
    public synchronized void setB1(double left, double right) {
        b1Left = left;
        b1Right = right;
        changed = true;
        changed();
    }

    /* ************ Rechnen ************ */
    
    private void computeTransientValues()  { 
	// Only the first call after a change does any work; later calls, including those for further
	// start values in getAlpha, reuse the cache.
	if (changed){
	    L = L(b1Left);
	    R = L(b1Right);
	    cos2theta = Math.cos(2*theta);
	    L20 = Math.pow(10,L/20);
	    R20 = Math.pow(10,R/20);
	}
	changed = false;
    }

    /**
     * getAlpha: berechnet alpha in Radianten
     * @return alpha
     */
    public synchronized double getAlpha() throws DoesNotComputeException {
        return _getAlpha();
    }

    private synchronized double _getAlpha() throws DoesNotComputeException {
        
        // On the solving side every cos and sin term is multiplied by that side's gain, so when
        // the gain is zero f does not depend on alpha and the fixed value -epsilon is returned
        // instead.
        if ((direction==LEFT && gL==0) || (direction==RIGHT && gR==0))
            return (-epsilon);

        // Newton iteration fuer alpha (alpha_);
        final double e = 1E-10; // genauigkeit
        final int anzahl = 50; // max anzahl interationen
        
        // Start values step by pi/10 from 0 in the direction given by sign until |alpha0| passes
        // pi, and each start gets its own Newton run.
        final double sign = XMath.sign(direction);
        double alpha0;
        
        // startwerte in schritten von pi/10 in laufrichtung durchprobieren
        for (alpha0 = 0;
             Math.abs(alpha0) <= Math.PI;
             alpha0 += Math.PI/10*sign) {
            double alpha = alpha0;
	    
            // gleich mal alles berechnen
            computeTransientValues();
            
            for (int i=0; i<anzahl; ++i) {
                // neuen wert fuer alpha berechnen
                double ffL, ffR, f_L, f_R, f, f_;

                // ffL and ffR depend on alpha through cos, and f_L and f_R are their derivatives
                // by alpha, which is why the -sin terms carry the same factors.
                if (direction==LEFT) {
                    ffL = (L20*kL +      L20*gL*Math.cos(alpha + theta +epsilon) - kR)/gR;
                    ffR = (R20*kL +      R20*gL*Math.cos(alpha - theta +epsilon) - kR)/gR;
                    f_L = -L20*gL*Math.sin(alpha + theta +epsilon)/gR;
                    f_R = -R20*gL*Math.sin(alpha - theta +epsilon)/gR;
                } else {
                    ffL = ((kR +      gR*Math.cos(alpha + theta +epsilon)) / (L20*gL)) - kL/gL;
                    ffR = ((kR +      gR*Math.cos(alpha - theta +epsilon)) / (R20*gL)) - kL/gL;
                    f_L = -gR*Math.sin(alpha + theta +epsilon)/(L20*gL);
                    f_R = -gR*Math.sin(alpha - theta +epsilon)/(R20*gL);
                }

                // Funktion f(x) ==f im code
                f = ffL*ffL + ffR*ffR -2*ffL*ffR*cos2theta + cos2theta*cos2theta -1;
                    
                // Ableitung der Funktion
                f_ = 2*ffL*f_L + 2*ffR*f_R
                    -2*ffL*f_R*cos2theta 
                    -2*f_L*ffR*cos2theta;

                // gueltigkeit pruefen
                if (
                    (  theta <= Math.PI/2 && (sign*f_)>=0 )
                    ||
                    (  theta > Math.PI/2 && (sign*f_)<=0 )
                    )
                    {
                    System.out.println("falscher startwert:"+alpha0);
                    // Abandons only this start value; the outer loop moves on to the next one.
                    break; // inner for loop
                }

                // The check above rejects a derivative with the wrong sign for this theta. It also
                // catches f_ = 0, which meets both >= 0 and <= 0, so this step never divides by
                // zero.
                double alpha_ = alpha - f/f_;
                
                // genauigkeit erreicht?
                if (Math.abs(alpha-alpha_)< e) {
                    // Returns the value from before the last step once that step is below 1e-10.
                    return alpha;
                }

                alpha = alpha_;
            } // for

        } // for
        // Reached when every start value either failed the derivative check or used all 50 steps
        // without converging.
        throw new DoesNotComputeException("AlphaSolver: no alpha found");
    }

    /**
     * b1: B1 Wert als Polynom in L
     * @return b1
     */
    private final double b1(double L) {
        // The function is odd in L: the polynomial is taken of |L| and multiplied by the sign, so
        // b1(-L) = -b1(L); for L = 1 it gives about 8.665.
        final double a = Math.abs(L);
        final double b1 = (
               0.0001729349555436512  * a*a*a*a
              -0.004932667976146237   * a*a*a
              -0.14852498548150722  * a*a
              +8.818633057763492   * a)
        *XMath.sign(L);
        return b1;
    }

    /**
     * b1': Ableitung von B1
     * @return B1' 
     */
    private final double b1_(double L) {
        // No sign factor is needed, because the derivative of an odd function is even.
        final double a = Math.abs(L);
        final double b1 = (
            0.0001729349555436512  * a*a*a*4
            -0.004932667976146237   * a*a*3
            -0.14852498548150722  * a*2
            +8.818633057763492);
        return b1;
    }

    /**
     * L: berechnet L(b1) rueckwaerts aus b1(L) mit Newton Iteration
     *
     * @param b1 Der benutzte b1 wert
     * @return L Wert zu b1
     */
    private final double L(double b1) { 
        final double e = 0.00000000000001; // genauigkeit
        final int anzahl = 50; // max anzahl interationen
        
        // Newton iteration
        double level = L_old(b1);
        // Unlike getAlpha, this returns the last iterate without any error if 50 steps do not
        // reach 1e-14.
        for (int i=0; i<anzahl; ++i) {
            // neuen wert berechnen
            double level_ = level - (b1(level)-b1)/b1_(level);
            
            if (Math.abs(level-level_)<e) {
                // genauigkeit erreicht
                return level;
            }
            level = level_;
        }
        return level;
       }

    // naeherung, liefert den startwert fuer die Newton Iteration in L()
    private final double L_old(double b1) { 
        // This rough inverse is used only as a seed: for b1 = 8.665 it gives about 0.973, close to
        // the exact level 1 that Newton then reaches.
        final double a = Math.abs(b1);
        final double L = (
                         (0.320       * a)+
                         (0.0022      * a*a)-
                         (0.32e-004   * a*a*a)+
                         (0.32e-006   * a*a*a*a))
            *1/3
            *XMath.sign(b1)
            ; 
        return L;
    }

    /**
     * f and f_ repeat the expressions from the loop in getAlpha but do not call
     * computeTransientValues, so they use whatever values the last getAlpha cached.
     */
    private double f(double alpha) {
        double ffL, ffR, f_L, f_R;
        
        if (direction==LEFT) {
            ffL = (L20*kL + L20*gL*Math.cos(alpha + theta + epsilon) - kR)/gR;
            ffR = (R20*kL + R20*gL*Math.cos(alpha - theta + epsilon) - kR)/gR;
            f_L = -L20*gL*Math.sin(alpha + theta + epsilon)/gR;
            f_R = -R20*gL*Math.sin(alpha - theta + epsilon)/gR;
        } else {
            ffL = (kR + gR*Math.cos(alpha + theta + epsilon))/(L20*gL) - kL/gL;
            ffR = (kR + gR*Math.cos(alpha - theta + epsilon))/(R20*gL) - kL/gL;
            f_L = -gR*Math.sin(alpha + theta + epsilon)/(L20*gL);
            f_R = -gR*Math.sin(alpha - theta + epsilon)/(R20*gL);
        }

        // Funktion f(x) ==f im code
        double f =
            ffL*ffL + ffR*ffR
            -2*ffL*ffR*cos2theta + cos2theta*cos2theta -1;

        return f;
    }

    /**
     * f_: Ableitung von f nach alpha
     */
    private final double f_(double alpha) {
        double ffL, ffR, f_L, f_R;

        if (direction==LEFT) {
            ffL = (L20*kL +      L20*gL*Math.cos(alpha + theta + epsilon) - kR)/gR;
            ffR = (R20*kL +      R20*gL*Math.cos(alpha - theta + epsilon) - kR)/gR;
            f_L = -L20*gL*Math.sin(alpha + theta + epsilon)/gR;
            f_R = -R20*gL*Math.sin(alpha - theta + epsilon)/gR;
        } else {
            ffL = ((kR + gR*Math.cos(alpha + theta + epsilon)) / (L20*gL)) - kL/gL;
            ffR = ((kR + gR*Math.cos(alpha - theta + epsilon)) / (R20*gL)) - kL/gL;
            f_L = -gR*Math.sin(alpha + theta + epsilon)/(L20*gL);
            f_R = -gR*Math.sin(alpha - theta + epsilon)/(R20*gL);
        }

        // Ableitung der Funktion
        double f_ = 2*ffL*f_L + 2*ffR*f_R
                -2*ffL*f_R*cos2theta 
                -2*f_L*ffR*cos2theta;
    
        return f_;
    }

    // test hilfe
    public final Double f(Double alpha) {
        return new Double(f(alpha.doubleValue()));
    }
    public final Double f_(Double alpha) {
        return new Double(f_(alpha.doubleValue()));
    }
} // class
