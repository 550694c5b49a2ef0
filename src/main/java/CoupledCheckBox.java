/*
 * Keeps a check box and the model's coupled flag in step in both directions: a user toggle writes
 * the flag, and each model notification reads it back.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JCheckBox;

public class CoupledCheckBox extends JCheckBox implements Observer, ItemListener {
    StereoMicModel model;

    public CoupledCheckBox(StereoMicModel aModel) {
        model = aModel;
        addItemListener(this);
        model.addObserver(this);
        setBackground(Stereo.backgroundColor());
        // Shows the model's current value before any notification arrives.
        update(null, null);
    }

    // === MVC === Begin
    public void itemStateChanged(ItemEvent e) {
        model.setCoupled(isSelected());
    }
    public void update(Observable o, Object arg) {
        // setSelected fires an item event only when the state actually changes, so an update
        // matching the box writes nothing back.
        setSelected(model.getCoupled());
    }
    // === MVC === End

    public boolean isFocusTraversable() {
	return false;
    }


}
