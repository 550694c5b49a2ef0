/*
 * Draws and edits the model's opening angle theta. paintPolar draws two unit vectors at π/2 ∓
 * theta with an arc, nine tick lines and coloured dots between them, and keeps both vectors for
 * hit testing. A press on either vector's square handle grabs it. Drags and the release then store
 * the pointer's angle, rounded to whole degrees, in the model, and the release drops the grab.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public class ThetaView extends EDView 
{ 
  StereoMicModel model;
  
  public static int INSET = 35;
  
  protected final double LENGTH = 1.0;
  
  
  DrawableVector leftVector;
  DrawableVector rightVector;
 
  boolean hasHandle; // if mouse is down with left click on some point.
  
  public ThetaView(StereoMicModel aModel) 
  {
    super(aModel);
    model = aModel;
  	
  	addMouseMotionListener(this);
 		addMouseListener(this);
    
    setScale(LENGTH);
    setInset(INSET);
  }
  
  public void paintPolar(PolarGraphics graphics)
  {
    super.paintPolar(graphics);
    
    double theta = model.getTheta();
    
    double angle1 = (Math.PI / 2) - theta;
    double angle2 = (Math.PI / 2) + theta;
    
    
    // size1 is one device pixel in local units, so sizes built from it stay fixed on screen
    // whatever the scale.
    double size1 = graphics.deviceLengthToLocalLength(1); 
    double size7 = 7 * size1;
    PolarCoordinate left  = new PolarCoordinate(LENGTH, angle1);
    PolarCoordinate right = new PolarCoordinate(LENGTH, angle2);
    
    // These are rebuilt on every paint, and isHandlePoint reads them, so hit testing needs at
    // least one paint first.
    leftVector  = new DrawableVector(left, size7);
    rightVector = new DrawableVector(right, size7); 
    
    {
      graphics.setColor(Color.gray);
      // draw arc:
      graphics.drawArc(-LENGTH,-LENGTH,2*LENGTH,2*LENGTH,-angle1,-(angle2-angle1));
      
      
      
      PolarCoordinate center = new PolarCoordinate(0, 0);
      // Ticks lie at π/2 + theta·percent/100, so -100 and 100 meet the two vectors and 0 meets the
      // centre axis, and these three are dashed.
      for(int percent = -100; percent <= 100; percent+=25)
      {
        double angle = (Math.PI / 2) + theta * (percent/100.0D); 
        PolarCoordinate tick = new PolarCoordinate(LENGTH, angle);
        graphics.setColor(Color.black);  
        
        if ((percent == -100) || (percent == 0) || (percent == 100))
        {
          graphics.setDashedStroke(1, 1, 5);
          graphics.drawLine(center, tick); 
        }
        else
        {
          graphics.setStroke(0.1F);
          graphics.setColor(Color.gray);  
          graphics.drawLine(center, tick);
        }

        // now the poempels:
        float gray = 0.2F;
        Color poempelColor;
        final double e = 5.0D;  
        // With steps of 25, only percent 0 falls inside ±e and gets the opaque black dot. Other
        // ticks get red (positive) or green (negative) at |percent|/100, at two-thirds opacity.
        if (percent > e) poempelColor = new Color(Math.abs(percent/100.0F), gray, gray,0.6666666F);
        else if (percent < -e) poempelColor = new Color(gray, Math.abs(percent/100.0F), gray,0.6666666F);
        else poempelColor = new Color(0.0F, 0.0F, 0.0F, 1.0F);
        graphics.setColor(poempelColor);
        // Dots grow from 7 device pixels at 0 to 16.5 at ±50 and 26 at ±100.
        double poempelSize = size7 + (size1 * 19 * Math.abs(percent) / 100);
        graphics.fillOval(tick, poempelSize, poempelSize); 
      }
      // add handle:
      graphics.setColor(Color.black);
      graphics.fillRect(left, size7, size7);
      graphics.fillRect(right, size7, size7);
    }
  }
  
  
  public void paintComponent(Graphics graphics)
  {
    super.paintComponent(graphics);
    drawLabel(graphics);
  }
  
  public void drawLabel(Graphics graphics)
  {
    double theta = model.getTheta();
    // The cast truncates: 0.5 rad is 28.65°, shown as 28.
    int thetaDegree = (int)(theta * 180 / Math.PI);
    
    int width = getWidth();
    int height = getHeight();
  
    int size = Math.min(width - INSET, height - INSET);
    PolarCoordinate pos = new PolarCoordinate(size / 2, theta - (Math.PI / 2) );
    
    Font oldFont = graphics.getFont();    
    Font newFont = oldFont.deriveFont(10.0f);
    graphics.setFont(newFont);
    
    graphics.setColor(Color.black);

    graphics.drawString("\u03b8=" + thetaDegree +"\u00B0",
      width/2 + (int)(pos.getX()) - 2,
      height/2 + (int)(pos.getY()) + 1 + 15 );

    graphics.setFont(oldFont);    
  }
  
  
  
  
  /**
  * Set position from mouse position.
  */
  public void setValuesFromMouseEvent(MouseEvent e)
  {
    if(hasHandle)
    {
      // Dropping the sign makes both handles set the same symmetric theta.
      PolarCoordinate polar = windowPointToNormalizedPolar(e.getX(),e.getY());
      
      double theta = Math.abs(polar.angle);
          
      // round to whole degrees
      theta = Math.round(theta * 180.0D / Math.PI) / 180.0D * Math.PI;
      // For example, 0.7 rad ≈ 40.11° becomes 40° ≈ 0.6981 rad.
      model.setTheta(theta);
    }
  }
  
  public boolean isHandlePoint(int x, int y)
  {
    java.awt.geom.Point2D.Double localPoint = windowPointToNormalizedPoint(x,y);
    
    return leftVector.pointIsWithinHandle(localPoint) ||
           rightVector.pointIsWithinHandle(localPoint);  
  }
  
  public void mouseClicked(MouseEvent e)
  {
  }
  
  public void mousePressed(MouseEvent e)
  {
    if (isHandlePoint(e.getX(), e.getY())) 
    {
      hasHandle = true;
      setValuesFromMouseEvent(e); // Mouse-click needs mouse coords.
    }
    else
    {
      hasHandle = false;
    } 
  }
  
  public void mouseDragged(MouseEvent e)
  {
    if(hasHandle) 
    {
      setValuesFromMouseEvent(e); 
    }    
  }
  
  public void mouseReleased(MouseEvent e)
  {
    if(hasHandle) 
    {
      setValuesFromMouseEvent(e); 
    }   
    // Cleared after the last update, so a drag without a fresh press on a handle changes nothing.
    hasHandle = false;
  }
}
