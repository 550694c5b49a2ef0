/**
 * Mutable pair holding an angle and a percent value, both public.
 */
public class Phi {
	public double angle;
	public double percent;

	public Phi(double newAngle, double newPercent) {
		angle = newAngle;
		percent = newPercent;
	}
}
