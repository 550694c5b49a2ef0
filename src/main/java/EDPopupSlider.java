import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Observable;

import javax.swing.BoundedRangeModel;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.MenuSelectionManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// uses button and JPopupMenu object to get a
// view that looks like a popup slider
public class EDPopupSlider 
   extends EDView  
    implements ChangeListener {

    // TODO refactor out the model access into
    // separate class and put access to
    // it . Could also do this for EDTextView
    // and EDSliderView
    protected EDModel        model;
    protected String         propertyName;
    protected DoubleAccessor accessor;

    double                   value;
    int                      intValue;

    private JButton          button;
    private JSlider          slider;
    private JPopupMenu       popup;
    private Point            anchor;
    private int              offset;

    private static final int NO_MODE    = 0;
    private static final int CLICK_MODE = 1;
    private static final int DRAG_MODE  = 2;
    private int              mode       = NO_MODE;

    /**
     * The EDView constructor registers this view with the model, so model changes arrive in
     * update().
     */
    public EDPopupSlider(
        EDModel aModel,
        String aPropertyName,
        double aMinValue,
        double aMaxValue

    ) {
        super(aModel);
        model        = aModel;
        propertyName = aPropertyName;
        accessor     = new DoubleAccessor(
            model,
            propertyName
        );
        button       = new JButton();
        slider       = new JSlider(JSlider.VERTICAL);
        popup        = new JPopupMenu();

        BoundedRangeModel smodel =
            slider.getModel();
        // The bounds are truncated toward zero, e.g. a maximum of 9.9 becomes 9.
        smodel.setMinimum((int) aMinValue);
        smodel.setMaximum((int) aMaxValue);

        setViewFromModel();

        slider.addChangeListener(this);
        button.addMouseListener(this);
        popup.add(slider);

        BoxLayout verticalLayout = new BoxLayout(
            this,
            BoxLayout.Y_AXIS
        );
        setLayout(verticalLayout);
        add(button);

        // keeps button square for some
        // reason ..
    	Dimension buttonSize = new Dimension(
    	    24, 
    	    24
        );
		// BoxLayout stretches a component up to its maximum size, so the maximum is pinned as well
		// to keep the button at 24x24.
		button  .setMinimumSize(buttonSize);
		button  .setMaximumSize(buttonSize);
		button  .setPreferredSize(buttonSize);
		button  .setSize(buttonSize);
    } // EDPopupSlider constructor

    //similar to EDTextView code
    //maybe should put into separate
    //class for use by both views
    synchronized void setViewFromModel() {
        double newValue = accessor.get();
        // A model change within the same integer, e.g. 3.2 to 3.7, updates value; the slider
        // keeps its position.
        if  (newValue != value ||
    (int) newValue != intValue) {
            value    = newValue;
            intValue = (int) newValue;
            // since we are changing the view
            // we don't want to trigger
            // and sending the new value
            // back out to the model during
            // the proces of setting the new
            // value !
            slider.removeChangeListener(this);
            slider.setValue(intValue);
            slider.addChangeListener(this);
        }
    } // setViewFromModel

    //similar to EDTextView code
    //maybe should put into separate
    //class for use by both views
    synchronized void setModelAndView(
        double newValue
    ) {
        if (newValue != value) {
            value    = newValue;
            intValue = (int) newValue;
            // since we are changing the view
            // we don't want to trigger
            // and sending the new value
            // back out to the model during
            // the process of setting the new
            // value !
            slider.removeChangeListener(this);
            slider.setValue(intValue);
            slider.addChangeListener(this);
            // The model gets the full double; only the slider shows the truncated int.
            accessor.set(value);
        }
    } // setModelAndView

    //similar to EDTextView code
    //maybe should put into separate
    //class for use by both views
    synchronized void setModelFromView() {
        int newIntValue = slider.getValue();
        // Slider moves reach the model only as whole numbers.
        if (newIntValue != intValue) {
            intValue = newIntValue;
            value    = intValue;
            accessor.set(value);
        }
    } // setModelFromView

    // reflect a change in the model
    public void update(Observable o, Object arg) {
        setViewFromModel();
    } // update


    // reflct a change from the view
    public void stateChanged(ChangeEvent e) {
        setModelFromView();
    }// stateChanged

    protected void showPopup()  {
        BoundedRangeModel smodel =
            slider.getModel();
        int smin       = smodel.getMinimum();
        int smax       = smodel.getMaximum();
        int sval       = smodel.getValue();
        // Thumb position as a fraction of the range, e.g. 25 in 0..100 gives 0.25.
        double spos    = (double) (sval - smin) 
              / (smax - smin);
        // have to do this to force layout
        if (slider.getSize().height ==0 ) {
            popup.show(button, anchor.x, anchor.y);
        }
        int sheight    = slider.getSize().height;
        // A vertical slider has its maximum at the top, so the thumb sits sheight*(1-spos) below
        // the top, e.g. 200*(1-0.25) = 150. Lifting the popup by that amount puts the thumb level
        // with the anchor.
        offset  = sheight - (int)(spos*sheight);
System.out.println("sval="+sval+" spos="+spos+" offset="+offset);
        popup.show(
            button,
            anchor.x,
            anchor.y-offset
        );
    } // showPopup

    /**
     * y is measured from the anchor, and adding offset makes it relative to the slider's top. With
     * height 200, offset 150 and range 0..100, y = -50 gives yfrac 0.5 and value 50. The result is
     * not clamped to the range here.
     */
    protected void adjustValue(int y) {
        BoundedRangeModel smodel =
            slider.getModel();
        int height     = slider.getSize().height;
        int smin       = smodel.getMinimum();
        int smax       = smodel.getMaximum();
        int srange     = smax-smin;
        double yfrac   = (double) (y+offset)/(double)height; //y 0 is top of slider
        double svalue  = smax-yfrac*srange;
        setModelAndView(svalue);
    } // adjustValue

    /**
     * A first click opens the popup and the next click closes it.
     */
    public void mouseClicked(MouseEvent e) {
        if (mode == CLICK_MODE) {
            MenuSelectionManager
                .defaultManager()
                .clearSelectedPath();
            mode=NO_MODE;
        }
        else {
            mode = CLICK_MODE;
            showPopup();
        }
    } // mouseClicked

    public void mouseEntered(MouseEvent e) {
    
    }

    public void mouseExited(MouseEvent e) {
    
    }

    public void mousePressed(MouseEvent e) {
        // not sure why this is necessary..
        // the clicked() event is getting
        // swallowed somewhere
        if (mode != CLICK_MODE) {
            mode = DRAG_MODE;
        }
        // The anchor is the right edge at the vertical middle of the button, e.g. (24, 12) for a
        // 24x24 button.
        int x = button.getSize().width;
        int y   = button.getSize().height/2;
        anchor  = new Point(x, y);
        // Drag tracking lasts from the press to the release, where this listener is removed again.
        button.addMouseMotionListener(this);
        showPopup();
    } // mousePressed

    public void mouseDragged(MouseEvent e) {
        int evy  = e.getPoint().y;
        int y   = evy - anchor.y;
        adjustValue(y);
    } // mouseDragged

    public void mouseReleased(MouseEvent e) {
        button.removeMouseMotionListener(this);
        // After a drag the popup closes on release; in click mode it stays open until the next
        // click.
        if (mode == DRAG_MODE) {
            MenuSelectionManager
                .defaultManager()
                .clearSelectedPath();
            mode=NO_MODE;
        }
    } // mouseReleased
    
    public void mouseMoved(MouseEvent e) {
    
    } 

} // EDPopupSlider
