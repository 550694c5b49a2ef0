/*
 * Sizes each child of a container to the container's inner area, which is its size minus its
 * insets, and caps each axis at that child's own maximum size, so children keep their location and
 * only their size changes. The minimum, preferred and maximum sizes it reports come from one
 * helper that takes the largest child value on each axis and adds the insets. No state is kept
 * between calls: every method reads getComponents() again, so the add and remove hooks and the
 * constraints have nothing to record.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * Gives every component the full size of its container, capped at the component's maximum size,
 * so that stacked layers all draw on the same canvas. Components are not moved.
 */
public class EDFullSizeLayoutManager implements LayoutManager2 {
    /**
     * Selectors passed to layoutSize to choose which size getter to read; any value other than
     * MINIMUM or PREFERRED reads the maximum size.
     */
    private static final int MINIMUM = 0, PREFERRED = 1, MAXIMUM = 2;

    /**
     * Empty because layout reads the current children each time, so there is nothing to record per
     * component.
     */
    public void addLayoutComponent(String str, Component comp) {
    }

    public void addLayoutComponent(Component comp, Object aConstraint) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * The largest size of the given kind among all components, as they lie on top of each other.
     */
    private Dimension layoutSize(Container container, int kind) {
        // Starting at zero means a container with no children reports just its insets, e.g. insets
        // of 2 on every side give 4 by 4.
        int width = 0, height = 0;
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            Component component = components[i];
            Dimension componentSize;
            if (kind == MINIMUM) {
                componentSize = component.getMinimumSize();
            } else if (kind == PREFERRED) {
                componentSize = component.getPreferredSize();
            } else {
                componentSize = component.getMaximumSize();
            }
            // Width and height are maximised separately, so the result may match no single child:
            // children of 100x20 and 30x80 give 100x80 before insets.
            width = Math.max(width, componentSize.width);
            height = Math.max(height, componentSize.height);
        }
        Insets insets = container.getInsets();
        return new Dimension(width+insets.left+insets.right, height+insets.top+insets.bottom);
    }

    public Dimension minimumLayoutSize(Container container) {
        return layoutSize(container, MINIMUM);
    }

    public Dimension preferredLayoutSize(Container container) {
        return layoutSize(container, PREFERRED);
    }

    public Dimension maximumLayoutSize(Container container) {
        return layoutSize(container, MAXIMUM);
    }

    /**
     * Reports 0.0, the left and top end, as the container's alignment on both axes.
     */
    public float getLayoutAlignmentX(Container target) {
        return 0.0f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.0f;
    }

    /**
     * Nothing is cached, so there is nothing to discard.
     */
    public void invalidateLayout(Container target) {
    }

    public void layoutContainer(Container container) {
        Dimension containerSize = container.getSize();
        Insets insets = container.getInsets();
        // Inner width shared by every child, e.g. a 300-wide container with left and right insets
        // of 5 gives 290.
        int width = containerSize.width - insets.left - insets.right;
        int height = containerSize.height - insets.top - insets.bottom;
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            Component component = components[i];
            Dimension maxSize = component.getMaximumSize();
            // Only setSize is called, so each child stays where it is; a child with a 100x100
            // maximum in a 290x200 inner area gets 100x100, while one with a larger maximum gets
            // the full 290x200.
            component.setSize(Math.min(width, maxSize.width), Math.min(height, maxSize.height));
        }
    }
}
