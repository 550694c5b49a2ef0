/*
 * Binds a labeled EDSlider to a public double field of the model, found by reflection. Moving the
 * slider writes the field and notifies the model's observers. Model notices come back through
 * update, which moves the slider only when the two values differ noticeably.
 */
import java.lang.reflect.Field;
import java.util.Observable;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EDSliderView
  extends EDView
  implements ChangeListener {

    EDModel model;
    Field   field;
    EDSlider slider;

    public EDSliderView(
        EDModel aModel,
        String fieldName
    )
        throws NoSuchFieldException,
               SecurityException {
        super(aModel);
        model = aModel;
        // getField finds only public fields, inherited ones included, and throws
        // NoSuchFieldException otherwise.
        field = model.getClass().getField(fieldName);
        slider = new EDSlider();
        slider.addChangeListener(this);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(new JLabel(fieldName, JLabel.LEFT));
        add(slider);
        // Pushes the slider's starting value into the model, so the field is overwritten at once;
        // the default position 50 of 100 at scale 1 writes 0.5.
        stateChanged(null);
    }

    public EDSlider getSlider(){
        return slider;
    }

    public void stateChanged(ChangeEvent ev) {
        double sliderValue = slider.getScaledValue();
    	try {
            field.setDouble(model,sliderValue);
        }
        catch (IllegalAccessException ex){
            System.err.println(
                "SliderView stateChanged() raised "+ex
            );
            // Returning here skips model.changed, so observers hear nothing of a write that
            // failed.
            return;
        }
        model.changed();
    }

    public void update(Observable o, java.lang.Object arg) {
        double sliderValue = slider.getScaledValue();
        double modelValue;
        try {
            modelValue = field.getDouble(model);
        }
        catch (IllegalAccessException e){
            System.err.println(
                "SliderView stateChanged() raised "+e
            );
            return;
        }
        // The tolerance ends the round trip: setScaledValue fires stateChanged, which writes the
        // slider's value back and notifies again, and the second update finds the values equal.
        // Because the slider holds integers, a model value of 0.123 comes back as 0.12.
        double epsilon = Math.abs(modelValue-sliderValue);
        if (epsilon > 0.0001) {
            slider.setScaledValue(modelValue);
        }
    }
    
}
