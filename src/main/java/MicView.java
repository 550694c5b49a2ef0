import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Draws one mic's polar pattern with a draggable handle whose length is g and whose direction is
 * alpha.
 */
public class MicView extends EDView {
    // a reference to my model
    protected MicModel model;

    public static boolean drawCosine = false;

    // Can the user change the angle by clicking on it?
    boolean hasHandle;

    // Holds the vector drawn as the handle; used to determine
    // where the handle is.
    DrawableVector vector;

    public MicView(MicModel aModel) {
        super(aModel);
        model = aModel;

        addMouseMotionListener(this);
        addMouseListener(this);

        setScale(1.0);
    }

    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
    }

    // draw the polar curve for the current characteristic of the
    // microphone, along with the handle with which you can select
    // the gradient and the angle.
    public void paintPolar(PolarGraphics graphics) {
        super.paintPolar(graphics);

        double k = model.getK();
        double g = model.getG();
        double epsilon = model.getEpsilon();

        // the position of the microphone in radians, taking
        // into account the stereo angle.
        double alpha = model.getAlpha() + epsilon;

        graphics.setStroke(2.0f);

        // The point count grows with the window. A windowUnity of 150 gives 50 points.
        int points = (int) (windowUnity() / 15 + 40); // enough points

        PolarCoordinate[] mic = new PolarCoordinate[points];
        Point2D.Double[] cos = new Point2D.Double[points];

        // draw the curve of the microphone
        double scaleUnity = 1.0 / (points - 1);
        double scale2Pi = 2 * Math.PI * scaleUnity;
        for (int i = 0; i < points; i++) {
            double t = i * scale2Pi;

            // this is where the microphone is in the display
            double t_ = t - alpha;

            // add 90 degrees because we use the microphone upside down
            // on the screen, whereas the model described it right side up
            double t_up = t_ + Math.PI / 2;

            // length of the polar curve is k+g*cos. taking the
            // absolute value is so that the lines won't be
            // dotted when the length should go below 0
            double r = Math.abs(k + g * Math.cos(t));
            mic[i] = new PolarCoordinate(r, t_up);

            // display a cosine with amplitude g and offset k
            if (drawCosine) {
                // x runs from -1 to 1 across the samples.
                double x = 2.0 * i * scaleUnity - 1;
                double y = -(k + g * Math.cos(t_));
                cos[i] = new Point2D.Double(x, y);
            }
        }

        if (drawCosine) {
            graphics.setColor(Color.blue);
            graphics.drawPolyline(cos);
        }

        graphics.setColor(new Color(0.5f, 0.0f, 0.0f, 0.75f));
        graphics.drawPolarPolyline(mic);

        // draw the vector that can be used to change the gain
        vector = new DrawableVector(new PolarCoordinate(g, -alpha + Math.PI / 2), graphics.deviceLengthToLocalLength(7));
        graphics.drawVector(vector);
    }

    // transforms screen coordinates from within this MicView
    // into unity coordinates (where r goes from -1 to +1)
    public Point2D.Double windowPointToUnityPoint(int x, int y) {
        // subtract the location of this MicView
        // from the screen coordinates
        Point location = getLocation();
        // getLocation is relative to the parent, so the incoming x and y must be in parent
        // coordinates.
        x -= location.x;
        y -= location.y;

        return super.windowPointToUnityPoint(x, y);
    }

    public void drawLabel(Graphics graphics) {
        double g = model.getG();
        double alpha = model.getAlpha();

        graphics.setColor(Color.black);

        // get the degree beyond a rounding error, with two digits
        // behind the dot
        double alphaDegree = (int) (alpha * 180.0 / Math.PI * 100.0) / 100.0;

        // get g beyond a rounding error, with two digits behind the dot
        double g2digits = (int) (100.0 * g) / 100.0;

        graphics.drawString("g=" + g2digits +
                        " alpha=" + alphaDegree,
                5, getHeight() - 5);
    }

    // when the user moves the mouse around in this view,
    // change the g and alpha values for the microphone.
    public void setValuesFromMouseEvent(MouseEvent e) {
        if (hasHandle) {
            double epsilon = model.getEpsilon();

            PolarCoordinate polar = windowPointToNormalizedPolar(e.getX(), e.getY());

            double alpha = polar.angle - epsilon;
            double g = polar.length;

            // round g to twenty steps
            g = Math.round(20.0 * g) / 20.0;

            // round alpha to 1/180 of a pi, so in full degrees.
            alpha = Math.round(alpha / Math.PI * 180.0) / 180.0 * Math.PI;

            // Without shift, only alpha changes, limited so that it
            // can't cross the other microphone.
            // With shift, g changes; with shift and alt, both change.
            if (!e.isShiftDown() || e.isAltDown()) {
                model.setAlphaAndLimitCrossing(alpha);
            }

            if (e.isShiftDown()) {
                model.setG(g);
            }
        }
    }

    // see if the user is clicking on the point in the window pixel
    // coordinates x and y.
    public boolean isHandlePoint(int x, int y) {
        // we'll be working with normalized points in this method. Convert
        // the point to this coordinate system.
        Point2D.Double localPoint = windowPointToNormalizedPoint(x, y);

        return vector.pointIsWithinHandle(localPoint);
    }

    // when you click and release the mouse.
    public void mouseClicked(MouseEvent e) {
    }

    // when you click the mouse but haven't released.
    public void mousePressed(MouseEvent e) {
        // A drag only takes effect if the press started on the handle.
        if (isHandlePoint(e.getX(), e.getY())) {
            hasHandle = true;
        } else {
            hasHandle = false;
        }
        setValuesFromMouseEvent(e);
    }

    // dragging the mouse has a similar effect to pressing it
    public void mouseDragged(MouseEvent e) {
        if (hasHandle) {
            setValuesFromMouseEvent(e);
        }
    }

    // when you've held it down and released.
    public void mouseReleased(MouseEvent e) {
        if (hasHandle) {
            setValuesFromMouseEvent(e);
        }

        // Reset after release, so a later drag not started on the handle changes nothing.
        hasHandle = false;
    }
}
