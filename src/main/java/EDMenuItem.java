/*
 * Builds a menu item that, when chosen, calls a public no-argument method on a target object. The
 * method is looked up by name at construction. The constructor sets the label and optional
 * accelerator, resolves the method and registers the item as its own listener, and actionPerformed
 * logs and invokes it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class EDMenuItem 
    extends JMenuItem
    implements ActionListener {

    private Object target;
    private Method action;
    
    public EDMenuItem(String text, 
           String accelerator, 
           Object aTarget, 
           String anAction) 
        throws NoSuchMethodException, SecurityException {
        
        super(text);
        if (accelerator != null) {
            // Parsed from a keystroke string such as "control S".
            KeyStroke keyStroke = KeyStroke.getKeyStroke(accelerator);
            setAccelerator(keyStroke);
        }
        setEnabled(true);
        // With no target or no method name, the item is never given a listener, so choosing it
        // does nothing.
        if (aTarget != null && anAction != null) {
            target = aTarget;
            action = target.getClass().getMethod(anAction, null);
            addActionListener(this);
        }
    }

    public void actionPerformed(ActionEvent newEvent) {
        try {
            System.err.println("EDMenuItem.actionPerformed() perform:"+action.toString());
            action.invoke(target, null);
        }
        catch (Exception e){
            System.err.println("EDMenuItem.actionPerformed() raised "+e.toString());
        }
    }
  
}
