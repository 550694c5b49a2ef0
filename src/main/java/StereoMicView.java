/*
 * Stacks four views of one StereoMicModel in a JLayeredPane: the theta view at the back (layer
 * 25), the two mic views in the middle (40) and the base view in front (60). Only the front base
 * view is registered for mouse input, with this view as its listener. Each handler here passes the
 * event on to every child of the pane, so the views behind it can still react to presses and drags
 * over the shared area.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BoxLayout;
import javax.swing.JLayeredPane;

public class StereoMicView extends EDView implements MouseMotionListener, MouseListener
{
  StereoMicModel model;
  /**
   * The pane's children are read again on every event, so anything added later through
   * addLayeredComponent also receives the passed-on events.
   */
  JLayeredPane layeredPane;
  
  public StereoMicView(StereoMicModel aModel) 
  {
    super(aModel);
    model = aModel;
    BaseView  distanceView  = new BaseView(model);
    ThetaView thetaView     = new ThetaView(model);
    
    MicView micViewLeft  = new MicView(model.getMicModel(0));
    MicView micViewRight = new MicView(model.getMicModel(1));
    
    setMinimumSize(new Dimension(200,200));
    setPreferredSize(new Dimension(600,600));
    setMaximumSize(new Dimension(1600,1600));
    BoxLayout verticalLayout = new BoxLayout(this,BoxLayout.Y_AXIS);
    setLayout(verticalLayout);
    
    layeredPane = new JLayeredPane();
    add(layeredPane);
    layeredPane.setLayout(new EDFullSizeLayoutManager());
    
    
    micViewLeft.setMaximumSize(new Dimension(100,100));  
    micViewRight.setMaximumSize(new Dimension(100,100));  
   
    // all draw on the same 'canvas'.
    distanceView.addMouseMotionListener(this);
    // The base view sits on the highest layer and is the only one given these listeners, so it is
    // the entry point for all mouse input in the stack.
    distanceView.addMouseListener(this);
    // Higher layer numbers paint over lower ones, giving theta, then mics, then base from back to
    // front.
    layeredPane.add(thetaView,new Integer(25));
    layeredPane.add(distanceView,new Integer(60));
    layeredPane.add(micViewLeft,new Integer(40));
    layeredPane.add(micViewRight,new Integer(40));
    
    // for the setup site:
    micViewLeft.setCenterPoint(distanceView.getPointLeft());
    // Each mic view is placed at the point the base view reports for its side.
    micViewRight.setCenterPoint(distanceView.getPointRight());
  }
  
  public void addLayeredComponent(Component component, int layer)
  {
    // A component added here also receives passed-on events, provided it implements the matching
    // listener interface.
    layeredPane.add(component,new Integer(layer));
  }  
  
  public void mouseClicked(MouseEvent e)
  {
    // distribute to mouselisteners.
    Component[] components = layeredPane.getComponents();
    // Each child is cast to the listener type. A child that is not one throws ClassCastException,
    // which the empty catch absorbs, as it does any exception the listener throws, so one child
    // never stops delivery to the rest. The event is passed unchanged, so its coordinates are
    // those of the base view.
    for(int i=0;i<components.length;i++)
    {
      try
      {
        MouseListener component = (MouseListener)components[i];
        component.mouseClicked(e);
      }
      catch(Exception ex)
      {
      }
      
    }
  }
  
  public void mousePressed(MouseEvent e)
  {
    // distribute to mouselisteners.
    Component[] components = layeredPane.getComponents();
    for(int i=0;i<components.length;i++)
    {
      try
      {
        MouseListener component = (MouseListener)components[i];
        component.mousePressed(e);
      }
      catch(Exception ex)
      {
      }
      
    }
  }
  
  public void mouseDragged(MouseEvent e)
  {
    // distribute to mouselisteners.
    Component[] components = layeredPane.getComponents();
    // Motion events use the MouseMotionListener cast, so children that do not implement it are
    // skipped here.
    for(int i=0;i<components.length;i++)
    {
      try
      {
        MouseMotionListener component = (MouseMotionListener)components[i];
        component.mouseDragged(e);
      }
      catch(Exception ex)
      {
      }
      
    }
  }
  
  public void mouseMoved(MouseEvent e)
  {
    // distribute to mouselisteners.
    Component[] components = layeredPane.getComponents();
    for(int i=0;i<components.length;i++)
    {
      try
      {
        MouseMotionListener component = (MouseMotionListener)components[i];
        component.mouseMoved(e);
      }
      catch(Exception ex)
      {
      }
      
    }
  }
  
  public void mouseEntered(MouseEvent e)
  {
    // distribute to mouselisteners.
    Component[] components = layeredPane.getComponents();
    for(int i=0;i<components.length;i++)
    {
      try
      {
        MouseListener component = (MouseListener)components[i];
        component.mouseEntered(e);
      }
      catch(Exception ex)
      {
      }
      
    }
  }
  
  public void mouseExited(MouseEvent e)
  {
    // distribute to mouselisteners.
    Component[] components = layeredPane.getComponents();
    for(int i=0;i<components.length;i++)
    {
      try
      {
        MouseListener component = (MouseListener)components[i];
        component.mouseExited(e);
      }
      catch(Exception ex)
      {
      }
      
    }
  }
  
  public void mouseReleased(MouseEvent e)
  {
    // distribute to mouselisteners.
    Component[] components = layeredPane.getComponents();
    for(int i=0;i<components.length;i++)
    {
      try
      {
        // ThetaView needs the release to reach it, because it drops its grabbed handle only there.
        MouseListener component = (MouseListener)components[i];
        component.mouseReleased(e);
      }
      catch(Exception ex)
      {
      }
      
    }
  }
}
