/*
 * Builds the program's main frame on the event thread with user.home pointed at a folder, by
 * default a new temporary one, and gives the tests ways to reach its parts: finding components by
 * class through a depth-first search of the content pane, finding a value field by property name,
 * typing into it, and clicking File menu items. onEdt runs each step with invokeAndWait and
 * rethrows any exception it raised on the calling thread, so a test fails where the step failed.
 */
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * The main window as Stereo builds it, with user.home in a fresh temp folder, and ways to reach
 * its parts. Everything that touches the window runs on the event thread.
 */
class StereoWindow {
    /**
     * Like Runnable, but allowed to throw checked exceptions, so the lambdas of the tests can call
     * code that throws.
     */
    interface Action {
        void run() throws Exception;
    }

    final File home;
    Stereo frame;
    StereoMicModel model;

    StereoWindow() throws Exception {
        this(Files.createTempDirectory("stereo").toFile());
    }

    StereoWindow(File aHome) throws Exception {
        home = aHome;
        // Set before the frame is built, so the settings file is kept in this folder, where
        // preferences() looks for it.
        System.setProperty("user.home", home.getPath());
        onEdt(() -> frame = new Stereo());
        // The model is taken from the first StereoMicView found.
        model = one(StereoMicView.class).model;
    }

    static void onEdt(Action action) throws Exception {
        // A one-element array because the lambda cannot assign a local; Errors are not caught and
        // pass through invokeAndWait.
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                action.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    File preferences() {
        return new File(home, ".StereoPreferences");
    }

    <T> List<T> all(Class<T> type) {
        List<T> found = new ArrayList<T>();
        // Only the content pane is searched, so menu items are reached through choose instead.
        collect(frame.getContentPane(), type, found);
        return found;
    }

    /**
     * Depth-first pre-order: a match comes before its own children, and the order follows the
     * order of children in each container.
     */
    private static <T> void collect(Container container, Class<T> type, List<T> found) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                collect((Container) component, type, found);
            }
        }
    }

    <T> T one(Class<T> type) {
        // Takes the first match; with none, get(0) throws IndexOutOfBoundsException.
        return all(type).get(0);
    }

    EDDraggableTextField field(String property) {
        for (EDDraggableTextField field : all(EDDraggableTextField.class)) {
            // Matches on the field's propertyName; an unknown name ends in an
            // IllegalArgumentException that carries the name.
            if (field.propertyName.equals(property)) {
                return field;
            }
        }
        throw new IllegalArgumentException(property);
    }

    /** Types the text into the value field and presses Enter. */
    void type(String property, String text) throws Exception {
        EDDraggableTextField field = field(property);
        onEdt(() -> {
            field.setText(text);
            // postActionEvent fires the field's action listeners, as pressing Enter would.
            field.postActionEvent();
        });
    }

    void choose(String menuItem) throws Exception {
        // The first menu of the menu bar is searched, and items are matched on their exact text;
        // an unknown item throws IllegalArgumentException.
        JMenu file = frame.getJMenuBar().getMenu(0);
        for (int i = 0; i < file.getItemCount(); i++) {
            JMenuItem item = file.getItem(i);
            if (item.getText().equals(menuItem)) {
                onEdt(() -> item.doClick());
                return;
            }
        }
        throw new IllegalArgumentException(menuItem);
    }

    void close() throws Exception {
        onEdt(() -> frame.dispose());
    }
}
