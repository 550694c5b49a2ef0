/*
 * Shows one double property of an EDModel as text with a unit and lets it be changed three ways:
 * dragging vertically, typing, or the up and down keys. mode moves between NO_MODE, TEXT_MODE and
 * DRAG_MODE. Releasing the mouse, or gaining focus with no button down, makes the field editable.
 * Typed text is committed on Enter, or on focus loss if it differs from modelText. As a model
 * observer, the field rewrites its text after every model change, including changes it made
 * itself.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.NumberFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JTextField;

/**
 * TextField that allows changing the value by dragging.
 * A DoubleAccessor is used to access the value.
 */

public class EDDraggableTextField extends JTextField
    implements ActionListener, FocusListener, Observer,
               MouseMotionListener, MouseListener, KeyListener {

    protected EDModel model;
    protected String propertyName;
    protected DoubleAccessor accessor;
    protected NumberFormat formatter;
    protected double minValue;
    protected double maxValue;
    protected int initialMouseY;
    protected double initialValue;
    Color defaultBackgroundColor;
    private static final int NO_MODE = 0;
    private static final int TEXT_MODE = 1;
    private static final int DRAG_MODE = 2;
    private int mode = NO_MODE;
    boolean mouseIsDown;
    String unit;
    /**
     * The text the model last showed, so that leaving the field commits only typed text.
     */
    String modelText;
	    
    public EDDraggableTextField(EDModel aModel, String aPropertyName, double aMinValue, double aMaxValue, String aUnit) {
        model = aModel;
        propertyName = aPropertyName;
        accessor = new DoubleAccessor(model, propertyName);
        formatter = NumberFormat.getInstance();
        minValue = aMinValue;
        maxValue = aMaxValue;
        unit = aUnit;
        
        // A range of 10 or less shows one or two decimals, and a wider range shows whole numbers.
        if((maxValue - minValue) <= 10) {
            formatter.setMinimumFractionDigits(1);
            formatter.setMaximumFractionDigits(2);
        } else {
            formatter.setMinimumFractionDigits(0);
            formatter.setMaximumFractionDigits(0);                
        }
        setViewFromModel();
        addActionListener(this);
        addFocusListener(this);
        model.addObserver(this);

        setMinimumSize(new Dimension(40, 22));
        setPreferredSize(new Dimension(40, 22));
        setMaximumSize(new Dimension(40, 22));
        setHorizontalAlignment(JTextField.RIGHT);
        // The field is read-only until text mode starts, so the first press or drag is not taken
        // as editing.
        setEditable(false);

        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
        defaultBackgroundColor = getBackground();
        mode = NO_MODE;
        setBorder(null);
    }
    /**
     * Records the color as the one to restore after the red out-of-range warning. Internal color
     * changes call super.setBackground so they do not replace it.
     */
    public void setBackground(Color aColor) {
        defaultBackgroundColor = aColor;
        super.setBackground(aColor);
    }
    /**
     * NumberFormat.parse reads the leading number and stops at the unit suffix. Text without a
     * leading number gives NaN.
     */
    public double getDouble() {
        String text = getText();
        Number number = null;
        try {
            number = formatter.parse(text);
        } catch (Exception ex) {
            System.err.println("EDTextField: can not parse:" + text + ":" + ex);
        }
        double value = (number == null) ? Double.NaN : number.doubleValue();
        return value;
    }

    public void setDouble(double value) {
        // The unit is appended with no space: 12.5 with "ms" gives "12.5ms".
        String text = formatter.format(value) + unit;
        setText(text);
    }
    
    void setViewFromModel() {
        double value = accessor.get();
        setDouble(value);
        modelText = getText();
        // Selecting all lets typing replace the shown value.
        selectAll();
    }
    
    void setModelFromView() {
        double value = getDouble();
        // Text that is no number changes nothing; the field shows the model's value again.
        if (Double.isNaN(value))
            setViewFromModel();
        else
            accessor.set(value);
    }

    // === MVC ===
    public void update(Observable o, Object arg) {
        setViewFromModel();
    }

    // === ActionListener ===
    public void actionPerformed(ActionEvent e) {
        setModelFromView();
        selectAll();
    }

    private void startSelected() {
        super.setBackground(defaultBackgroundColor);
    }
    private void endSelected() {
        super.setBackground(defaultBackgroundColor);
        super.setBorder(null);
    }
    
    private void startTextMode() {
        mode = TEXT_MODE;
        startSelected();
        setEditable(true);
        selectAll();
    }
    
    private void endTextMode() {
        mode = NO_MODE;
        setEditable(false);
        endSelected();
    }
    
    // === FocusListener ===
    public void focusGained(FocusEvent e) {
        // A mouse press sets mouseIsDown, so text mode then waits for the release instead of
        // starting here.
        if(!mouseIsDown)
            startTextMode();
    }
    /**
     * Losing focus commits the typed text to the model; an untouched field changes nothing.
     */
    public void focusLost(FocusEvent e) {
        endTextMode();
        // The string comparison stops a plain focus change from writing a reformatted, possibly
        // rounded, value back to the model.
        if (!getText().equals(modelText))
            setModelFromView();
        mouseIsDown = false;
    }
    
    // === MouseListener, MouseMotionListener ===

    public void mouseClicked(MouseEvent e) {
        mouseIsDown = true;
    }


    public void mousePressed(MouseEvent e) {
        mouseIsDown = true;
    }
    
    public void mouseDragged(MouseEvent e) {
        if(mode == TEXT_MODE) {
            int y = e.getPoint().y;
            int height = getSize().height;
            // In text mode, a drag stays a text drag only while y is inside the second quarter of
            // the height. With height 22 that is y from 6 to 10; outside it, the drag switches to
            // value dragging.
            if((y > height / 4) && (y < 2 * height / 4)) {
                return;
            } else {
                mode = NO_MODE;
            }
        }
        mouseIsDown = true;

        // The first drag event records the start point and value, and later events move relative
        // to them.
        if(mode == NO_MODE) {
            initialMouseY = e.getPoint().y;
            initialValue = accessor.get();
            startSelected();
            mode = DRAG_MODE;
        }
        int mouseY = e.getPoint().y;
        // Negated so that dragging upward raises the value.
        int y = -(mouseY - initialMouseY);

        // dragging 100 pixels = 50% of output range
        double frac = ((double)y)/200;
        // Limits the change to one full range either way. With a range of 0–100, 40 pixels up
        // gives frac 0.2 and adds 20.
        if(frac < -1) {
            frac = -1;
        } else if(frac > 1) {
            frac = 1;
        }
                    
        double newValue = initialValue + (maxValue - minValue) * frac;
        // Out-of-range values turn the field red but are still written to the model.
        if((newValue < minValue) || (newValue > maxValue)) {
            super.setBackground(Color.red);
        } else {
            startSelected();
        }

        accessor.set(newValue);
    }
    
    public void mouseMoved(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
        mouseIsDown = false;
        // Every release enters text mode, including the one ending a value drag.
        startTextMode();
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * The step grows with the range: 0.05 up to a range of 1, 0.5 up to 10, 1 up to 200, and 5
     * above that.
     */
    protected double stepValue() {
        double stepValue;
        if((maxValue - minValue) <= 1) {
            stepValue = 0.05;
        } else if((maxValue - minValue) <= 10) {
            stepValue = 0.5;
        } else if((maxValue - minValue) <= 200) {
            stepValue = 1.0;
        } else {
            stepValue = 5.0;
        }
        return stepValue;
    }
    
    void increaseValue() {
        // Steps from the model's current value, not from the shown text.
        accessor.set(accessor.get() + stepValue());
    }
    
    void decreaseValue() {
        accessor.set(accessor.get() - stepValue());
    }

    public void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        if(keyCode == KeyEvent.VK_UP) {
            increaseValue();
        } else if(keyCode == KeyEvent.VK_DOWN) {
            decreaseValue();
        }
    }

    public void keyReleased(KeyEvent e) {
    }
    
    public void keyTyped(KeyEvent e) {
    }

}
