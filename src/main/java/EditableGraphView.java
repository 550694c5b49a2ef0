/*
 * A graph view that also lets the user set the graph with the mouse. Clicks, presses and drags are
 * converted from window pixels to graph units and passed to a model method, named at construction,
 * that takes one Point2D.Double. Pointer positions left of center are kept as the left value and
 * the others as the right value. paintComponent prints both, each with the graph's value at x = -1
 * or x = 1, and paintPolar marks those two end points in red.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.lang.reflect.Method;

public class EditableGraphView
  extends GraphView {

    private String setterName;
    private Method setter;
    private double left;
    private double right;

    public EditableGraphView (
        EDModel aModel,
        String aPropertyName,
        String aSetterName
    )
        throws NoSuchMethodException,
               SecurityException {
        super(aModel, aPropertyName);
        init(aSetterName);
    }

    public EditableGraphView (
        EDModel aModel,
        String aPropertyName,
        String aSetterName,
        double aXScale,
        double aYScale,
        String aLabel
    )
        throws NoSuchMethodException,
               SecurityException {
        super(
            aModel,
            aPropertyName,
            aXScale,
            aYScale,
            aLabel
        );
        init(aSetterName);
    }

    void init(String aSetterName)
        throws NoSuchMethodException,
               SecurityException {

        setterName     = aSetterName;
        Class[] sig    = new Class[1];
        sig[0]         = Point2D.Double.class;
        // Looks up a public method of the model's runtime class that takes exactly one
        // Point2D.Double; if none exists, NoSuchMethodException reaches the constructor's caller.
        setter         = model.getClass().getMethod(
                             setterName,
                             sig
        );

        // The motion listener is needed for mouseDragged to arrive; mouseReleased and the other
        // handlers keep the empty bodies inherited from EDView.
        addMouseMotionListener(this);
        addMouseListener(this);
    }

    public void paintPolar(PolarGraphics graphics) {

        super.paintPolar(graphics);

        double            max = 1d;

        super.paintPolar  (graphics);

        graphics.setColor(Color.red);
        
        // A step of 2*max gives exactly two passes, x = -1 and x = 1; dividing by the scales maps
        // the graph values back into normalized coordinates.
        for (double x =-max; x <=max; x+=2.0*max){
            double y = getValue(x);
            Point2D.Double point = 
                new Point2D.Double(
                    x/xScale,
                    y/yScale
                );
            graphics.fillRect(point, 5, 5);
        }
    }

    public void paintComponent(Graphics graphics) {
        
        super.paintComponent (graphics);

        graphics.setColor(Color.black);
        
        // left and right are cast to int, so 2.7 prints as 2. The end values are truncated toward
        // zero to four decimals: 0.123456 prints as 0.1234 and -0.56789 as -0.5678.
        graphics.drawString(
            " left=" + (int) left 
                   + "("
                   + ((int) (getValue(-1.0)*10000))/10000d 
                   + ")" 
                   + " right=" 
                   + ((int) right)
                   + "(" 
                   + ((int) (getValue(1.0)*10000))/10000d 
                   + ")",
            5, 
            getHeight() - 5
        );
    }

    private void setValue (Point2D.Double point) {
        Point2D.Double[] args = new Point2D.Double[1];
        args[0] = point;
        try {
            setter.invoke(model, args);
        }
        catch (Exception e) {
            // Exceptions thrown by the setter arrive wrapped in an InvocationTargetException and
            // are only printed; left or right has already changed by then.
            System.err.println("EditableGraphView:"+e);
        }
    }

    public void setValuesFromMouseEvent (MouseEvent e) {

        Point2D.Double point = windowPointToNormalizedPoint(
                                  e.getX(),
                                  e.getY()
        );
        // Scales normalized -1..1 coordinates to graph units; e.g. with xScale 10 and yScale 5,
        // normalized (-0.5, 0.4) becomes (-5, 2) and sets left to 2.
        point.x *= xScale;
        point.y *= yScale;

        // An x of exactly 0 counts as right.
        if (point.x<0){
            left    = point.y;
        }
        else{
            right   = point.y;
        }
        setValue(point);
    }

    public void mouseClicked(MouseEvent e) {
        setValuesFromMouseEvent(e);
    }

    public void mousePressed(MouseEvent e) {
        setValuesFromMouseEvent(e);
    }

    public void mouseDragged(MouseEvent e) {
        setValuesFromMouseEvent(e);
    }

}
