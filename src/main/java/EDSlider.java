/*
 * A horizontal slider preset to integer values 0 to 100 with ticks and labels. It converts its
 * integer value to a fraction of its range, or to a value scaled by a settable factor.
 */
import javax.swing.BorderFactory;
import javax.swing.JSlider;

public class EDSlider extends JSlider {

    double scale;

    public EDSlider(){
        super(JSlider.HORIZONTAL);
        init();
    }

    public void init(){
        scale = 1.0;
        setOrientation(JSlider.HORIZONTAL);
        setMinimum(0);
        setMaximum(100);
        setMajorTickSpacing(25);
        setMinorTickSpacing(5);
        setSnapToTicks(true);
        setPaintTicks(true);
        setPaintLabels(true);
        setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0) );
    }

    public double getFraction(){
        int minimum = getMinimum();
        int maximum = getMaximum();
        int value   = getValue();
        // E.g. 25 on 0..100 gives 0.25; the cast to double makes the division floating point.
        return (double) (value - minimum) /
                   (maximum - minimum);
    }

    public void setFraction(double aFraction){
        int minimum = getMinimum();
        int maximum = getMaximum();
        // The cast truncates, so 0.257 on 0..100 sets 25.
        int value   = (int)(
                       aFraction*(maximum - minimum)
                       + minimum
        );
        setValue(value);
    }

    public void setScale(double aScale){
        scale = aScale;
    }

    public double getScaledValue(){
        int maximum = getMaximum();
        int value = getValue();
        // Divides by the maximum, not the range; with scale 2 and value 50 of 100 this gives 1.0.
        return scale*value/maximum;
    }

    public void setScaledValue(double aValue){
        int maximum = getMaximum();
        // Multiplies by the maximum and truncates: 0.5 sets 50 and 0.123 sets 12.
        int value = (int)(aValue*maximum);
        setValue(value);
    }

}
