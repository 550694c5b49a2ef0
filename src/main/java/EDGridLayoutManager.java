/*
 * Lays components out in a grid of cols columns filled row by row, so component i sits in column i
 * % cols of row i / cols. Each column is as wide as its widest preferred width, and each row is as
 * tall as its tallest component. With direction LEFT, rows start at the left inset. Otherwise they
 * are built from the right inset leftward, keeping component order left to right and leaving any
 * empty cells at the row's left. A WEST, EAST or CENTER constraint from BorderLayout aligns a
 * component within its cell; without one, it sits at the cell's left edge.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Lays out components in a grid, row by row.
 */


public class EDGridLayoutManager implements LayoutManager2{
    public static int LEFT = -1, CENTER = 0, RIGHT = 1;
    private int direction = LEFT;
    private int cols;
    /**
     * Maps each component to its alignment constraint; a null constraint removes the entry.
     */
    Hashtable constraints;
    
    public EDGridLayoutManager(int numCols, int aDirection) {
        cols = numCols;
        direction = aDirection;
        constraints = new Hashtable();
    }
    
    /**
     * A one-column panel aligned to the left edge, stacking its children vertically.
     */
    public static JComponent createVerticalBox() {
	JComponent box = new JPanel();
	box.setLayout(new EDGridLayoutManager(1, LEFT));
	return box;
    }
    
    /**
     * The string-constraint form stores nothing, so such components get the default left
     * alignment.
     */
    public void addLayoutComponent(String str, Component comp) {
    }

    public void removeLayoutComponent(Component comp)
    {
        constraints.remove(comp);
    }
    
    public void addLayoutComponent(Component comp, Object aConstraint)
    {
        if(aConstraint != null) {
            constraints.put(comp, aConstraint);
        } else {
            constraints.remove(comp);
        }
    }
    
    /**
     * Treats every component as one column, with the widest minimum width and the sum of all
     * minimum heights.
     */
    public Dimension minimumLayoutSize(Container container) {
	int width = 0, height = 0;
	
	Component[] components = container.getComponents();
	for (int i = 0; i < components.length ; i++)
	{
	    Component component = components[i];
	    Dimension componentSize = component.getMinimumSize();
	    width = Math.max(width, componentSize.width);
	    height = height + componentSize.height;
	}
	Insets insets = container.getInsets();
	return new Dimension(width+insets.left+insets.right, height+insets.top+insets.bottom);
    }
    
    /**
     * Width is the sum of the column widths, and height is the largest sum of preferred heights in
     * any column. Two columns of rows holding a 50×22 label and a 40×22 field give 90×44 plus
     * insets.
     */
    public Dimension preferredLayoutSize(Container container) {
        int allWidth = 0;
        int allHeight = 0;

        Component[] components = container.getComponents();
        
        for(int col = 0; col < cols; col++) {
            int compHeight = 0;
            int compWidth = 0;

            for(int i = col; i < components.length; i += cols) {
                Component component = components[i];
                Dimension componentSize = component.getPreferredSize();
                compWidth = Math.max(compWidth, componentSize.width);
                compHeight += componentSize.height;
            }
            allWidth = allWidth + compWidth;
            allHeight = Math.max(allHeight, compHeight);
        }
        Insets insets = container.getInsets();
        return new Dimension(allWidth+insets.left+insets.right, allHeight+insets.top+insets.bottom);
    }

    /**
     * Like the minimum size, this stacks all components in a single column.
     */
    public Dimension maximumLayoutSize(Container container) {
        int width = 0, height = 0;

	Component[] components = container.getComponents();
	for (int i = 0; i < components.length ; i++)
	{
	    Component component = components[i];
	    Dimension componentSize = component.getMaximumSize();
	    width = Math.max(width, componentSize.width);
	    height = height + componentSize.height;
	}
        Insets insets = container.getInsets();
	return new Dimension(width+insets.left+insets.right, height+insets.top+insets.bottom);
    }
    
    /**
     * Gives each column's largest preferred width and height; layoutContainer uses only the width.
     */
    public Dimension[] maximumPreferredComponentSize(Container container)
    {
        Dimension[] dimensions = new Dimension[cols];
      for(int col = 0; col < cols; col++) {
        int width = 0, height = 0;
        Component[] components = container.getComponents();
        for(int i = col; i < components.length; i += cols) {
            Component component = components[i];
            Dimension componentSize = component.getPreferredSize();
            width = Math.max(width, componentSize.width);
            height = Math.max(height, componentSize.height);
        }
        dimensions[col] = new Dimension(width, height);
      }
        return dimensions;
    }

    public float getLayoutAlignmentX(Container target) {
	return 0.0f;
    }

    public float getLayoutAlignmentY(Container target) {
	return 0.0f;
    }
    
    public void invalidateLayout(Container target) {
    }

    public void layoutContainer(Container container)
    {
        Dimension[] maxSizes = maximumPreferredComponentSize(container);
        
        Dimension containerSize = container.getSize();
        Insets insets = container.getInsets();
        
        Component components[] = container.getComponents();

        int x;
        int y = insets.top;
        // i is the index of the first component in each row.
        for(int i = 0; i < components.length; i += cols) {
            int maxHeight = 0;
            if(direction == LEFT)
                x = insets.left;
            else
                x = containerSize.width - insets.right;
            
            // LEFT stops at the last component. The other directions walk every column so a short
            // last row still steps x past its missing cells.
            for(int j = 0; (j < cols) && (direction != LEFT || i + j < components.length); j++) {
                int col;
                int index;
                Component component;
                Dimension cPrefSize;

                if(direction == LEFT) {
                    col = j;
                    index = i + j;
                    component = components[index];
                    Object constraint = constraints.get(component);      
                    cPrefSize = component.getPreferredSize();
                    int compx = x;
                    // Constraints are compared by reference, so only the BorderLayout constants
                    // themselves match.
                    if(constraint == BorderLayout.WEST) {
                        compx = x;
                    } else if(constraint == BorderLayout.EAST) {
                        compx = x + (maxSizes[col].width - cPrefSize.width);
                    } else if(constraint == BorderLayout.CENTER) {
                        compx = x + (maxSizes[col].width - cPrefSize.width)/2;
                    }
                    component.setLocation(compx, y);
                    x += maxSizes[col].width;
                } else {
                    col = (cols - j) - 1;
                    // Cells are filled from the rightmost column back, taking the row's components
                    // in reverse order.
                    index = i + cols - j - 1;
                    // A short last row leaves its right-hand cells empty.
                    if(index >= components.length) {
                        x -= maxSizes[col].width;
                        continue;
                    }
                    component = components[index];
                    Object constraint = constraints.get(component);      
                    cPrefSize = component.getPreferredSize();
                    // x moves to the cell's left edge before the component is placed.
                    x -= maxSizes[col].width;
                    int compx = x;
                    if(constraint == BorderLayout.WEST) {
                        compx = x;
                    } else if(constraint == BorderLayout.EAST) {
                        compx = x + (maxSizes[col].width - cPrefSize.width);
                    } else if(constraint == BorderLayout.CENTER) {
                        compx = x + (maxSizes[col].width - cPrefSize.width)/2;
                    }
                    component.setLocation(compx, y);
                }
                // Each component gets its own preferred size, not the full cell.
                component.setSize(cPrefSize);

                if(cPrefSize.height > maxHeight) {
                    maxHeight = cPrefSize.height;
                }
            }
            // The row height is its tallest component's preferred height.
            y += maxHeight;
        }
	
    }
}
