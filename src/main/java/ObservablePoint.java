import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * A point that notifies its observers when its location really changes, so that setting the
 * same location on every paint does not trigger another repaint.
 */
public class ObservablePoint extends EDModel {
    private Point point = new Point();

    public void setLocation(Point2D aLocation) {
        Point oldPoint = getPoint();
        point.setLocation(aLocation);
        if (!point.equals(oldPoint)) {
            changed();
        }
    }

    public Point getPoint() {
        return new Point(point);
    }
}
