/*
 * Tests the main window as a whole: its parts and default setup after start, the sizes of the
 * stacked layers and the placement of the mic views, a two-column grid layout case, saving to and
 * loading from the settings file in the temporary home, the About box, and quitting. Quitting is
 * checked through a child JVM that runs main here, after which the parent reads the distance that
 * the child saved. Every test gets a fresh window and a fresh temporary home from start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The main window: start, settings file, About and quitting.
 */
public class StereoTest {
    StereoWindow window;

    @Before
    public void start() throws Exception {
        window = new StereoWindow();
    }

    @After
    public void close() throws Exception {
        window.close();
    }

    @Test
    public void startShowsAllPartsWithTheDefaultSetup() throws Exception {
        assertEquals("Stereo", window.frame.getTitle());
        assertTrue(window.frame.isShowing());
        assertEquals(1, window.all(SpeakerView.class).size());
        assertEquals(11, window.all(EDDraggableTextField.class).size());
        assertEquals(2, window.all(MicTypeRadioButtons.class).size());
        assertEquals(1, window.all(StereoMicTypeComboBox.class).size());
        StereoMicModel model = window.model;
        // These defaults are what the other test classes start from, e.g. ControlsTest's -45°
        // after an untouched focus loss.
        assertEquals(0.0, model.getDistance(), 0.0);
        assertEquals(-45.0, model.getAlphaLeftDeg(), 1e-9);
        assertEquals(45.0, model.getAlphaRightDeg(), 1e-9);
        assertEquals(0.5, model.getGLeft(), 0.0);
        assertEquals(0.5, model.getGRight(), 0.0);
        assertEquals(55.0, model.getThetaDeg(), 1e-9);
        assertTrue(model.getCoupled());
    }

    @Test
    public void layersFillThePaneAndMicViewsFollowTheBasePoints() throws Exception {
        window.type("distance", "60");
        StereoMicView view = window.one(StereoMicView.class);
        BaseView base = window.one(BaseView.class);
        // Paints BaseView once so that its left and right points are computed before they are
        // compared.
        StereoWindow.onEdt(() -> base.paint(new BufferedImage(base.getWidth(), base.getHeight(),
                BufferedImage.TYPE_INT_ARGB).createGraphics()));

        assertEquals(view.getSize(), view.layeredPane.getSize());
        // The pane holds six layers; the MicView layers are checked at 100 by 100, and every other
        // layer must be as large as the pane.
        assertEquals(6, view.layeredPane.getComponentCount());
        for (Component layer : view.layeredPane.getComponents()) {
            if (layer instanceof MicView) {
                assertEquals(100, layer.getWidth());
                assertEquals(100, layer.getHeight());
            } else {
                assertEquals(view.layeredPane.getSize(), layer.getSize());
            }
        }
        Point left = base.getPointLeft().getPoint();
        Point right = base.getPointRight().getPoint();
        assertNotEquals(left, right);
        // Each MicView is centred on its base point; center uses integer halves of the width and
        // height.
        assertEquals(left, center(window.all(MicView.class).get(0)));
        assertEquals(right, center(window.all(MicView.class).get(1)));
    }

    @Test
    public void rightPackedGridLeavesTheCellsOfAShortRowEmpty() throws Exception {
        // A two-column grid with three labels leaves the second row with one label, which must sit
        // at x 0 directly below the first label.
        JPanel panel = new JPanel(new EDGridLayoutManager(2, EDGridLayoutManager.RIGHT));
        JLabel[] labels = {new JLabel("a"), new JLabel("bb"), new JLabel("c")};
        for (JLabel label : labels) {
            panel.add(label);
        }
        panel.setSize(panel.getPreferredSize());
        panel.doLayout();
        assertEquals(0, labels[2].getX());
        assertEquals(labels[0].getY() + labels[0].getHeight(), labels[2].getY());
    }

    private static Point center(Component component) {
        return new Point(component.getX() + component.getWidth() / 2,
                component.getY() + component.getHeight() / 2);
    }

    @Test
    public void saveThenLoadRestoresTheModel() throws Exception {
        window.type("distance", "40");
        window.type("thetaDeg", "30");
        // Save writes the properties to preferences() in the temporary home.
        window.choose("Save");

        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(window.preferences())) {
            saved.load(in);
        }
        // The distance is stored as a Java double string, and the angles are stored in radians.
        assertEquals("40.0", saved.getProperty("a"));
        assertEquals(Math.toRadians(30), Double.parseDouble(saved.getProperty("theta")), 1e-12);
        assertEquals("true", saved.getProperty("coupled"));
        assertEquals("0.5", saved.getProperty("mic.right.g"));
        assertEquals(Math.PI / 4, Double.parseDouble(saved.getProperty("mic.right.alpha")), 1e-12);

