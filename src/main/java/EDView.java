import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;

// base view class that assumes a normalized
// viewport with a a cartesian coordinate
// system with normalized coordinates
// that run from -1 to 1 in both axes
public class EDView
    extends JComponent
    implements 
        Observer,
        MouseMotionListener,
        MouseListener {

    /**
     * Unity coordinates run from -UNITY to UNITY across the smaller side of the view.
     */
    protected final double UNITY = 10000.0;
    protected double scale =1.0;
    protected ObservablePoint centerPoint;
    protected int inset = 2;
    
    public EDView(
        EDModel model
    ) {
        super();
        model.addObserver(this);
    }
        
    public void setScale(double aScale){
        scale = aScale;
    }

    public void setInset(int anInset){
        inset = anInset;
    }

    public double getScale(){
        return scale;
    }

    // reflect a change in the model
    public void update(Observable o, Object arg) {
        // Only the observed center point moves the view, and every notification repaints.
        if (centerPoint != null) {
            if (o == centerPoint) {
                Point p = centerPoint.getPoint();
                setCenterLocation(p);
            }
        }
        repaint();
    }

    void setCenterLocation(Point p) {
        Dimension size = getSize();
        int width  = size.width;
        int height = size.height;
        int px     = p.x;
        int py     = p.y;
        // e.g. a 40x30 view centered on (100, 100) is placed at (80, 85).
        Point origin = new Point(
            px- width/2,
            py- height/2
        );
        setLocation(origin);
    }
    
    void setCenterPoint(ObservablePoint aCenterPoint) {
        centerPoint = aCenterPoint;
        centerPoint.addObserver(this);
    }

    // spaces used here are:
    // 1. width and height of the window (runs from 0 to n)
    // 2. Unity space, going from -scaleToWindow to
    //    +scaleToWindow
    // 3. Polar space at distance and angle relative to the
    //    center of the view

    // get size of view as Unity, 
    // essentially diameter of view where
    // window is square
    public double windowUnity() {
        int width  = getWidth();
        int height = getHeight();
        // This is the smaller side less the inset, times scale. For example, 200x150 with inset 2
        // gives 148, which makes scaleToWindow 148/20000 = 0.0074. A view no larger than its inset
        // gives 0.
        int size = Math.min(
            width  - inset, 
            height - inset
        );
        if (size < 0) {
            size = 0;
        }
        return size * scale;
    }

    // return value needed to convert local Cartezian points
    // to Window Units
    public final double scaleToWindow(){
        //if windowUnity is zero, this returns zero
        return windowUnity()/(2.0*UNITY);
    }
    
    public final Point windowCenter(){
        int width  = getWidth();
        int height = getHeight();
        // Uses integer halves, so a width of 201 gives a center x of 100.
        Point point = new Point(
            width/2,
            height/2
        );
        return point;
    }

    private AffineTransform unityTransform(){
        // both the scale and translate want to write transform with different 3rd row*
        // so a separate transform is needed to create each
        AffineTransform scaleTransform =  new AffineTransform();
        AffineTransform translateTransform =  new AffineTransform();
        Point windowCenter = windowCenter();
        double scaleToWindow = scaleToWindow();
        // y windows grow downward, so scale by negative
        // can't combine scale and transforms b/c of reverse in y direction
        // vertical flip before translate putes origin off center window
        scaleTransform.scale(scaleToWindow, -scaleToWindow);
        translateTransform.translate(windowCenter.x, windowCenter.y);
        // preConcatenate applies the translation after the scale, so unity (x, y) lands at (cx +
        // x*s, cy - y*s). In a 200x150 view with s 0.0074, (10000, 10000) maps to (174, 1).
        scaleTransform.preConcatenate(translateTransform);
        return scaleTransform;
    }

    public Stroke stroke(double width){
        // Converts a width in pixels to unity units, e.g. 1.5/0.0074 is about 203.
        float fwidth = (float)(width/scaleToWindow());
        // a width <= 0 is not usable, fall back to 1
        if (fwidth <= 0.0) {
            fwidth = 1.0f;
        }
        return new BasicStroke(fwidth);
    }

    public void testTransform(AffineTransform t){
        Point[] points = new Point[3];
        points[0] = new Point(0, 0);
        points[1] = new Point((int)(UNITY), (int)(UNITY));
        points[2] = new Point((int)( -UNITY), (int)( -UNITY));
        Point dst = new Point();
        for (int i=0; i<3; i++){
            Point src = points[i];
            t.transform(src, dst);
        }
    }

    public void paintComponent(Graphics someGraphics) {
        super.paintComponent(someGraphics);
        Graphics2D graphics = (Graphics2D) someGraphics;

        // save old transform for later clean up
        AffineTransform oldTransform = 
            graphics.getTransform();

        // save old stroke for later clean up
        Stroke oldStroke             = 
            graphics.getStroke();

        AffineTransform newTransform = 
            unityTransform();
          
        double windowUnity = windowUnity();
        
        // Concat transform with current transform
        graphics.transform (newTransform);

        // set the stroke in Unity Units
        // to provide 1.5-ish pixel stroke width
        graphics.setStroke(stroke(1.5));

        PolarGraphics polar = new PolarGraphics(
                                  graphics,
                                  UNITY,
                                  2.0/windowUnity
        );

        paintPolar(polar);

        // return to saved transform and stroke
        graphics.setTransform(oldTransform);
        graphics.setStroke   (oldStroke);
    } // paintComponent

    // to be defined by descendent
    
    // working in zero-centered Unity coordinates
    public void paintPolar(PolarGraphics graphics) {

    } // paintPolar
    
    //=======================================================================
    //converting local coordinates to device coordinates
    public Point localPointToDeviceSpace(
        Point2D.Double p
    ) {
    
        // windowUnity returns Unity size of container
        // so donividing by 2 makes container radius unity
        // then multiply by windowPoint.x, windowPoint.y
        // and window center to get device space
        
        double wu = windowUnity()/2.0;
        double px = p.getX();
        double py = p.getY();
        // p is normalized, with 1 spanning half the windowUnity. Adding getX/getY puts the result
        // in the parent's coordinates, e.g. a 200x150 view at (10, 20) maps (1, 1) to (184, 21).
        int x = (int)(px * wu) + getX() + getWidth() /2;
        int y = (int)(-py * wu) + getY() + getHeight()/2;
        return new Point(x, y);
    }

    public Point localPointToDeviceSpace(
        PolarCoordinate p
    ) {
        return localPointToDeviceSpace(
            p.point()
        );
    } 

    public Point2D.Double windowPointToUnityPoint(
        int x, 
        int y
    ) {
        // want to reverse unityTransform to get points in unity space
        // to do this, we must have an inverted matrix
        // so we can use the matrix inverse function
        AffineTransform trans = unityTransform();
        Point2D.Double src = new Point2D.Double(x, y);
        try {
            // A zero scale, from an empty view or one no larger than its inset, makes the
            // transform singular. With no destination given, a Point2D.Double source yields a
            // Point2D.Double result, so the cast holds.
            Point2D.Double unityPoint = 
                (Point2D.Double) trans.inverseTransform(
                    src,
                    null
                );
            return unityPoint;
        }
        catch (NoninvertibleTransformException ex) {
            System.err.println(
                "EDView windowPointToUnityPoint:"+ex
            );
            // return unchanged point
            return src;
        }
    } // windowPointToUnityPoint

    // back to normalized space
    public Point2D.Double windowPointToNormalizedPoint(
        int x, 
        int y
    ) {
        Point2D.Double unityPoint     = windowPointToUnityPoint(
                                           x, 
                                           y
        );
        // Points inside the inscribed square come out in -1..1.
        double normalizedX     = unityPoint.x / UNITY;
        double normalizedY     = unityPoint.y / UNITY;
        Point2D.Double normalizedPoint=new Point2D.Double(
                                           normalizedX, 
                                           normalizedY
        );
        return normalizedPoint;
    } // windowPointToNormalizedPoint

    // back to normalized space
    public PolarCoordinate unityPointToNormalizedPolar(
        Point2D point
    ) {
        // normalize point by dividing 
        // position coordinates by 10000, 
        // without altering angular coordinates
        PolarCoordinate polar  = new PolarCoordinate(point);
        // Only the length is scaled; the angle is left as it is.
        polar.length   /= UNITY;
        return polar;
    } // unityPointToNormalizedPolar

    // back to normalized space
    public PolarCoordinate windowPointToNormalizedPolar(
        int x, 
        int y
    ) {
        Point2D.Double unityPoint = windowPointToUnityPoint(
                                        x, 
                                        y
        );
        PolarCoordinate 
            polarCoordinate = unityPointToNormalizedPolar
                                  (unityPoint);
        return polarCoordinate;
    } // windowPointToNormalizedPolar
    //=======================================================================
    // MouseListener, MouseMotioListener methods
    public void mouseClicked (MouseEvent e) {}
    /**
     * Empty handlers let subclasses override only the events they use; EDView registers none of
     * them itself.
     */
    public void mousePressed (MouseEvent e) {}
    public void mouseDragged (MouseEvent e) {}
    public void mouseMoved   (MouseEvent e) {}
    public void mouseEntered (MouseEvent e) {}
    public void mouseExited  (MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    
} // EDView
