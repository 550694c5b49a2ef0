/*
 * An axis-aligned rectangle stored as its center, width and height, with a containment test in
 * which y grows upward.
 */
import java.awt.geom.Point2D;

public class EDRect {
    public Point2D.Double center;
    public double   width;
    public double   height;

    public EDRect(Point2D.Double aCenter,
                  double aWidth,
                  double aHeight){
        center = aCenter;
        width  = aWidth;
        height = aHeight;
    }

    // edges count as inside the rect
    public boolean pointIsWithinRect(Point2D.Double ap){
        double left   = center.x - width/2.0;
        double right  = center.x + width/2.0;
        // make up and zown consistent with polar coordinates
        double bottom = center.y - height/2.0;
        double top    = center.y + height/2.0;

        double x = ap.x;
        double y = ap.y;

        // E.g. center (0,0), width 2 and height 4 span x -1..1 and y -2..2, so (1, 2) is inside
        // and (1.01, 0) is not.
        if (x >= left   && x <= right &&
            y >= bottom && y <= top ) {
            return true;
        }
        return false;
    }

    public String toString () {
        return "center:["
                   + center.x
                   + "," 
                   + center.y 
                   +"] width="
                   +width
                   +" height="
                   +height;

    }
}
