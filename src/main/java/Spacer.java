/*
 * Zero-width panel whose height may stretch from 0 to 1000 pixels, preferring 50.
 */
import java.awt.Dimension;

import javax.swing.JPanel;

public class Spacer extends JPanel {
    public Spacer() {
        super();
        setMinimumSize(new Dimension(0, 0));
        setPreferredSize(new Dimension(0, 50));
        setMaximumSize(new Dimension(0, 1000));
    }
}
