import javax.swing.JRadioButton;

public class EDRadioButton extends JRadioButton {

    private boolean isFocusTraversable = true;

    public EDRadioButton(){
        // leave public conscructor empty
        // for compatinility with bean requirements
    }

    public EDRadioButton (String s){
        super(s);
    }

    /**
     * Tab traversal follows this flag, which starts as true, instead of the component's own focus
     * settings.
     */
    public boolean isFocusTraversable(){
        return isFocusTraversable;
    }

    // adding this "modifier" public method allows the
    // event handler routines to enable or disable the ability
    // to traverse this component with the <TAB> or <SHIFT><TAB>
    // keyboard sequence.
    public void setFocusTraversable(boolean flag){
        isFocusTraversable = flag;
    }
}
