/*
 * Tests direct editing on the polar diagram: each test paints the StereoMicView into an offscreen
 * image, computes device points from a radius, a normalized length and an angle around BaseView's
 * centre, and dispatches press, drag and release events to BaseView with optional Alt and Shift
 * modifiers. The model is then checked for theta, base length and tilt, mic angle and g, and the
 * fields and PhiView for what they show after a change. Every test builds its own window and
 * disposes it in close.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Direct editing with the mouse on the polar diagram, and the results shown after a change.
 */
public class DiagramTest {
    StereoWindow window;
    StereoMicModel model;
    StereoMicView view;
    BaseView base;
    int centerX, centerY;

    @Before
    public void start() throws Exception {
        window = new StereoWindow();
        model = window.model;
        view = window.one(StereoMicView.class);
        base = window.one(BaseView.class);
        // The centre is taken from BaseView's size after a first paint of the whole view.
        paint();
        centerX = base.getWidth() / 2;
        centerY = base.getHeight() / 2;
    }

    @After
    public void close() throws Exception {
        window.close();
    }

    private void paint() throws Exception {
        StereoWindow.onEdt(() -> view.paint(new BufferedImage(view.getWidth(), view.getHeight(),
                BufferedImage.TYPE_INT_ARGB).createGraphics()));
    }

    /** Presses at the first point, drags through the others and releases at the last. */
    private void drag(int modifiers, int... xy) throws Exception {
        StereoWindow.onEdt(() -> {
            base.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED, modifiers, xy[0], xy[1], 1));
            // xy holds x,y pairs; the loop starts at the second pair and steps by two, so a call
            // with two pairs sends one drag event between the press and the release.
            for (int i = 2; i < xy.length; i += 2) {
                base.dispatchEvent(mouse(MouseEvent.MOUSE_DRAGGED, modifiers, xy[i], xy[i + 1], 1));
            }
            int last = xy.length - 2;
            base.dispatchEvent(mouse(MouseEvent.MOUSE_RELEASED, modifiers, xy[last], xy[last + 1], 1));
        });
        // Paints again after each gesture, as start does, before the next points are computed or
        // the views are read.
        paint();
    }

    private MouseEvent mouse(int id, int modifiers, int x, int y, int clicks) {
        return new MouseEvent(base, id, 0, modifiers | InputEvent.BUTTON1_DOWN_MASK, x, y, clicks,
                false, MouseEvent.BUTTON1);
    }

    /** The device point at a normalized polar length and an angle from straight up. */
    private int[] point(double radius, double length, double angleDeg) {
        double angle = Math.toRadians(angleDeg);
        // The angle runs clockwise from straight up, and device y grows downwards, hence the
        // minus; e.g. radius 100, length 1 and angle 90 give (centerX + 100, centerY).
        return new int[] {(int) Math.round(centerX + radius * length * Math.sin(angle)),
                          (int) Math.round(centerY - radius * length * Math.cos(angle))};
    }

    @Test
    public void draggingAThetaHandleSetsTheta() throws Exception {
        // The theta handle lies on a circle of half the shorter side minus ThetaView.INSET; it is
        // grabbed at the default 55° and dropped at 40°.
        double radius = (Math.min(base.getWidth(), base.getHeight()) - ThetaView.INSET) / 2.0;
        int[] from = point(radius, 1, 55);
        int[] to = point(radius, 1, 40);
        drag(0, from[0], from[1], to[0], to[1]);
        assertEquals(40, model.getThetaDeg(), 1e-9);
    }

    @Test
    public void draggingABaseHandleSetsBaseAndTilt() throws Exception {
        // The base handle uses 0.3 of half the shorter side minus 2 as its radius, and its length
        // grows as log(distance / 10 + 1): a base of 20 lies at log(3) and 40 at log(5), with 90°
        // meaning no tilt.
        double radius = (Math.min(base.getWidth(), base.getHeight()) - 2) * 0.3 / 2;
        int[] to = point(radius, Math.log(3), 90);
        drag(0, centerX, centerY, to[0], to[1]);
        assertEquals(20, model.getDistance(), 1.0);
        assertEquals(0, model.getEpsilon(), 0);

        // The tilt can only change once the mics are uncoupled; an Alt drag to 100° then gives a
        // tilt of 100 - 90 = 10°.
        StereoWindow.onEdt(() -> window.one(CoupledCheckBox.class).doClick());
        int[] from = point(radius, Math.log(model.getDistance() / 10 + 1), 90);
        int[] tilted = point(radius, Math.log(3), 100);
        drag(InputEvent.ALT_DOWN_MASK, from[0], from[1], tilted[0], tilted[1]);
        assertEquals(10, model.getEpsilonDeg(), 1e-9);

        from = point(radius, Math.log(model.getDistance() / 10 + 1), 100);
        to = point(radius, Math.log(5), 95);
        // Alt with Shift moves both at once: the drop at log(5) and 95° gives a base of 40 and a
        // tilt of 5°.
        drag(InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, from[0], from[1], to[0], to[1]);
        assertEquals(5, model.getEpsilonDeg(), 1e-9);
        assertEquals(40, model.getDistance(), 1.0);

        int[] handle = point(radius, Math.log(model.getDistance() / 10 + 1), 95);
        // A double press with Alt and Shift on the handle resets both base and tilt to zero.
        StereoWindow.onEdt(() -> base.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED,
                InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, handle[0], handle[1], 2)));
        assertEquals(0, model.getEpsilon(), 0);
        assertEquals(0, model.getDistance(), 0);
    }

    @Test
    public void draggingAMicHandleSetsAlphaAndWithShiftG() throws Exception {
        MicView left = window.all(MicView.class).get(0);
        // The mic handle radius is half the mic view width minus 2, and at start the left handle
        // sits at length 0.5 (g) and -45°.
        double radius = (left.getWidth() - 2) / 2.0;
        int[] from = point(radius, 0.5, -45);
        int[] to = point(radius, 0.5, -30);
        drag(0, from[0], from[1], to[0], to[1]);
        assertEquals(-30, model.getAlphaLeftDeg(), 1e-9);
        assertEquals(30, model.getAlphaRightDeg(), 1e-9);

        int[] longer = point(radius, 0.8, -30);
        // Shift drags the length, which sets g on both coupled mics while the angle stays at -30.
        drag(InputEvent.SHIFT_DOWN_MASK, to[0], to[1], longer[0], longer[1]);
        assertEquals(0.8, model.getGLeft(), 1e-9);
        assertEquals(0.8, model.getGRight(), 1e-9);
        assertEquals(-30, model.getAlphaLeftDeg(), 1e-9);
    }

    @Test
    public void everyChangeReachesTheFieldsAndThePhiFan() throws Exception {
        PhiView phi = window.one(PhiView.class);
        // Records the right φ angle and the right Δt field before the base changes, so the change
        // can be seen afterwards.
        double before = phi.phiRight.angle;
        assertEquals(0, window.field("b2RightPercent").getDouble(), 0);

        window.type("distance", "30");
        paint();
        assertEquals(model.getB2RightPercent(), window.field("b2RightPercent").getDouble(), 0.5);
        assertTrue(window.field("b2RightPercent").getDouble() > 0);
        assertNotEquals(before, phi.phiRight.angle, 0.01);
        // With coupled mics the φ fan stays mirrored after the change.
        assertEquals(-phi.phiLeft.angle, phi.phiRight.angle, 1e-6);
    }
}
