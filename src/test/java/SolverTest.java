/*
 * Checks PhiSolver and Sensitivity against known setups: the φ angle for a full left or right side
 * is fed back into the forward level (B1Solver) or time (B2Solver) solver, which must give 100
 * percent, and the sensitivity curve must peak at 1. Each test builds its own model, so the
 * default coincident setup is the starting point.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The φ angles and the sensitivity curve on known setups, checked against the forward solvers.
 */
public class SolverTest {

    @Test
    public void phiOfCoincidentMicsIsWhereTheLevelDifferenceReachesFullSide() {
        StereoMicModel model = new StereoMicModel();
        PhiSolver phi = new PhiSolver(model);
        // φ for a full right side, whose mirror for a full left side must be its negative.
        double right = phi.phiLR(1.0).angle;
        assertEquals(-right, phi.phiLR(-1.0).angle, 1e-9);

        B1Solver level = new B1Solver();
        level.setG(0.5, 0.5);
        level.setAlpha(-Math.PI / 4, Math.PI / 4);
        // Uses the default mics (g 0.5 at ±45°), so the level difference at φ must reach the full
        // 100 percent.
        level.setTheta(right);
        assertEquals(100, level.getB1Right(), 1e-6);
    }

    @Test
    public void phiOfSpacedOmnisIsWhereTheTimeDifferenceReachesFullSide() {
        StereoMicModel model = new StereoMicModel();
        PhiSolver phi = new PhiSolver(model);
        model.setGLeft(0.0);
        model.setAlphaLeft(0.0);
        model.setDistance(60.0);
        // With g 0 and a base of 60, φ depends only on the time difference.
        double right = phi.phiLR(1.0).angle;

        B2Solver time = new B2Solver();
        time.setA(60);
        time.setTheta(right);
        assertEquals(100, time.getB2Right(), 1e-6);
    }

    @Test
    public void sensitivityIsScaledToItsMaximum() {
        StereoMicModel model = new StereoMicModel();
        Sensitivity sensitivity = new Sensitivity(model);
        assertEquals(1.0, sensitivity.s(0.0), 1e-9);
        // For the default left mic at -45°, the value behind (π) divided by the value in front (0)
        // is the expected scaled sensitivity.
        double x = 0.5 - 0.5 * Math.cos(Math.PI / 4);
        assertEquals(x / (0.5 + 0.5 * Math.cos(Math.PI / 4)), sensitivity.s(Math.PI), 1e-9);

        model.setAlphaLeft(-Math.PI / 3);
        double max = 0;
        // Samples the full circle in 3600 steps of 0.1° after turning the left mic to -60°; the
        // largest value must still be 1.
        for (int i = 0; i < 3600; i++) {
            max = Math.max(max, sensitivity.s(i * Math.PI / 1800));
        }
        assertEquals(1.0, max, 1e-6);
    }
}
