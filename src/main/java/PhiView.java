/*
 * Draws the sector between a model's two phi angles into a polar diagram and labels both angles in
 * degrees. The angles come from a model method named at construction; it is looked up by
 * reflection and called with −1 and 1 on each repaint.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.lang.reflect.Method;

/**
 * zeigt die Lage der Winkel phi im Poldiagramm. 
 */
public class PhiView extends EDView {
	EDModel model;
	String propertyName;
	Method method;
	Phi phiLeft;
	Phi phiRight;
	
	double leftAngle;
	double rightAngle;
	public PhiView(EDModel aModel, String aPropertyName) throws NoSuchMethodException, SecurityException {
		super(aModel);
		init(aModel, aPropertyName);
	}
	
	void init(EDModel aModel, String aPropertyName) throws NoSuchMethodException, SecurityException {
		model = aModel;
		propertyName = aPropertyName;
		Class[] sig = new Class[1];
		sig[0] = Double.class;
		// Needs a public method with exactly one Double parameter; otherwise the
		// NoSuchMethodException stops construction of the view.
		method = model.getClass().getMethod(propertyName, sig);
		setScale(1.);
		setInset(ThetaView.INSET);
	}
	protected Phi getValue(double arg) {
		Double[] args = new Double[1];
		args[0] = new Double(arg);
		try {
			// Any failure, including a result that is not a Phi, is logged and yields Phi(0, 0),
			// so painting goes on.
			Phi phi = (Phi)method.invoke(model, args);
			return phi;
		} catch (Exception e) {
			System.err.println("GraphView:" + e);
			return new Phi(0., 0.);
		}
	}

	Object point(double x, double y) {
		return new Point2D.Double(x, y);
	}
	
	public void paintPolar(PolarGraphics graphics) {
		super.paintPolar(graphics);
		graphics.setColor(Color.gray);
		
		// mittelteil ausfuellen:
		// Füllfarbe mit Transparenz
		Color fillColor = new Color(0.6509804f, 0.8392157f, 0.8235294f, 0.025f);
		graphics.setColor(fillColor);
		
		// About 40 nested arcs in a nearly transparent color overlap more toward the centre, so
		// the sector gets darker inward.
		for(float i=1; i>0.0; i-=0.025) {
			graphics.fillArc(-1.*i, -1.*i, 2.*i, 2.*i, leftAngle, rightAngle-leftAngle);
		}
	}

	/** paints the bracket */
	public void paintComponent(Graphics graphics) {
		phiLeft = getValue(-1.);
		phiRight = getValue(1.);
		// Shifted by −π/2 into the diagram's angle convention and stored before
		// super.paintComponent, because paintPolar and drawLabel read these fields.
		leftAngle = -Math.PI/2+phiLeft.angle;
		rightAngle = -Math.PI/2+phiRight.angle;
		
		super.paintComponent(graphics);
		drawLabel(graphics);
	}
	
	public void drawLabel(Graphics graphics) {
		Font oldFont = graphics.getFont();
	  Font newFont = oldFont.deriveFont(10f);
	  graphics.setColor(Color.black);
	  graphics.setFont(newFont);

	  // Absolute value truncated to whole degrees; for example −π/6 gives 30.
	  int phiLeftDeg = (int)Math.abs(phiLeft.angle / Math.PI * 180);
	  int phiRightDeg = (int)Math.abs(phiRight.angle / Math.PI * 180);
	  int phiLeftPercent = (int)Math.abs(phiLeft.percent);
	  int phiRightPercent = (int)Math.abs(phiRight.percent);
	  
	  int width = getWidth();
	  int height = getHeight();
	  int size = Math.min(width - ThetaView.INSET, height - ThetaView.INSET);
	  PolarCoordinate left = new PolarCoordinate(size/3, -leftAngle);
	  PolarCoordinate right = new PolarCoordinate(size/3, -rightAngle);
	  String labelLeft = "φ=" + phiLeftDeg + "°";
	  String labelRight = "φ="+ phiRightDeg + "°";
	  // show percentage only if not 100%
	  if(phiLeftPercent<100 || phiRightPercent<100) {
	    labelLeft += " ("+phiLeftPercent+"%)";
	    labelRight += " ("+phiRightPercent+"%)";
	  }
	  // Each label sits at a third of the plot size along its angle, with y flipped for screen
	  // coordinates; the left label is moved 25 pixels further left.
	  graphics.drawString(labelLeft, width/2+(int)(left.getX())-25, height/2-(int)(left.getY()));
	  graphics.drawString(labelRight, width/2+(int)(right.getX()), height/2-(int)(right.getY()));
	  graphics.setFont(oldFont);
	}
}
