/*
 * Draws two handles mirrored about the centre of a polar plot and lets the user drag them to set
 * the model's distance and epsilon. point() maps the model onto a handle tip: the length is the
 * distance on a logarithmic scale, and the angle is the negated epsilon. paintPolar rebuilds
 * leftVector and rightVector on each paint, and mousePressed hit-tests against the last ones
 * built, so a paint must come before the first press. Press, drag and release all go through
 * setValuesFromMouseEvent, which inverts that mapping and writes the results back to the model.
 * The label shows epsilon in degrees.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public class BaseView extends EDView
{
    StereoMicModel model;
    ObservablePoint pointLeft;
    ObservablePoint pointRight;
    DrawableVector leftVector;
    DrawableVector rightVector;
    boolean hasLeftHandle;
    boolean hasRightHandle;

    public BaseView(StereoMicModel aModel)
    {
        super(aModel);
        setScale(0.3);
        model = aModel;
        pointLeft = new ObservablePoint();
        pointRight = new ObservablePoint();
        addMouseMotionListener(this);
        addMouseListener(this);
    }
    
    /**
     * sign is -1 for the left tip and 1 for the right. For example, distance 90 gives length
     * log(90/10 + 1) = log 10 ≈ 2.303, and both tips share the angle -epsilon.
     */
    public PolarCoordinate point(int sign) {
        double distance = model.getDistance();
        // Distance is shown on a logarithmic scale.
        double logDistance = Math.log(distance / 10 + 1);
        double epsilon = - model.getEpsilon();
        PolarCoordinate point = new PolarCoordinate(sign * logDistance, epsilon);
        return point;
    }

    public void paintPolar(PolarGraphics graphics)
    {
        super.paintPolar(graphics);
        
        PolarCoordinate left = point(-1);
        PolarCoordinate right = point(1);
        // The handle square is 7 device pixels, turned into local units so it stays the same size
        // on screen at any scale.
        leftVector = new DrawableVector(left, graphics.deviceLengthToLocalLength(7));
        rightVector = new DrawableVector(right, graphics.deviceLengthToLocalLength(7));

        graphics.setColor(Color.black);
        graphics.drawVector(leftVector);
        graphics.drawVector(rightVector);
        
        // Stores the tips in device coordinates, which getPointLeft and getPointRight expose.
        pointLeft.setLocation(localPointToDeviceSpace(left));
        pointRight.setLocation(localPointToDeviceSpace(right));
        
        graphics.setColor(new Color(0.75f, 0.75f, 0.75f, 0.5f));
        // The sign of the left tip's angle chooses which wedge is shaded, and an angle of exactly
        // zero shades nothing.
        if(left.angle < 0.0) {
            graphics.fillArc(-1.0/2.0, -1.0/2.0, 1.0, 1.0, Math.PI - left.angle, left.angle);
        } else if(left.angle > 0.0) {
            graphics.fillArc(-1.0/2.0, -1.0/2.0, 1.0, 1.0, 0, - left.angle);
        }        
    }
    
    ObservablePoint getPointLeft() {
        return pointLeft;
    }
    
    ObservablePoint getPointRight() {
        return pointRight;
    }
    
    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        drawLabel(graphics);
    }
    
    public void drawLabel(Graphics graphics) {
         Font oldFont = graphics.getFont();
         Font newFont = oldFont.deriveFont(10.0f);
         graphics.setColor(Color.black);
         graphics.setFont(newFont);
         
         double epsilon = model.getEpsilon();

         // Converts radians to whole degrees, truncating toward zero: 0.5 rad gives 28.
         int epsDeg = (int)(epsilon/Math.PI*180);
                  
         int width = getWidth();
         int height = getHeight();
         String eps = "\u03b5=" + epsDeg + "\u00B0";
         double rad10 = Math.PI/180*10;
         int offx = -10;
         int offy = 10;
         // The label moves 22 pixels left for each 10° of epsilon, from a base offset of -10.
         // Positive epsilon is held at -32 or more: 10° gives -10 - 22 = -32. Negative epsilon is
         // held at -2 or less: -5° would give +1 and is held to -2.
         if(epsilon == 0) {
         } else if(epsilon > 0) {
             offx = (int)Math.max(-32, offx - 22*epsilon/rad10);              
         } else if(epsilon < 0) {
             offx = (int)Math.min(-2, offx - 22*epsilon/rad10);
         }
         graphics.drawString(eps, width/2 + offx, height/2 + offy);
         
         graphics.setFont(oldFont);
    }
        
    
    /**
     * A double click resets epsilon to 0 when Alt is held, or the distance to 0 when Shift is
     * held, and then returns without reading the pointer position.
     */
    public void setValuesFromMouseEvent(MouseEvent e) {
        if(hasLeftHandle || hasRightHandle) {
            if(e.getClickCount() == 2) {
                if(e.isAltDown()) {
                    model.setEpsilon(0.0);
                }
                if(e.isShiftDown()) {
                    model.setDistance(0.0);
                }
                return;
            }
            int x = e.getX();
            int y = e.getY();
            
            PolarCoordinate polar = windowPointToNormalizedPolar(x, y);
            
            // Epsilon is the pointer's polar angle less a quarter turn, and the pointer's polar
            // length is the log-scaled distance.
            double epsilon = polar.angle - Math.PI/2;
            double deltaLog = polar.length;
            boolean epsilonValid = true;
            boolean distanceValid = true;

            // If both flags are set, the right handle takes precedence.
            if(hasLeftHandle && hasRightHandle) {
                hasLeftHandle = false;
            }
            // The left handle accepts only shifted angles below -π/2 and folds them by +π onto the
            // right half. Any other angle keeps epsilon unchanged and makes deltaLog 0, which
            // becomes distance 0 below.
            if(hasLeftHandle) {
                if(epsilon < - Math.PI/2) {
                    epsilon += Math.PI;
                } else {
                    epsilonValid = false;
                    deltaLog = 0;
                }
            } else if(hasRightHandle) {
                if(epsilon < - Math.PI/2) {
                    epsilonValid = false;
                    deltaLog = 0;
                }
            }
            
            // Inverts the scale used in point(): a length of 2.303 gives 10 × (10 - 1) = 90.
            double delta = 10*(Math.pow(Math.E, deltaLog)-1);
            
            // Distance is rounded to 0.1 and epsilon to whole degrees. Any distance under 0.5
            // snaps to 0.
            delta = (double)Math.round(delta*10.0)/10;
            epsilon = (double)Math.round(epsilon/Math.PI*180)/180 * Math.PI;
            if(delta < 0.5) {
                delta = 0;
            }
            // Alt alone sets only epsilon, no modifier sets only the distance, and Alt with Shift
            // sets both.
            if(e.isAltDown() && epsilonValid)
                model.setEpsilon(epsilon);
            if(!e.isAltDown() || e.isShiftDown())
                if(distanceValid) {
                    model.setDistance(delta);
                }
        }
    }
        
    public void mouseClicked(MouseEvent e) {
    }
    
    public void mousePressed(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        
        Point2D.Double localPoint = windowPointToNormalizedPoint(x, y);
        
        // The right handle is tested first, so when the handles overlap (distance 0) a press picks
        // the right one.
        if(rightVector.pointIsWithinHandle(localPoint)) {
            hasLeftHandle = false;
            hasRightHandle = true;
            setValuesFromMouseEvent(e);
        } else if(leftVector.pointIsWithinHandle(localPoint)) {
            hasLeftHandle = true;
            hasRightHandle = false;
            setValuesFromMouseEvent(e);
        } else {
            hasLeftHandle = false;
            hasRightHandle = false;
        }
    }
    
    public void mouseDragged(MouseEvent e) {
        if(hasLeftHandle || hasRightHandle) {
            setValuesFromMouseEvent(e);
        }
    }
        
    /**
     * Applies the final pointer position, then drops the selection so later drags do nothing until
     * the next press on a handle.
     */
    public void mouseReleased(MouseEvent e) {
        if(hasLeftHandle || hasRightHandle) {
            setValuesFromMouseEvent(e);
        }
        hasLeftHandle = false;
        hasRightHandle = false;
    }
}
