import java.util.Properties;

// MicModel is a class that stores the data required to
// draw a microphone.

public class MicModel extends EDModel {
	public static int LEFT = -1;
	public static int RIGHT = +1;

	// The capsule characteristic. 0 = pressure microphone,
	// 1 = gradient microphone
	private double g = 0.5;

	// The angular position of the microphone in radians.
	private double alpha = 0;

	// stereoMicModel is a reference to the object holding
	// both microphones
	private StereoMicModel stereoMicModel;

	// each instance is either the left or the right
	// microphone, so we need to know which is which
	// (mainly for limiting).
	private int leftRightFlag;

	public MicModel(StereoMicModel aStereoMicModel, int aLeftRightFlag) {
		stereoMicModel = aStereoMicModel;
		leftRightFlag = aLeftRightFlag;
	}

	public double getG() {
		return g;
	}

	public void setG(double newG) {
		// newG == newG is false only for NaN, so NaN never reaches g.
		newG = limit(newG, 0.0, 1.0);
		if (g != newG) {
			// don't change it's a NaN
			if (newG == newG) {
				g = newG;
				// The alpha bounds depend on g, so alpha is clamped again after every change of g.
				limit();
				changed();
			}
		}
	}

	/**
	 * k and g always sum to 1.
	 */
	public void setK(double k) {
		setG(1.0 - k);
	}

	public double getK() {
		return 1.0 - g;
	}

	public double getAlpha() {
		return alpha;
	}

	public double getEpsilon() {
		return stereoMicModel.getEpsilon();
	}

	// Sets alpha, but doesn't let this microphone cross
	// the other one.
	// THIS METHOD MODIFIES THE OTHER MIC
	public void setAlphaAndLimitCrossing(double newAlpha) {
		MicModel otherMic = stereoMicModel.getOtherMic(this);
		double otherAlpha = otherMic.getAlpha();

		// The left mic's angle must stay at or below the other mic's angle, and the right mic's at
		// or above it.
		if (leftRightFlag == LEFT && newAlpha > otherAlpha ||
		    leftRightFlag == RIGHT && otherAlpha > newAlpha) {

			// if the mics are coupled, reset them both to zero.
			// If they're not, stop at the other mic.
			if (stereoMicModel.getCoupled()) {
				// When coupled, both mics are reset, so this call also changes the other mic.
				setAlpha(0.0);
				otherMic.setAlpha(0.0);
				return;
			} else {
				newAlpha = otherAlpha;
			}
		}

		setAlpha(newAlpha);
	}

	public void setAlpha(double newAlpha) {
		// limit the angle to 90 degrees in front of this mic
		double g_ = g>=0.5?g:0.5;
		double epsilon = stereoMicModel.getEpsilon();
		double theta = stereoMicModel.getTheta();

		// lower and upper limit. Don't allow angles >=90 degrees
		// to be sure that there's no invisible line between the two mics
		double lowerLimit = -Math.acos(1.0-1.0/g_)-epsilon+theta+1*Math.PI/(180*10);
		double upperLimit = +Math.acos(1.0-1.0/g_)-epsilon-theta-1*Math.PI/(180*10);
		
		newAlpha = limit(newAlpha, lowerLimit, upperLimit);

		if (alpha != newAlpha) {
			// don't change, it's a NaN
			if (newAlpha == newAlpha) {
				alpha = newAlpha;
				changed();
			}
		}
	}

	public boolean isAlphaAllowed(double newAlpha) {
		// limit the angle to 90 degrees in front of this mic
		double g_ = g>=0.5?g:0.5;
		double epsilon = stereoMicModel.getEpsilon();
		double theta = stereoMicModel.getTheta();

		// lower and upper limit. Don't allow angles >=90 degrees
		// to be sure that there's no invisible line between the two mics
		double lowerLimit = -Math.acos(1.0-1.0/g_)-epsilon+theta+1*Math.PI/(180*10);
		double upperLimit = +Math.acos(1.0-1.0/g_)-epsilon-theta-1*Math.PI/(180*10);

		// These bounds must stay the same as those in setAlpha.
		if (lowerLimit<=newAlpha && newAlpha<=upperLimit)
			return true;

		return false;
	}

	// this is only for graphical display purposes, because
	// the value alpha doesn't depend on epsilon directly
	public EDLimiter epsilonLimiter() {
		// limit the angle to 90 degrees in front of this mic
		double g_ = g>=0.5?g:0.5;
		double epsilon = stereoMicModel.getEpsilon();
		double theta = stereoMicModel.getTheta();

		// Solving setAlpha's bounds for epsilon gives the epsilon range that keeps the current
		// alpha allowed.
		double epsilon0 = -alpha - Math.acos(1.0-1.0/g_)+theta+1*Math.PI/(180*10);
		double epsilon1 = -alpha + Math.acos(1.0-1.0/g_)-theta-1*Math.PI/(180*10);
	
		EDLimiter limiter = new EDLimiter(epsilon0, epsilon1);
		return limiter;
	}

	public void limit() {
		setAlpha(alpha);
	}

	public void saveToProperties(Properties properties, String prefix) {
		EDProperties.setProperty(properties, prefix+"g", g);
		EDProperties.setProperty(properties, prefix+"alpha", alpha);
	}

	public void loadFromProperties(Properties properties, String prefix) {
		// Loaded values skip clamping; the notice lets the views of this mic follow.
		g = EDProperties.getDoubleProperty(properties, prefix+"g");
		alpha = EDProperties.getDoubleProperty(properties, prefix+"alpha");
		changed();
	}
}
