/*
 * Samples the property at 101 points, then makes four passes over them, each drawing as separate
 * polylines only the runs of consecutive points whose radius reaches that pass's threshold.
 */
import java.awt.Color;
import java.util.Vector;

/** Displays a function as a polar diagram in the range of -1 to 1
 * (scaled by xScale). Parts above -3, -2 and -1 dB are drawn with
 * increasingly wide strokes.
 */
 
public class SensitivityView extends GraphView {
    
    public SensitivityView(EDModel aModel, String aPropertyName)
        throws NoSuchMethodException, SecurityException {
        super(aModel, aPropertyName);
    }
    
    public SensitivityView(EDModel aModel, String aPropertyName,
                           double aXScale, double aYScale)
        throws NoSuchMethodException, SecurityException {
                                      
        super(aModel, aPropertyName, aXScale, aYScale, "");
    }
    public  void paintPolar(PolarGraphics graphics) {
        int steps = 101;
        double[] dB = { 0, 0.707945784384, 0.794328234724, 0.891250938134 };
        PolarCoordinate[] pix = new PolarCoordinate[steps];
        for (int i = 0; i < steps; i++) {
            // t sweeps from -xScale to +xScale; i = 50 gives t = 0, which maps to angle π/2, so
            // the middle of the range lies along the positive y axis.
            double t = ((2.0*i/(steps-1)) - 1.0) * xScale;
            double r = getValue(t) / yScale;
            pix[i] = new PolarCoordinate(r, (Math.PI/2.0) - t);
        }
        graphics.setColor(new Color(0.75f, 0.75f, 0.75f, 0.5f));
        for (int j = 0; j < 4; j++) {
            // Widths are 1, 3, 5 and 7 times yScale, before PolarGraphics scales them by pixelSize
            // and unity.
            graphics.setStroke((float)((1.0 + 2*j)*yScale));
            Vector v = null;
            for (int i = 0; i < steps; i++) {
                PolarCoordinate p = pix[i];
                // The threshold is tested on the full radius, but points are drawn at three
                // quarters of it; a point below the threshold ends the current run.
                if (p.length >= dB[j]) {
                    if (v == null) {
                        v = new Vector();
                    }
                    v.add(new PolarCoordinate(p.length*0.75, p.angle));
                } else {
                    if (v != null) {
                        graphics.drawPolarPolyline(v);
                        v = null;
                    }
                }
            }
            if (v != null) {
                graphics.drawPolarPolyline(v);
            }
        }
    }
}
