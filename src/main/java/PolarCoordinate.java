import java.awt.geom.Point2D;

/**
 * Angle in radians; getX and getY take its cosine and sine.
 */
public class PolarCoordinate {
  public double angle;
  public double length;

  public PolarCoordinate() {
    length = 0;
    angle = 0;
  }
  public PolarCoordinate(Point2D point) {
    setPoint(point);
  }
  public PolarCoordinate(double aLength, double anAngle) {
  	length = aLength;
  	angle = anAngle;
  }
  public void setLength(double value) {
    length = value;
  }
  public void setAngle(double value) {
    angle = value;
  }
  public void setAngleLength(double anAngle, double aLength) {
    angle = anAngle;
    length = aLength;
  }
  public final double getX() {
    return length * Math.cos(angle);
  }
  public final double getY() {
  	return length * Math.sin(angle);
  }
  public Point2D.Double point() {
  	double x = length * Math.cos(angle);
  	double y = length * Math.sin(angle);
  	return new Point2D.Double(x, y);
  }
	public void setPoint(Point2D point) {
    // Accepts only Point2D.Double; any other Point2D subclass throws ClassCastException.
    Point2D.Double p = (Point2D.Double)point;
    double x = p.x;
    double y = p.y;
    // im nullpunkt ist der winkel unbestimmt
    if(x==0 && y==0) {
      angle = 0;
    } else {
      // Measured from the y axis toward x, as the mouse handlers of MicView, ThetaView and
      // BaseView read it; getX and getY then give the point mirrored at the diagonal.
      angle = Math.atan2(x, y);
    }
    length = Math.sqrt(x * x + y * y);
  }
}
