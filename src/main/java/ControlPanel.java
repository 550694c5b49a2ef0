/*
 * Holds labeled controls in an EDGridLayoutManager with size columns. Each add appends a label and
 * then its component, so with two columns each pair forms one row. direction LEFT or RIGHT sets
 * both the panel's alignment and the WEST or EAST constraint used inside each cell. After every
 * add, the panel pins its minimum, preferred and maximum size to the layout's preferred size.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ControlPanel extends JPanel {
    JPanel[] columns;
    public static int LEFT = -1, RIGHT = 1;
    int size;
    int direction;
    
    public ControlPanel(int aSize, int aDirection) {
        size = aSize;
        direction = aDirection;
        setLayout(new EDGridLayoutManager(size, direction));
        setBackground(Stereo.backgroundColor());
        if(direction == LEFT) {
            setAlignmentX(JComponent.LEFT_ALIGNMENT);
        } else {
            setAlignmentX(JComponent.RIGHT_ALIGNMENT);
        }
    }
    
    public void add(String label, JComponent component, String toolTipText) {
        JLabel title = new JLabel(label);
        // The label height is fixed at 22 pixels, and its width may range from 30 to 80.
        title.setMinimumSize(new Dimension(30, 22));
        Dimension preferredSize = title.getPreferredSize();
        preferredSize.height = 22;
        title.setPreferredSize(preferredSize);
        title.setMaximumSize(new Dimension(80, 22));
        
        // The constraint aligns both the label and the component to the left or right edge of
        // their grid cell.
        String dir = (direction == LEFT) ? BorderLayout.WEST : BorderLayout.EAST;
        if(size == 1) {
            add(title, dir);
            add(component, dir);
        } else {            
            add(title, dir);
            add(component, dir);
        }
        // Recomputed on each add so the panel's fixed size always fits every row added so far.
        Dimension dimension = getLayout().preferredLayoutSize(this);
        setMinimumSize(dimension);
        setPreferredSize(dimension);
        setMaximumSize(dimension);
        
        
        title.setToolTipText(toolTipText);
        component.setToolTipText(toolTipText);
    }
    
    /**
     * The field reads and writes the model's property by reflection and uses min and max to scale
     * drags and choose the number format.
     */
    public void addValueField(String label, EDModel model, String property, double min, double max, String units, String toolTipText) {
        JComponent field = new EDDraggableTextField(model, property, min, max, units);
        field.setBackground(Stereo.backgroundColor());
        add(label, field, toolTipText);
    }
    
}
