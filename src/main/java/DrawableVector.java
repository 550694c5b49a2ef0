/*
 * Draws a line from the polar origin to a tip, with a filled size-by-size square at the tip, and
 * hit-tests local points against an EDRect built from the same tip and size.
 */
import java.awt.geom.Point2D;

public class DrawableVector
{
    PolarCoordinate point;
    double size;
    
    public DrawableVector(PolarCoordinate aPoint, double aSize)
    {
        point = aPoint;
        size = aSize;
    }
    
    public PolarCoordinate center() {
        PolarCoordinate center = new PolarCoordinate(0.0, 0.0);
        return center;
    }
    
    public void paintPolar(PolarGraphics graphics)
    {
        PolarCoordinate center = center();
        graphics.drawLine(center, point);
        graphics.fillRect(point, size, size);
    }
    
    public EDRect handle() {
        EDRect handle = new EDRect(point.point(), size, size);
        return handle;
    }
    
    public boolean pointIsWithinHandle(Point2D.Double ap) {
        EDRect handle = handle();
        boolean result = handle.pointIsWithinRect(ap);
        return result;
    }
}
