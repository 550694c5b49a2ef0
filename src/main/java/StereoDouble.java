/**
 * Mutable pair of left and right doubles; reverse returns a new, swapped pair.
 */
public class StereoDouble {
	public double left;
	public double right;
	
	public StereoDouble(double aLeft, double aRight) {
		left = aLeft;
		right = aRight;
		}
		
	public final StereoDouble reverse() {
		return new StereoDouble(right, left); 
		}
	
	}
