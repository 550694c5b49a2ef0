/*
 * A text field bound to one numeric model property through a DoubleAccessor. It shows the model
 * value formatted to at most one decimal place. It writes the parsed text back when Enter is
 * pressed or focus leaves. As a model observer it reloads its text on every model notice, and text
 * that does not parse is replaced by the model's value.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JTextField;

public class EDTextField
    extends JTextField
    implements ActionListener,
    FocusListener,
    Observer {

    protected EDModel model;
    protected String  propertyName;
    protected DoubleAccessor accessor;
    protected NumberFormat formatter;
    protected double  minValue;
    protected double  maxValue;

    public EDTextField (
        EDModel aModel, 
        String aPropertyName,
        double aMinValue,
        double aMaxValue
    ){
        super();
        model           = aModel;
        propertyName    = aPropertyName;
        accessor        = new DoubleAccessor(
            model,
            propertyName
        );

        // Uses the default locale, so separators follow it; 3.14 shows as 3.1 and 3.0 as 3.
        formatter       = NumberFormat.getInstance();
        formatter.setMinimumFractionDigits(0);
        formatter.setMaximumFractionDigits(1);

        minValue        = aMinValue;
        maxValue        = aMaxValue;

        setViewFromModel();

        addActionListener  (this);
        addFocusListener   (this);
        // From here on, each model notice replaces the text, including text the user has not yet
        // committed.
        model.addObserver  (this);

        int width  = 40;
        int height = 24;
		setMinimumSize(
		    new Dimension(width, height)
        );
		setPreferredSize(
		    new Dimension(width, height)
        );
		setMaximumSize(
		     new Dimension(width, height)
        );
		setHorizontalAlignment(JTextField.RIGHT);

    }

    public double getDouble() {
        String text   = getText();
        Number number = null;
        try {
            // parse reads only a leading number, so "12abc" gives 12; it throws ParseException
            // when the text does not start with a number.
            number = formatter.parse(text);
        }
        catch (Exception ex) {
            System.err.println(
                "EDTextField: can not parse:"
                +text+":"+ex
            );
        }
        // Text without a leading number gives NaN.
        double value = (number == null) ? Double.NaN : number.doubleValue();
        return value;
    }

    public void setDouble(double value) {
        String text = formatter.format(value);
        setText(text);
    }

    void setViewFromModel() {
        double value = accessor.get();
        setDouble (value);
    }

    void setModelFromView() {
        // Parsed text keeps its full precision, so typing 3.14 stores 3.14 even though the format
        // shows it as 3.1.
        double value = getDouble();
        // Text that is no number changes nothing; the field shows the model's value again.
        if (Double.isNaN(value))
            setViewFromModel();
        else
            accessor.set(value);
    }

    //User hit enter key
    public void actionPerformed(ActionEvent e) {
        setModelFromView();
    }

    //User tabbed, clicked, etc. into a new component.
    public void focusGained(FocusEvent e) {
        // Selecting all lets the first keystroke replace the whole value.
        selectAll();
    }

    //User tabbed, clicked, etc. out of this component.
    public void focusLost(FocusEvent e) {
        // Commits just as Enter does, so tabbing or clicking away keeps the edit.
        setModelFromView();
    }

    public void update(Observable o, Object arg) {
        setViewFromModel();
    }

}
