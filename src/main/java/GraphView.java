/*
 * Plots a single-argument function of the model as a blue curve. init looks up the public model
 * method named by the property name, taking one Double, once at construction; getValue calls it
 * through reflection for each sample; paintPolar samples 101 points across [-xScale, xScale],
 * divides both coordinates by their scales and joins neighbouring points. update repaints whenever
 * the observed model changes, and paintComponent adds the text label.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.lang.reflect.Method;
import java.util.Observable;

public class GraphView extends EDView {
    EDModel model;
    String propertyName;
    String comment;
    Method method;
    double xScale;
    double yScale;

    public GraphView(EDModel aModel, String aPropertyName) throws NoSuchMethodException, SecurityException {
        super(aModel);
        init(aModel, aPropertyName, 1.0, 1.0, "");
    }

    public GraphView(EDModel aModel, String aPropertyName, double aXScale, double aYScale, String aComment) throws NoSuchMethodException, SecurityException {
        super(aModel);
        init(aModel, aPropertyName, aXScale, aYScale, aComment);
    }

    public void update(Observable o, Object arg) {
        super.update(o, arg);
        repaint();
    }

    private void init(EDModel aModel, String aPropertyName, double aXScale, double aYScale, String aComment) throws NoSuchMethodException, SecurityException {
        model = aModel;
        propertyName = aPropertyName;
        Class<?>[] sig = new Class[1];
        sig[0] = Double.class;
        // The lookup needs a public method whose parameter is declared as Double, not double;
        // otherwise NoSuchMethodException reaches the constructor's caller.
        method = model.getClass().getMethod(propertyName, sig);

        xScale = aXScale;
        yScale = aYScale;

        comment = aComment;
    }

    protected double getValue(double arg) {
        Double[] args = new Double[1];
        args[0] = new Double(arg);
        try {
            // Any failure, including a null result that cannot unbox, is printed and plotted as 0.
            return (Double) method.invoke(model, args);
        } catch (Exception e) {
            System.err.println("GraphView:" + e);
            return 0;
        }
    }

    private Point2D.Double point(double x, double y) {
        return new Point2D.Double(x, y);
    }

    public void paintPolar(PolarGraphics graphics) {
        super.paintPolar(graphics);

        int steps = 101;
        Point2D.Double pixel0 = null;
        Point2D.Double pixel1 = null;

        graphics.setColor(Color.gray);
        graphics.drawAxis();

        graphics.setColor(Color.blue);
        for (int i = 0; i < steps; i++) {
            // Spreads x evenly over [-xScale, xScale]: i=0 gives -xScale, i=50 gives 0, i=100
            // gives xScale.
            double x = (2 * i / (double) (steps - 1) - 1) * xScale;
            double y = getValue(x);

            double x_ = x / xScale;
            double y_ = y / yScale;

            // A value equals itself unless it is NaN, so a NaN sample leaves a gap by dropping
            // both segments that touch it.
            if ((x_ == x_) && (y_ == y_)) {
                // only points that are not NaN are drawn
                pixel1 = point(x / xScale, y / yScale);
            } else {
                pixel1 = null;
            }

            if (pixel0 != null && pixel1 != null) {
                graphics.drawLine(pixel0, pixel1);
            }
            pixel0 = pixel1;
        }
    }

    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        drawLabel(graphics);
    }

    public void drawLabel(Graphics graphics) {
        graphics.setColor(Color.black);
        graphics.drawString(comment != null ? comment : propertyName, 5, 12);
    }
}
