import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.Vector;

/** Graphics wrapper for polar coordinate interface. PolarGraphics is a
 * wrapper for a Graphics object, drawing into a given Graphics context.
 * PolarGraphics does not manage polar coordinates, but it does manage
 * scaling of polar coordinates.  Drawing into a non-square component
 * with equal x/y scaling of PolarCoordinates will produce aspect ratio
 * distortion.  A PolarGraphics unity of less than one will make a unit circle fit.
 */

public class PolarGraphics {
    /**
     * Graphics context for drawing into.
     */
    protected Graphics2D graphics;
    /**
     * Scale factor from polar to Cartesian coordinates
     */
    protected double unity;
    /**
     * Size of a pixel in polar coordinates
     */
    public double pixelSize;

    /**
     * Turns antialiasing on in the caller's Graphics2D, and the hint stays set after this wrapper
     * is dropped. Every conversion below truncates toward zero through an int cast.
     */
    public PolarGraphics(Graphics2D aGraphics, double aUnity, double aPixelSize) {
        graphics = aGraphics;
        unity = aUnity;
        pixelSize = aPixelSize;
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    /**
     * Write a line in Cartesian coordinates from [x0,y0] to [x1,y1]
     */
    public void drawLine(PolarCoordinate p1, PolarCoordinate p2) {
        // Positions are scaled by unity only. pixelSize applies only to lengths given in device
        // pixels, never to coordinates.
        int x1 = (int) (p1.getX() * unity);
        int y1 = (int) (p1.getY() * unity);
        int x2 = (int) (p2.getX() * unity);
        int y2 = (int) (p2.getY() * unity);
        graphics.drawLine(x1, y1, x2, y2);
    }

    /**
     * Write a line in Cartesian coordinates from [x0,y0] to [x1,y1]
     */
    public void drawLine(Point2D.Double p1, Point2D.Double p2) {
        int x1 = (int) (p1.x * unity);
        int y1 = (int) (p1.y * unity);
        int x2 = (int) (p2.x * unity);
        int y2 = (int) (p2.y * unity);
        graphics.drawLine(x1, y1, x2, y2);
    }

    /**
     * Calculate device length from displayed length in Cartesian coordinates.  
     * Displayed length is distance in pixels between x=0 and x=1.0
     */
    public int deviceLengthToUnityLength(int deviceLength) {
        // Converts device pixels to graphics units, truncated. Example: pixelSize 0.01, unity 200
        // and deviceLength 5 give 10.
        int unityLength = (int) (pixelSize * unity * deviceLength);
        return unityLength;
    }

    /**
     * Calculate local length (in Cartesian coordinates) from device length.  
     */
    public double deviceLengthToLocalLength(int deviceLength) {
        double localLength = pixelSize * deviceLength;
        return localLength;
    }

    /**
     * Calculate local length (in device coordinates) from absolute length in Cartesian coordinates.
     */
    public int localLengthToDeviceLength(double localLength) {
        // Truncates toward zero: pixelSize 0.5 and localLength 2.7 give 5. With pixelSize 0, a
        // positive length gives Integer.MAX_VALUE under Java's double-to-int cast.
        int deviceLength = (int) (localLength / pixelSize);
        return deviceLength;
    }

    /**
     * width and height are device pixels, and the shape is centred on center. Example: center.x
     * 0.5, unity 200, pixelSize 0.01 and width 10 give x 100, pWidth 20 and left edge 90.
     */
    public void fillRect(Point2D.Double center, int width, int height) {
        int x = (int) (center.x * unity);
        int y = (int) (center.y * unity);
        int pWidth = (int) (width * pixelSize * unity);
        int pHeight = (int) (height * pixelSize * unity);
        int x1 = x - pWidth / 2;
        int y1 = y - pHeight / 2;
        graphics.fillRect(x1, y1, pWidth, pHeight);
    }

    public void fillOval(Point2D.Double center, int width, int height) {
        int x = (int) (center.x * unity);
        int y = (int) (center.y * unity);
        int pWidth = (int) (width * pixelSize * unity);
        int pHeight = (int) (height * pixelSize * unity);
        int x1 = x - pWidth / 2;
        int y1 = y - pHeight / 2;
        graphics.fillOval(x1, y1, pWidth, pHeight);
    }

    /**
     * start and end go straight to Graphics.fillArc as start angle and arc extent in degrees. So
     * end is an extent, not an end angle.
     */
    public void fillArc(Point2D.Double center, int width, int height, int start, int end) {
        int x = (int) (center.x * unity);
        int y = (int) (center.y * unity);
        int pWidth = (int) (width * pixelSize * unity);
        int pHeight = (int) (height * pixelSize * unity);
        int x1 = x - pWidth / 2;
        int y1 = y - pHeight / 2;
        graphics.fillArc(x1, y1, pWidth, pHeight, start, end);
    }

    /**
     * Local lengths are cut to whole device pixels before scaling, here and in the overloads
     * below. A size under one pixel becomes 0 and draws nothing.
     */
    public void fillRect(PolarCoordinate center, double width, double height) {
        int deviceWidth = localLengthToDeviceLength(width);
        int deviceHeight = localLengthToDeviceLength(height);
        fillRect(center.point(), deviceWidth, deviceHeight);
    }

    public void fillOval(PolarCoordinate center, double width, double height) {
        int deviceWidth = localLengthToDeviceLength(width);
        int deviceHeight = localLengthToDeviceLength(height);
        fillOval(center.point(), deviceWidth, deviceHeight);
    }

    public void fillArc(PolarCoordinate center, double width, double height, int start, int end) {
        int deviceWidth = localLengthToDeviceLength(width);
        int deviceHeight = localLengthToDeviceLength(height);
        fillArc(center.point(), deviceWidth, deviceHeight, start, end);
    }

    public void fillRect(Point2D.Double center, double width, double height) {
        int deviceWidth = localLengthToDeviceLength(width);
        int deviceHeight = localLengthToDeviceLength(height);
        fillRect(center, deviceWidth, deviceHeight);
    }

    public void fillOval(Point2D.Double center, double width, double height) {
        int deviceWidth = localLengthToDeviceLength(width);
        int deviceHeight = localLengthToDeviceLength(height);
        fillOval(center, deviceWidth, deviceHeight);
    }

    public void fillArc(Point2D.Double center, double width, double height, int start, int end) {
        int deviceWidth = localLengthToDeviceLength(width);
        int deviceHeight = localLengthToDeviceLength(height);
        fillArc(center, deviceWidth, deviceHeight, start, end);
    }

    public void fillRect(EDRect r) {
        fillRect(r.center, r.width, r.height);
    }

    public void fillOval(EDRect r) {
        fillOval(r.center, r.width, r.height);
    }

    public void fillArc(EDRect r, int start, int end) {
        fillArc(r.center, r.width, r.height, start, end);
    }

    /**
     * Display arc bounded by rectangle _x,_y - _x+_width,_y+_height
     * @param _x The left edge of the bounding rectangle 
     * @param _y The top edge of the bounding rectangle 
     * @param _width The width of the bounding rectangle
     * @param _height The height of the bounding rectangle
     * @param _startAngle The angle to start the arc, in radians
     * @param _arcAngle the angle inscribed by the arc, in radians
     */

    public void fillArc(double _x, double _y, double _width, double _height, double _startAngle, double _arcAngle) {
        // Here _x,_y is the top-left corner, not a centre. _width and _height are scaled by unity
        // only, not by pixelSize.
        int x = (int) (_x * unity);
        int y = (int) (_y * unity);
        int width = (int) (_width * unity);
        int height = (int) (_height * unity);
        // Radians become whole degrees by truncation: 1.0 rad gives 57, and angles under one
        // degree give 0.
        int startAngle = (int) (_startAngle * 180 / Math.PI);
        int arcAngle = (int) (_arcAngle * 180 / Math.PI);
        graphics.fillArc(x, y, width, height, startAngle, arcAngle);// it must be translated to degrees
    }

    /**
     * Display arc bounded by rectangle _x,_y - _x+_width,_y+_height
     * @param _x The left edge of the bounding rectangle 
     * @param _y The top edge of the bounding rectangle 
     * @param _width The width of the bounding rectangle
     * @param _height The height of the bounding rectangle
     * @param _startAngle The angle to start the arc, in radians
     * @param _arcAngle the angle inscribed by the arc, in radians
     */

    public void drawArc(double _x, double _y, double _width, double _height, double _startAngle, double _arcAngle) {
        // Uses the same corner, size and angle conversion as fillArc above.
        int x = (int) (_x * unity);
        int y = (int) (_y * unity);
        int width = (int) (_width * unity);
        int height = (int) (_height * unity);
        int startAngle = (int) (_startAngle * 180 / Math.PI);
        int arcAngle = (int) (_arcAngle * 180 / Math.PI);
        graphics.drawArc(x, y, width, height, startAngle, arcAngle);// it must be translated to degrees
    }

    /**
     * Set the stroke to a basic stroke
     * @param width width of stroke
     */

    public void setStroke(float width) {
        // width is in device pixels. The 1.0 fallback is set directly, without the pixelSize*unity
        // scaling.
        float _width = (float) (width * pixelSize * unity);
        //JFC don't accept width <= 0.0
        if (_width <= 0.0)
            _width = 1.0f;
        Stroke stroke = new BasicStroke(_width);
        graphics.setStroke(stroke);
    }

    /**
     * Set the stroke to a basic stroke
     * @param width width of stroke
     * @param cap, line cap: one of BasicStroke.CAP_BUTT, BasicStroke.CAP_ROUND, BasicStroke.CAP_SQUARE
     * @param join, way to join segments:  one of BasicStroke.JOIN_MITER, BasicStroke.JOIN_ROUND, BasicStroke.JOIN_BEVEL
     */
    public void setStroke(float width, int cap, int join) {
        float _width = (float) (width * pixelSize * unity);
        //JFC don't accept width <= 0.0
        if (_width <= 0.0)
            _width = 1.0f;
        Stroke stroke = new BasicStroke(_width, cap, join);
        graphics.setStroke(stroke);
    }

    /**
     * Set the stroke to a dashed stroke
     * @param width width of stroke
     * @param blackLength length of dash to be drawn
     * @param whiteLength length to be skipped
     */

    public void setDashedStroke(float width, float blackLength, float whiteLength) {
        float _width = (float) (width * pixelSize * unity);
        //JFC don't accept width <= 0.0
        if (_width <= 0.0)
            _width = 1.0f;
        // Dash lengths scale like the width. They must be non-negative and not both zero, or
        // BasicStroke throws IllegalArgumentException.
        float dashs[] = new float[2];
        dashs[0] = (float) (blackLength * pixelSize * unity);
        dashs[1] = (float) (whiteLength * pixelSize * unity);
        Stroke stroke =
            new BasicStroke(_width, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, dashs, 0.0f);
        graphics.setStroke(stroke);
    }

    /**
     * Every element must be a PolarCoordinate, or the cast throws ClassCastException. An empty
     * array gives a zero-length polyline, which draws nothing.
     */
    PolyLine polarCoordinatesToPolyLine(Object[] points) {
        int numPoints = points.length;
        PolyLine polyLine = new PolyLine(numPoints);
        for (int i = 0; i < numPoints; i++) {
            PolarCoordinate point = (PolarCoordinate) points[i];
            polyLine.x[i] = (int) (point.getX() * unity);
            polyLine.y[i] = (int) (point.getY() * unity);
        }
        return polyLine;
    }

    /**
     * Display polyline in Polar coordinates
     */

    public void drawPolarPolyline(PolarCoordinate[] points) {
        PolyLine polyLine = polarCoordinatesToPolyLine(points);
        graphics.drawPolyline(polyLine.x, polyLine.y, polyLine.length);
    }

    /**
     * Display polyline in Polar coordinates
     */

    public void drawPolarPolyline(Vector points) {
        PolyLine polyLine = polarCoordinatesToPolyLine(points.toArray());
        graphics.drawPolyline(polyLine.x, polyLine.y, polyLine.length);
    }

    /**
     * Display polyline in Cartesian coordinates
     */

    public void drawPolyline(Point2D.Double points[]) {
        int numPoints = points.length;
        int x[] = new int[numPoints];
        int y[] = new int[numPoints];
        for (int i = 0; i < numPoints; i++) {
            Point2D.Double p = points[i];
            x[i] = (int) (p.x * unity);
            y[i] = (int) (p.y * unity);
        }
        graphics.drawPolyline(x, y, numPoints);
    }

    /**
     * Draws a polyline of all-zero device coordinates; the points are only type-checked.
     */

    public void XXXdrawPolyline(Object[] points) {
        int numPoints = points.length;
        int x[] = new int[numPoints];
        int y[] = new int[numPoints];
        for (int i = 0; i < numPoints; i++) {
            Point2D.Double p = (Point2D.Double) points[i];
        }
        graphics.drawPolyline(x, y, numPoints);
    }

    /**
     * Draw a vector. r = length, phi = angle
     * @param point, the end point of the vector
     */

    public void drawVector(PolarCoordinate point) {
        // The tip marker is 5.0 local units square, converted to whole pixels through pixelSize.
        PolarCoordinate center = new PolarCoordinate(0.0, 0.0);
        drawLine(center, point);
        fillRect(point, 5.0, 5.0);
    }//drawVector()

    /**
     * Draw a vector. r = length, phi = angle
     */

    public void drawVector(DrawableVector vector) {
        vector.paintPolar(this);
    }//drawVector()

    /**
     * Draw axis mainly for testing
     */

    public void drawAxis() {
        // The axes span -1 to 1, the extent of the unit circle at the current unity.
        Point2D.Double left = new Point2D.Double(-1.0, 0.0);
        Point2D.Double right = new Point2D.Double(1.0, 0.0);
        Point2D.Double top = new Point2D.Double(0.0, 1.0);
        Point2D.Double down = new Point2D.Double(0.0, -1.0);
        drawLine(left, right);
        drawLine(top, down);
    }//drawAxis()

    /**
     * Set the graphics context color
     */

    public void setColor(Color aColor) {
        graphics.setColor(aColor);
    }

    /**
     * Draw a string
     */

    public void drawString(String s, double x, double y) {
        // The caller's font is saved and restored, so the 1000-point font applies only to this
        // string.
        Font font = graphics.getFont();
        graphics.setFont(new Font(null, 0, 1000));
        graphics.drawString(s, (int) (x * unity), (int) (y * unity));
        graphics.setFont(font);
    }
}
