import java.awt.Color;

import javax.swing.plaf.metal.MetalButtonUI;

/**
 * Overrides the default select color.
 */

public class EDButtonUI extends MetalButtonUI {
    
    /**
     * selectColor is the fill MetalButtonUI paints while the button is pressed.
     */
    public EDButtonUI() {
        selectColor = Color.blue;
    }

    /**
     * MetalButtonUI reloads selectColor from the UI defaults here; this keeps the blue.
     */
    protected Color getSelectColor() {
        return selectColor;
    }
    
}
