/*
 * Drives the controls of a freshly built window the way a user would, by typing text and pressing
 * Enter, clicking buttons and the check box, choosing presets, and dispatching focus, key and
 * mouse events, and then checks the model values and the field texts that follow. Each test starts
 * from the window's default setup (coincident mics at ±45°, g 0.5, theta 55°, coupled) and
 * disposes the window afterwards, so no state carries over between tests. Rejected entries are
 * checked through the text the model prints, which printed captures.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The value fields, mic type buttons, check box and preset box, joined on one model as Stereo
 * joins them.
 */
public class ControlsTest {
    /**
     * A new window and model are built for every test in start.
     */
    StereoWindow window;
    StereoMicModel model;

    @Before
    public void start() throws Exception {
        window = new StereoWindow();
        model = window.model;
    }

    @After
    public void close() throws Exception {
        window.close();
    }

    /**
     * Reads the number displayed in the field for a property; assertions against it use a wider
     * tolerance (0.5) than those against the model.
     */
    private double shown(String property) {
        return window.field(property).getDouble();
    }

    /** What the model prints to System.out while the action runs. */
    private static String printed(StereoWindow.Action action) throws Exception {
        // The original stream is kept so that the finally block restores it even when the action
        // throws; otherwise later output would keep going into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush makes sure everything printed is in the buffer before toString reads it.
        System.setOut(new PrintStream(log, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return log.toString();
    }

    @Test
    public void levelDifferenceGivesMicAnglesThatReadBack() throws Exception {
        // While coupled, one left ΔL entry of 30 shows in both the left and the right field, and
        // the mic angles stay mirrored and narrower than the default 45°.
        window.type("b1LeftPercent", "30");
        assertEquals(30, shown("b1LeftPercent"), 0.5);
        assertEquals(30, shown("b1RightPercent"), 0.5);
        assertEquals(30, model.getB1LeftPercent(), 0.01);
        assertEquals(-model.getAlphaLeft(), model.getAlphaRight(), 1e-9);
        assertTrue(model.getAlphaRightDeg() < 45);
    }

    @Test
    public void levelDifferenceTheMicsCannotTakeLeavesTheAngles() throws Exception {
        // Theta 70 followed by uncoupling sets up a case in which a ΔL of 50 is refused; the model
        // logs the refusal, the angles stay at the default ±45°, and the field shows the model's
        // value again instead of 50.
        window.type("thetaDeg", "70");
        StereoWindow.onEdt(() -> window.one(CoupledCheckBox.class).doClick());
        String log = printed(() -> window.type("b1LeftPercent", "50"));
        assertTrue(log, log.contains("StereoMicModel: can not set b1"));
        assertEquals(-45, model.getAlphaLeftDeg(), 1e-9);
        assertEquals(45, model.getAlphaRightDeg(), 1e-9);
        assertEquals(model.getB1LeftPercent(), shown("b1LeftPercent"), 0.5);

        // the rejected ΔL is not kept: a Δt entry aims both mics at -ε, as if no ΔL was entered
        window.type("b2LeftPercent", "30");
        // A base is now present, and both mics point to the same angle.
        assertTrue(model.getDistance() > 0);
        assertEquals(-model.getEpsilonDeg(), model.getAlphaLeftDeg(), 1e-9);
        assertEquals(-model.getEpsilonDeg(), model.getAlphaRightDeg(), 1e-9);
    }

    @Test
    public void timeDifferenceGivesABase() throws Exception {
        // A right Δt of 30 while coupled yields a base, shows the same value in the left field,
        // and leaves the tilt at zero.
        window.type("b2RightPercent", "30");
        assertTrue(model.getDistance() > 0);
        assertEquals(30, model.getB2RightPercent(), 0.01);
        assertEquals(30, shown("b2LeftPercent"), 0.5);
        assertEquals(0, model.getEpsilon(), 0);
    }

    @Test
    public void timeDifferenceUncoupledAlsoTiltsTheBase() throws Exception {
        // Unchecking coupled lets a single left Δt entry tilt the base as well as set its length.
        StereoWindow.onEdt(() -> window.one(CoupledCheckBox.class).doClick());
        window.type("b2LeftPercent", "40");
        assertTrue(model.getDistance() > 0);
        assertTrue(model.getEpsilon() != 0);
        assertEquals(40, model.getB2LeftPercent(), 0.01);
    }

    @Test
    public void failingTimeDifferenceIsRolledBackAndLogged() throws Exception {
        // A base of 20 with theta 0 makes the Δt entry fail; the model prints the failure and the
        // later assertions show that base and tilt keep their earlier values.
        window.type("distance", "20");
        window.type("thetaDeg", "0");
        String log = printed(() -> window.type("b2LeftPercent", "30"));
        assertTrue(log, log.contains("StereoMicModel.setB2: B2ReverseSolver failed"));
        assertEquals(20, model.getDistance(), 0);
        assertEquals(0, model.getEpsilon(), 0);
    }

    @Test
    public void characteristicFieldAndButtonsSetGOfBothCoupledMics() throws Exception {
        // Index 0 and 1 follow the depth-first search order of StereoWindow.all, which this test
        // treats as left and right.
        MicTypeRadioButtons left = window.all(MicTypeRadioButtons.class).get(0);
        MicTypeRadioButtons right = window.all(MicTypeRadioButtons.class).get(1);
        // A left g of 0.75 reaches the right mic through coupling, and both button groups select
        // their button at index 3.
        window.type("gLeft", "0.75");
        assertEquals(0.75, model.getGRight(), 0);
        assertTrue(left.buttons[3].isSelected());
        assertTrue(right.buttons[3].isSelected());

        // Clicking the right group's first button sets g to 0 on both mics, and the left field
        // shows it.
        StereoWindow.onEdt(() -> right.buttons[0].doClick());
        assertEquals(0.0, model.getGLeft(), 0);
        assertEquals(0.0, shown("gLeft"), 0);

        // 0.6 selects the custom button, and an out-of-range 3 is limited to 1.0.
        window.type("gRight", "0.6");
        assertTrue(right.custom.isSelected());
        window.type("gRight", "3");
        assertEquals(1.0, model.getGRight(), 0);
    }

    @Test
    public void angleFieldMirrorsWhileCoupledAndIsLimited() throws Exception {
        // The typed left angle is mirrored to the right mic and its field.
        window.type("alphaLeftDeg", "-30");
        assertEquals(30, model.getAlphaRightDeg(), 1e-9);
        assertEquals(30, shown("alphaRightDeg"), 0);

        // -170 is limited to -(180 - 55 - 0.1) = -124.9 with the default theta 55; after g becomes
        // 1 the limit is -(90 - 55 - 0.1) = -34.9, which also holds back the later -80.
        window.type("alphaLeftDeg", "-170");
        assertEquals(-(180 - 55 - 0.1), model.getAlphaLeftDeg(), 1e-9);
        window.type("gLeft", "1");
        assertEquals(-(90 - 55 - 0.1), model.getAlphaLeftDeg(), 1e-9);
        window.type("alphaLeftDeg", "-80");
        assertEquals(-(90 - 55 - 0.1), model.getAlphaLeftDeg(), 1e-9);
    }

    @Test
    public void baseTiltAndOrchestraFieldsKeepTheirLimits() throws Exception {
        // A base of 400 is limited to 350, and with that base theta 120 is limited to 90.
        window.type("distance", "400");
        assertEquals(350, model.getDistance(), 0);
        window.type("thetaDeg", "120");
        assertEquals(90, model.getThetaDeg(), 1e-9);
        window.type("thetaDeg", "60");
        window.type("epsilonDeg", "20");
        // The tilt entry of 20 is ignored while the mics are coupled.
        assertEquals(0, model.getEpsilon(), 0);

        StereoWindow.onEdt(() -> window.one(CoupledCheckBox.class).doClick());
        // Once uncoupled, a tilt of 50 is limited to 30, and the field is rewritten as "30°".
        window.type("epsilonDeg", "50");
        assertEquals(30, model.getEpsilonDeg(), 1e-9);
        assertEquals("30°", window.field("epsilonDeg").getText());
    }

    @Test
    public void coincidentMicsTakeAnyOrchestraAngleButNoBase() throws Exception {
        // With no base, theta 120 is accepted; the following base entry of 20 is then not taken
        // and the distance stays 0.
        window.type("thetaDeg", "120");
        assertEquals(120, model.getThetaDeg(), 1e-9);
        window.type("distance", "20");
        assertEquals(0, model.getDistance(), 0);
    }

    @Test
    public void uncheckingSymmetricAtAPresetUncouplesTheMics() throws Exception {
        // XY 90 is the preset shown at start; unchecking symmetric clears the model's coupled
        // flag, so a later left angle of -30 leaves the right mic at 45 and the preset box
        // switches to Custom.
        assertEquals("XY 90", StereoTest.selectedPreset(window));
        CoupledCheckBox coupled = window.one(CoupledCheckBox.class);
        StereoWindow.onEdt(() -> coupled.doClick());
        assertFalse(model.getCoupled());
        assertFalse(coupled.isSelected());

        window.type("alphaLeftDeg", "-30");
        assertEquals(45, model.getAlphaRightDeg(), 1e-9);
        assertEquals("Custom", StereoTest.selectedPreset(window));
    }

    @Test
    public void choosingAPresetAppliesItAndTheControlsFollow() throws Exception {
        StereoMicTypeComboBox presets = window.one(StereoMicTypeComboBox.class);
        CoupledCheckBox coupled = window.one(CoupledCheckBox.class);
        // Preset index 9 is an uncoupled setup with g 0 on the left and 1 on the right; index 1 is
        // "AB 60cm", a coupled pair with g 0 and a base of 60.
        StereoWindow.onEdt(() -> presets.setSelectedIndex(9));
        assertFalse(model.getCoupled());
        assertFalse(coupled.isSelected());
        assertEquals(0.0, model.getGLeft(), 0);
        assertEquals(1.0, model.getGRight(), 0);

        StereoWindow.onEdt(() -> presets.setSelectedIndex(1));
        assertEquals("AB 60cm", StereoTest.selectedPreset(window));
        assertEquals(60, model.getDistance(), 0);
        assertEquals(0.0, model.getGLeft(), 0);
        assertEquals(0.0, model.getGRight(), 0);
        assertTrue(model.getCoupled());
        assertTrue(coupled.isSelected());

        // Changing the base of an AB setup renames the selected preset after the new distance
        // instead of falling back to Custom.
        window.type("distance", "17");
        assertEquals("AB 17cm", StereoTest.selectedPreset(window));
    }

    @Test
    public void valueFieldCommitsOnFocusLossAndStepsWithKeysAndDrag() throws Exception {
        EDDraggableTextField untouched = window.field("b2LeftPercent");
        // A focus loss on a field that was never edited must leave the model at its default angle.
        StereoWindow.onEdt(() -> untouched.focusLost(new FocusEvent(untouched, FocusEvent.FOCUS_LOST)));
        assertEquals(-45, model.getAlphaLeftDeg(), 1e-9);

        EDDraggableTextField field = window.field("distance");
        // Setting text and then losing focus commits the value in the same way as pressing Enter.
        StereoWindow.onEdt(() -> {
            field.setText("12");
            field.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        });
        assertEquals(12, model.getDistance(), 0);

        // Unparsable text and empty text are both rejected, and the field is rewritten from the
        // model as "12cm".
        window.type("distance", "abc");
        assertEquals(12, model.getDistance(), 0);
        assertEquals("12cm", field.getText());
        StereoWindow.onEdt(() -> {
            field.setText("");
            field.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        });
        assertEquals("12cm", field.getText());

        // The up arrow raises the distance by 5 (12 to 17), and the down arrow lowers it by 5
        // again.
        StereoWindow.onEdt(() -> field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0,
                KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED)));
        assertEquals(17, model.getDistance(), 0);
        StereoWindow.onEdt(() -> field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0,
                KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED)));
        assertEquals(12, model.getDistance(), 0);

        // Dragging from y 20 to y 4 moves the mouse up by 16 pixels; the expected value 12 + 350 *
        // 16 / 200 = 40 is the drag scale this test checks, with 350 being the distance limit seen
        // earlier.
        StereoWindow.onEdt(() -> {
            field.dispatchEvent(mouse(field, MouseEvent.MOUSE_PRESSED, 20));
            field.dispatchEvent(mouse(field, MouseEvent.MOUSE_DRAGGED, 20));
            field.dispatchEvent(mouse(field, MouseEvent.MOUSE_DRAGGED, 4));
            field.dispatchEvent(mouse(field, MouseEvent.MOUSE_RELEASED, 4));
        });
        assertEquals(12 + 350 * 16 / 200.0, model.getDistance(), 1e-9);
    }

    private static MouseEvent mouse(EDDraggableTextField field, int id, int y) {
        // Button 1 is held down and x stays at 5, so only y differs between the events of a drag.
        return new MouseEvent(field, id, 0, MouseEvent.BUTTON1_DOWN_MASK, 5, y, 1, false,
                MouseEvent.BUTTON1);
    }
}
