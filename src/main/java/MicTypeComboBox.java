import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Maps g onto preset entries spaced 1/4 apart, plus a trailing "custom" entry, and shows an icon
 * for each.
 */
public class MicTypeComboBox extends JComboBox implements ActionListener, Observer, ListCellRenderer {
    // The number of elements in the labels array has to be equal
    // to the number of allowed g values plus 1 (for the custom choice).
    static String[] labels = {"0", "0.25", "0.5", "0.75", "1", "custom"};

    static Hashtable iconCache = null;
    static String notFound = "not found";

    JLabel picture;   // for displaying the icon for the selected type
    MicModel model;

    public MicTypeComboBox(MicModel aModel) {
        super(labels);
        model = aModel;

        // start with g=0.5
        setSelectedIndex(2);
        setEditable(false);
        setRenderer(this);
        addActionListener(this);
        model.addObserver(this);

        // this combo box is too big by default for what we want
        setMinimumSize(new Dimension(100, 24));
        setPreferredSize(new Dimension(100, 24));
        setMaximumSize(new Dimension(100, 24));
    }

    // called when an item in the combo box is selected
    public void actionPerformed(ActionEvent e) {
        // Any exception thrown while applying a selection is ignored.
        try {
            JComboBox cb = (JComboBox) e.getSource();
            int selection = cb.getSelectedIndex();
            // Index i sets g = i/4, so index 3 gives 0.75. The last entry, "custom", sets nothing.
            if (selection < labels.length - 1) {
                model.setG(selection / (double) (labels.length - 2));
            }
        } catch (Exception ex) {
        }
    }

    // called when model has changed
    public void update(Observable o, Object arg) {
        double g = model.getG();
        // Truncates g to a multiple of 1/4. g=0.6 gives 0.5, which differs from g, so "custom" is
        // shown; g=1 gives index 4.
        double gRounded = (int) (g * (labels.length - 2)) / (double) (labels.length - 2);

        int selection;
        // if we're pointing at a specific g value, show it.
        if (g == gRounded) {
            selection = (int) (g * (labels.length - 2));
        } else {
            // otherwise show "custom"
            selection = labels.length - 1;
            labels[labels.length - 1] = new Double(g).toString();
        }

        // This may fire actionPerformed, but setG ignores an unchanged value, so it does not loop.
        setSelectedIndex(selection);
    }

    // get the component for a specific item
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // A new label for each call. Unselected cells stay non-opaque, so the list background
        // shows through.
        JLabel label = new JLabel();

        if (isSelected) {
            label.setBackground(list.getSelectionBackground());
            label.setForeground(list.getSelectionForeground());
            label.setOpaque(true);
        } else {
            label.setBackground(list.getBackground());
            label.setForeground(list.getForeground());
        }

        String selection = (String) value;
        ImageIcon icon = getIcon(selection);
        if (icon != null) {
            label.setIcon(icon);
        }

        label.setText(selection);
        return label;
    }

    /**
     * Creates the cache on first use. A missing icon is cached as the notFound marker, so each
     * name is looked up only once.
     */
    synchronized ImageIcon getIcon(String name) {
        if (iconCache == null) {
            iconCache = new Hashtable(labels.length);
        }
        Object value = iconCache.get(name);

        if (value == null) {
            // icon not found in cache. try loading it
            String filename = "images/g=" + name + ".gif";
            // For "0.25" this resolves "images/g=0.25.gif" through the system class loader.
            URL url = ClassLoader.getSystemResource(filename);

            if (url != null) {
                // icon loaded successfully. cache and return it.
                ImageIcon icon = new ImageIcon(url);
                iconCache.put(name, icon);
                return icon;
            } else {
                // icon not found. cache that fact.
                iconCache.put(name, notFound);
                return null;
            }
        } else if (value != notFound) {
            // second time icon requested, and the icon was found.
            return (ImageIcon) value;
        } else {
            // second time icon requested, and we know it doesn't exist.
            return null;
        }
    }
}
