import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MicTypeRadioButtons extends JPanel implements ActionListener, Observer {
    // one label for each allowed g value
    static String[] labels = {"0", "0.25", "0.5", "0.75", "1"};

    /**
     * A separate cache from MicTypeComboBox's, keyed by label.
     */
    static Hashtable iconCache = null;
    static String notFound = "not found";

    JLabel picture;   // for displaying the icon for the selected type
    MicModel model;

    /**
     * One button for each preset label. The array index i corresponds to g = i/4.
     */
    EDRadioButton buttons[] = new EDRadioButton[labels.length];
    EDRadioButton custom;

    public MicTypeRadioButtons(MicModel aModel) {
        model = aModel;
        model.addObserver(this);

        // if we use a GridLayout the buttons are too big.
        // so use our own.
        setLayout(new EDGridLayoutManager(1, EDGridLayoutManager.CENTER));

        // create a group so that radio buttons contol each other
        ButtonGroup buttonGroup = new ButtonGroup();

        for (int i = 0; i < labels.length; i++) {
            String label = labels[i];
            EDRadioButton button = new EDRadioButton();
            button.setIcon(getIcon(label));
            button.setHorizontalAlignment(SwingConstants.CENTER);
            buttonGroup.add(button);
            this.add(button);
            button.addActionListener(this);
            // The label becomes the action command and is parsed back into g, so each label must
            // be a parseable number.
            button.setActionCommand(label);
            button.setFocusPainted(true);
            button.setBorderPainted(true);

            // make the button small, so that we don't
            // waste space in the dialog box
            button.setMargin(new Insets(3, 3, 3, 3));
            button.setFocusTraversable(false);

            button.setToolTipText("Charakteristik g=" + label);

            buttons[i] = button;

            // this button is too big by default for what we want.
            // make it much smaller.
            Dimension size = new Dimension(32, 32);
            button.setMinimumSize(size);
            button.setPreferredSize(size);
            button.setMaximumSize(size);

            // allow a little margin around the buttons
            setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        }

        // add the custom button too, but don't actually draw it
        custom = new EDRadioButton("custom");
        custom.setFocusTraversable(false);
        buttonGroup.add(custom);

        // select the button matching the state of the model
        update(null, null);
    }

    public boolean isFocusTraversable() {
        return false;
    }

    // called when a button is selected
    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        try {
            // A command that isn't a number is silently ignored.
            double g = Double.parseDouble(actionCommand);
            model.setG(g);
        } catch (NumberFormatException ex) {
        }
    }

    // called when model has changed
    public void update(Observable o, Object arg) {
        double g = model.getG();
        // g=0.75 gives 3/4, equal to g, so buttons[3] is selected. g=0.8 also truncates to 3/4,
        // which differs, so "custom" is selected.
        double gRounded = (int) (g * (labels.length - 1)) / (double) (labels.length - 1);

        // if we're pointing at a specific g value, show it.
        if (g == gRounded) {
            int selection = (int) (g * (labels.length - 1));
            // setSelected fires no ActionEvent, so this does not call setG again.
            buttons[selection].setSelected(true);
        } else {
            // otherwise show "custom"
            custom.setSelected(true);
        }
    }

    /**
     * Same caching as in MicTypeComboBox. Returns null if the image is missing, leaving the button
     * without an icon.
     */
    synchronized ImageIcon getIcon(String name) {
        if (iconCache == null) {
            iconCache = new Hashtable(labels.length);
        }
        Object value = iconCache.get(name);

        if (value == null) {
            // icon not found in cache. try loading it
            String filename = "images/g=" + name + ".gif";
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
