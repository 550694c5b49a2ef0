import java.util.Observable;
import java.util.Observer;

/**
 * Model of spatial sensitivity of two coincident mics.
 * Sensitivity(theta) = s(theta)/s_max
 */

public class Sensitivity extends EDModel implements Observer {
    StereoMicModel model;
    double sMax;
    
    Sensitivity(StereoMicModel aModel) {
        model = aModel;
        // sqrt(2) is the peak for two mics with k = g = 0.5 and alpha = beta: x = y = 1 at t = 0.
        sMax = Math.sqrt(2);
        model.addObserver(this);
        // Computes sMax once now. Later model changes recompute it through update.
        update(null, null);
    }

    public void update(Observable o, Object arg) {
        // While blockUpdates is set, the previous sMax stays in use.
        if (! blockUpdates)
            sMax = sMax();
    }

    /**
     * Find the maximum of s(theta) over theta of 0 to 2pi.
     * <p>Maximum is found by getting the zeros of first derivative
     *   with a Newton method
     * <p>Maxima are tested to get the largest value s_max of s(theta)
     * <p>Only stereo mics. Returns Math.sqrt(2) if the second derivative vanishes
     */
    double sMax() {
        MicModel micLeft = model.getMicModel(0);
        MicModel micRight = model.getMicModel(1);
        double gL, kL, gR, kR, alpha, beta, sMax;
        double e = 1.0e-10; // precision to calculate 
        gL = micLeft.getG();
        kL = micLeft.getK();
        gR = micRight.getG();
        kR = micRight.getK();
        alpha = micLeft.getAlpha();
        beta = micRight.getAlpha();
        sMax = -2.0;
        double t, s, s_, s__;
        double x, y, x_, y_, x__, y__;
        // Newton starts are spaced every pi/8 across 0 to 2pi so that separate extrema can each be
        // reached.
        double dt = 2*Math.PI/16;
        t = 0.0;
        s__ = 0.0;
        for (double t0 = 0.0; t0 <= 2*Math.PI; t0 += dt) {
            t=t0; // start value
            for (int i = 0; i < 50; i++) {
                x = kL + gL * Math.cos(t - alpha);
                y = kR + gR * Math.cos(t - beta);
                x_ = - gL * Math.sin(t - alpha);
                y_ = - gR * Math.sin(t - beta);
                x__ = - gL * Math.cos(t - alpha);
                y__ = - gR * Math.cos(t - beta);
                s_ = (x_*x + y_*y) / Math.sqrt(x*x + y*y);
                s__ = ((x_*x_ + x*x__ + y_*y_ + y*y__) *
                       Math.sqrt(x*x + y*y)
                       - (x_*x + y_*y) * (x_*x + y_*y) / Math.sqrt(x*x + y*y))
                    / (x*x + y*y);
                // An exactly zero s__ ends the whole search, not just this start point.
                if (s__ == 0) return Math.sqrt(2); // give up if no extremum
                double t_ = t - s_/s__;
                if (Math.abs(t - t_) < e) break;
                t = t_;
            }
            // s__ comes from the last Newton step, and only negative curvature, a maximum, is
            // compared. Starting sMax at -2 lets the first maximum replace it.
            if (s__ < 0) { // only maxima
                x = kL + gL * Math.cos(t - alpha);
                y = kR + gR * Math.cos(t - beta);
                s = Math.sqrt(x*x + y*y);
                if (s > sMax) sMax = s;
            }
        }
        return sMax;
    }
    double s(double t) {
        MicModel micLeft = model.getMicModel(0);
        MicModel micRight = model.getMicModel(1);
        double epsilon = model.getEpsilon();
        double gL, kL, gR, kR, alpha, beta;
        gL = micLeft.getG();
        kL = micLeft.getK();
        gR = micRight.getG();
        kR = micRight.getK();
        alpha = micLeft.getAlpha();
        beta = micRight.getAlpha();
        double x, y, s;
        // epsilon rotates both patterns equally, so the peak value is unchanged and sMax() can
        // leave it out. Dividing by sMax scales the peak to 1.
        x = kL + gL * Math.cos(t - alpha - epsilon);
        y = kR + gR * Math.cos(t - beta - epsilon);
        s = Math.sqrt(x*x + y*y);
        return s/sMax;
    }
    public final Double s(Double t) {
        return new Double(s(t.doubleValue()));
    }
}