        // The distance is changed after saving, so Load has to bring back 40 and rewrite the field
        // as "40cm".
        window.type("distance", "10");
        window.choose("Load");
        assertEquals(40.0, window.model.getDistance(), 0.0);
        assertEquals("40cm", window.field("distance").getText());
    }

    @Test
    public void loadAppliesTheFileAndTheControlsFollow() throws Exception {
        // Written by the test before Load: an uncoupled setup with a left g of 0.25, which must
        // select the left group's button at index 1 and make the preset Custom.
        Properties settings = new Properties();
        settings.setProperty("a", "30.0");
        settings.setProperty("theta", "0.5");
        settings.setProperty("epsilon", "0.1");
        settings.setProperty("coupled", "false");
        settings.setProperty("mic.left.g", "0.25");
        settings.setProperty("mic.left.alpha", "-0.3");
        settings.setProperty("mic.right.g", "1.0");
        settings.setProperty("mic.right.alpha", "0.2");
        try (FileOutputStream out = new FileOutputStream(window.preferences())) {
            settings.store(out, null);
        }
        window.choose("Load");

        StereoMicModel model = window.model;
        assertEquals(30.0, model.getDistance(), 0.0);
        assertEquals(0.1, model.getEpsilon(), 0.0);
        assertEquals(0.25, model.getGLeft(), 0.0);
        assertEquals(0.2, model.getAlphaRight(), 0.0);
        assertFalse(window.one(CoupledCheckBox.class).isSelected());
        assertTrue(window.all(MicTypeRadioButtons.class).get(0).buttons[1].isSelected());
        assertEquals("Custom", selectedPreset(window));
    }

    /**
     * Package-private so that ControlsTest can read the preset name too.
     */
    static String selectedPreset(StereoWindow window) {
        return ((StereoMicTypeComboBox.StereoSetup) window.one(StereoMicTypeComboBox.class)
                .getSelectedItem()).name;
    }

    @Test
    public void loadWithoutAFileLogsItAndKeepsTheModel() throws Exception {
        window.type("distance", "25");
        // System.err is swapped for a buffer and restored in finally, so the load message can be
        // checked.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            window.choose("Load");
        } finally {
            System.setErr(err);
        }
        // The expected message has no space between "File not found:" and the path.
        assertTrue(log.toString().contains("File not found:" + window.preferences().getPath()));
        assertEquals(25.0, window.model.getDistance(), 0.0);
    }

    @Test
    public void aboutShowsTheBoxAndOkHidesIt() throws Exception {
        window.choose("About");
        AboutBox about = null;
        // Looks through every frame for a visible AboutBox; if there are several, the last one
        // found is used.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof AboutBox && frame.isVisible()) {
                about = (AboutBox) frame;
            }
        }
        AboutBox shown = about;
        StereoWindow.onEdt(() -> shown.okButton.doClick());
        assertFalse(shown.isVisible());
        // Hiding leaves the frame alive, so the test disposes it itself.
        shown.dispose();
    }

    @Test
    public void closingTheWindowSavesAndEnds() throws Exception {
        assertQuitSaves("close");
    }

    @Test
    public void fileQuitSavesAndEnds() throws Exception {
        assertQuitSaves("Quit");
    }

    /**
     * Runs the program in a child JVM, so that its exit does not end the tests.
     */
    private void assertQuitSaves(String how) throws Exception {
        File home = window.home;
        // The java executable of the JVM running the tests.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child uses the same class path and this temporary home, runs main here with the way
        // to quit, and writes its combined output to out.txt in the home folder.
        Process process = new ProcessBuilder(java, "-Duser.home=" + home, "-cp",
                System.getProperty("java.class.path"), "StereoTest", how)
                .redirectErrorStream(true)
                .redirectOutput(new File(home, "out.txt"))
                .start();
        try {
            // Waits up to 60 seconds; destroyForcibly in finally ends a child that hangs, and the
            // exit value must be 0.
            assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        } finally {
            process.destroyForcibly();
        }
        assertEquals(0, process.exitValue());
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(window.preferences())) {
            saved.load(in);
        }
        // "42.0" is the distance that main typed, so the file proves that quitting saved it.
        assertEquals("42.0", saved.getProperty("a"));
    }

    /**
     * The child JVM: starts the window, sets a = 42 and quits by closing the window or by File >
     * Quit.
     */
    public static void main(String[] args) throws Exception {
        // Uses the home folder passed by the parent through -Duser.home.
        StereoWindow window = new StereoWindow(new File(System.getProperty("user.home")));
        window.type("distance", "42");
        // "close" sends WINDOW_CLOSING to the frame; any other argument names a File menu item
        // such as "Quit".
        if (args[0].equals("close")) {
            StereoWindow.onEdt(() -> window.frame.dispatchEvent(
                    new WindowEvent(window.frame, WindowEvent.WINDOW_CLOSING)));
        } else {
            window.choose(args[0]);
        }
    }
}
