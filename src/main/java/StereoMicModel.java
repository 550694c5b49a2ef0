/*
 * Holds the geometry of a two-mic stereo pair (spacing, half opening angle theta, offset epsilon
 * and whether the mics are coupled) and converts it to and from the per-side values b1 and b2 at a
 * source position. Both MicModel instances are observed, and while coupled, a change to one is
 * copied to the other with the same g and a negated alpha. Forward queries load the current state
 * into the shared solvers on every call. setB1 and setB2 run the reverse solvers and apply the
 * resulting alphas only when both mics accept them. Accepted changes end in changed(), and boxed
 * Double accessors expose the values in degrees and percent.
 */
import java.awt.geom.Point2D;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

/**
 * Model of a stereo microphone setup with a left and a right mic.
 *
 */
public class StereoMicModel extends EDModel implements Observer {

	/**
	 * Holds two entries: index 0 is the left mic and index 1 the right, and every left/right
	 * accessor relies on this order.
	 */
	private MicModel mics[];
	/**
	 * Spacing of the mics, kept within 0 to 350 by setDistance and saved under the key suffix "a".
	 */
	public double distance;
	/**
	 * Half opening angle in radians; while the distance is above zero, setTheta keeps it within 0
	 * to pi/2.
	 */
	private double theta;
	/**
	 * Offset angle in radians, forced to 0 while the mics are coupled.
	 */
	private double epsilon;
	private boolean coupled;
	/**
	 * Last requested b1 per side; setB1 keeps left at or below 0 and right at or above 0, and
	 * setB2 passes both to the B2 reverse solver.
	 */
	private double b1Left;
	private double b1Right;
	/**
	 * Last requested b2 per side, written only by setB2.
	 */
	private double b2Left;
	private double b2Right;

	/**
	 * The solvers are reused; callers set all of a solver's inputs from the current state before
	 * reading a result.
	 */
	private B1Solver b1Solver;
	private B2Solver b2Solver;
	private B1ReverseSolver b1ReverseSolver;
	private B2ReverseSolver b2ReverseSolver;

	static final double c = 343.0;	//speed of sound in m/s

	public StereoMicModel() {
		init( 2 );
		//default is coincident at alphaLeft, alphaRight = +-45°
		b1Left = 0.0;
		b1Right = 0.0;
		changed();
	}

	public StereoMicModel( int count ) {
		// Unlike the no-argument constructor, this one sends no changed() notification.
		init( count );
	}

	private void init( int aCount ) {
		mics = new MicModel[2];
		mics[0] = new MicModel( this, MicModel.LEFT );
		mics[1] = new MicModel( this, MicModel.RIGHT );
		// The model observes both mics so that update can mirror them while coupled.
		mics[0].addObserver( this );
		mics[1].addObserver( this );

		// Starting angles are mirrored: left at -pi/4 and right at +pi/4.
		mics[0].setAlpha( -Math.PI / 4 );
		mics[1].setAlpha( Math.PI / 4 );
		distance = 0.0;
		epsilon = 0.0;
		theta = 0.9599310885968813;
		coupled = true;

		b1Solver = new B1Solver();
		b2Solver = new B2Solver();
		b1ReverseSolver = new B1ReverseSolver();
		b2ReverseSolver = new B2ReverseSolver();
	}

	B1ReverseSolver getB1ReverseSolver() {
		return b1ReverseSolver;
	}

	public int count() {
		return mics.length;
	}

	public MicModel getMicModel( int number ) {
		return mics[number];
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance( double aDistance ) {
		// While the half angle is above pi/2, the distance cannot be changed.
		if ( theta > Math.PI / 2 )
			return;
		aDistance = EDModel.limit( aDistance, 0.0, 350.0 );
		// aDistance == aDistance is false only for NaN, so NaN is ignored, and observers are told
		// only when the value really changes.
		if ( (distance != aDistance) && (aDistance == aDistance) ) {
			distance = aDistance;
			changed();
		}
	}

	public double getEpsilon() {
		return epsilon;
	}

	public void setEpsilon( double anEpsilon ) {
		// While coupled, any requested epsilon is replaced by 0.
		if ( coupled ) {
			epsilon = 0.0;
			changed();
		}
		else {
			// Example: with theta 1.2 and a request of 0.5, the first clamp keeps 0.5, but 1.2 +
			// 0.5 exceeds pi/2 (about 1.571), so epsilon becomes 0.371.
			if ( distance > 0.0 ) {
				anEpsilon = EDModel.limit( anEpsilon, -theta, theta );
				if ( theta + Math.abs( anEpsilon ) > Math.PI / 2 )
					anEpsilon = (Math.PI / 2 - theta) * XMath.sign( anEpsilon );
			}
			if ( (epsilon != anEpsilon) && (anEpsilon == anEpsilon) ) {
				// Each mic's limiter narrows the value in turn, so the result fits both mics.
				EDLimiter limiter0 = mics[0].epsilonLimiter();
				EDLimiter limiter1 = mics[1].epsilonLimiter();
				anEpsilon = limiter0.limit( anEpsilon );
				anEpsilon = limiter1.limit( anEpsilon );
				epsilon = anEpsilon;
				changed();
			}
		}
	}

	public boolean getCoupled() {
		return coupled;
	}

	public void setCoupled( boolean flag ) {
		if ( coupled != flag ) {
			coupled = flag;
			// Turning coupling on resets epsilon, and the right mic then follows the left one's g
			// and mirrored alpha.
			if ( coupled )
				epsilon = 0.0;
			syncMics( mics[0] );
			changed();
		}
	}

	/**
	 * Copies g from updateMic to the other mic and gives it the negated alpha; for example, alpha
	 * 0.6 on one side sets -0.6 on the other.
	 */
	private void syncMics( MicModel updateMic ) {
		for ( int i = 0; i < mics.length; i++ ) {
			MicModel thisMic = mics[i];
			if ( thisMic != updateMic ) {
				thisMic.setG( updateMic.getG() );
				thisMic.setAlpha( -updateMic.getAlpha() );
			}
		}
	}

	// observes the mics; when coupled, the other mic follows the changed one
	public void update( Observable o, Object arg ) {
		// blockUpdates comes from EDModel; while it is set, mic changes are neither mirrored nor
		// passed on.
		if ( !blockUpdates ) {
			if ( coupled ) {
				if ( o instanceof MicModel ) {
					MicModel updateMic = (MicModel) o;
					syncMics( updateMic );
				}
			}
			changed();
		}
	}

	/**
	 Returns ½ opening angle theta
	 */
	public double theta() {
		return theta;
	}

	public double getTheta() {
		return theta;
	}

	public void setTheta( double aTheta ) {
		if ( theta != aTheta ) {
			double oldTheta = theta;
			// The clamp to 0..pi/2 applies only when the mics are spaced apart.
			if (distance > 0) {
				aTheta = EDModel.limit( aTheta, 0.0, Math.PI / 2 );
			}
			try {
				theta = aTheta;
				// Epsilon is first pulled into -theta..theta, and setEpsilon then applies the
				// remaining limits (the pi/2 sum and the mic limiters) for the new theta.
				if ( epsilon > theta )
					epsilon = theta;
				else
					if ( epsilon < -theta )
						epsilon = -theta;
				setEpsilon( epsilon );
				// Both mics are re-limited against the new state before observers are notified.
				mics[0].limit();
				mics[1].limit();
				changed();
			}
			//revert if the new theta can not be applied
			catch (ArithmeticException e) {
				// Restores the previous theta and sends no notification.
				theta = oldTheta;
			}
		}
	}

	/**
	 Gibt theta * position - epsilon für eine gegebene Position zurück.
	 @param position Schallquellenposition (zwischen -1 und +1)
	 @return theta * position - epsilon
	 */
	private final double thetaEpsilon( double position ) {
		// Example: theta 0.8, position -1 and epsilon 0.1 give -0.8 - 0.1 = -0.9.
		double _theta = theta * position;
		return _theta - epsilon;
	}

	/**
	 Gets &beta;<sub>2</sub> in relation to Schallquellenposition.
	 @param position Schallquellenposition
	 @return &beta;<sub>2</sub>
	 */
	public final double b2( double position ) {
		// All inputs are set before each query because this solver instance serves every b2 call.
		b2Solver.setA( distance );
		b2Solver.setTheta( theta );
		b2Solver.setEpsilon( epsilon );
		return b2Solver.getB2( position );
	}

	public final double getAlphaLeft() {
		return mics[0].getAlpha();
	}

	public final double getAlphaRight() {
		return mics[1].getAlpha();
	}

	public final StereoDouble getAlpha() {
		return new StereoDouble( mics[0].getAlpha(), mics[1].getAlpha() );
	}

	public final void setAlphaLeft( double alpha ) {
		mics[0].setAlpha( alpha );
	}

	public final void setAlphaRight( double alpha ) {
		mics[1].setAlpha( alpha );
	}

	public final void setAlpha( StereoDouble alpha ) {
		mics[0].setAlpha( alpha.left );
		mics[1].setAlpha( alpha.right );
	}

	MicModel getOtherMic( MicModel aMic ) {
		if ( aMic == mics[0] ) {
			return mics[1];
		}
		return mics[0];
	}

	private final double _getGLeft() {
		return mics[0].getG();
	}

	private final double _getGRight() {
		return mics[1].getG();
	}

	private final void _setGLeft( double v ) {
		mics[0].setG( v );
	}

	private final void _setGRight( double v ) {
		mics[1].setG( v );
	}

	public MicModel getMicLeft() {
		return mics[0];
	}

	public MicModel getMicRight() {
		return mics[1];
	}

	public final StereoDouble getG() {
		return new StereoDouble( mics[0].getG(), mics[1].getG() );
	}

	public final double b1( double position ) {

		// Loads g and alpha of both mics, plus theta and epsilon, into the shared solver, so the
		// result follows the current mic state.
		b1Solver.setG( _getGLeft(), _getGRight() );
		b1Solver.setAlpha( getAlphaLeft(), getAlphaRight() );
		b1Solver.setTheta( theta );
		b1Solver.setEpsilon( epsilon );

		return b1Solver.getB1( position );
	}

	public final double speakerPosition( double position ) {
		double b1 = b1( position );
		double b2 = b2( position );
		// Example: b1 30 and b2 50 give 0.8, while b1 80 and b2 40 give 1.2, which is clamped to
		// 1.
		return EDModel.limit( (b1 + b2) / 100, -1, 1 );
	}

	public final Object setB1( Point2D.Double aLevel ) {
		//categorize dragging left(alpha) or right(alpha)
		//if its the one, keep it the same, set the other to its value

		boolean changeLeft = aLevel.x < -0.5;
		boolean changeRight = aLevel.x > 0.5;
		// y is clamped to -100..100 and then cut to an integer; for example, -30.7 becomes -30.
		double b1 = (int) EDModel.limit( aLevel.y, -100.0, 100.0 );

		double oldB1Left = b1Left;
		double oldB1Right = b1Right;

		//changeLeft
		if ( changeLeft ) {
			// Left is limited to -100..0; when coupled, -30 on the left sets the right to 30.
			b1Left = EDModel.limit( b1, -100.0, 0 );
			if ( coupled )
				b1Right = -b1Left;
			//change not necessary if !coupled
		}

		//changeRight
		else if ( changeRight ) {
			b1Right = EDModel.limit( b1, 0, 100.0 );
			if ( coupled )
				b1Left = -b1Right;
			//change not necessary if !coupled
		}

		//if left and right change so that left > right, set the changing one to the non-changing one
		if ( b1Left > b1Right ) {
			if ( changeLeft )
				b1Left = b1Right;
			else
				if ( changeRight )
					b1Right = b1Left;
		}

		double alphaLeft;
		double alphaRight;

		//0/0 alpha = -epsilon
		if ( (Math.abs( b1Left ) < 0.001) && (Math.abs( b1Right ) < 0.001) ) {
			setAlphaLeft( -epsilon );
			setAlphaRight( -epsilon );
		}
		else {
			b1ReverseSolver.setTheta( theta );
			b1ReverseSolver.setEpsilon( epsilon );
			b1ReverseSolver.setG( _getGLeft(), _getGRight() );
			b1ReverseSolver.setB1( b1Left, b1Right );
			try {
				alphaLeft = b1ReverseSolver.getAlphaLeft();
				alphaRight = b1ReverseSolver.getAlphaRight();

				// The angles are applied only if both mics accept them; otherwise the mics and the
				// b1 values stay unchanged.
				if (mics[0].isAlphaAllowed(alphaLeft) && mics[1].isAlphaAllowed(alphaRight)) {
					setAlphaLeft( alphaLeft );
					setAlphaRight( alphaRight );
				}
				else {
					b1Left = oldB1Left;
					b1Right = oldB1Right;
					System.out.println("StereoMicModel: can not set b1");
					changed();
				}
			}
			catch (DoesNotComputeException e) {
				// A failed solve restores both b1 values and notifies observers.
				System.out.println("b1ReverseSolver failed to compute alpha:"+e);
				b1Left = oldB1Left;
				b1Right = oldB1Right;
				changed();
			}
		}
		return null;
	}

	public final Object setB2( Point2D.Double aTime ) {
		// Unlike setB1, any x below 0 selects the left side and every other x selects the right.
		double b2 = (int) EDModel.limit( aTime.y, -100.0, 100.0 );
		boolean changeLeft = aTime.x < 0.0;
		boolean keepWhichSide;

		if ( changeLeft ) {
			keepWhichSide = false;	//keep right, set left
			// The left b2 may only be 0 or negative, so a positive request on the left, such as
			// 20, becomes 0.
			if ( b2 <= 0.0 ) {
				b2Left = b2;
			}
			else {
				b2Left = 0.0;
			}
			if ( coupled ) {
				b2Right = -b2Left;
			}
			//above 45° a zero on one side zeroes the other side too
			if (theta >  Math.PI/4 && b2Left == 0.0) {
				b2Right = 0.0;
			}

		}
		else {
			keepWhichSide = true;	//keep left, set right
			if ( b2 >= 0.0 ) {
				b2Right = b2;
			}
			else {
				b2Right = 0.0;
			}
			if ( coupled ) {
				b2Left = -b2Right;
			}
			//above 45° a zero on one side zeroes the other side too
			if (theta >  Math.PI/4 && b2Right == 0.0) {
				b2Left = 0.0;
			}
		}

		// The reverse solver receives the b1 values from the last setB1, both b2 values and which
		// side to hold fixed.
		b2ReverseSolver.setCoupled( coupled );
		b2ReverseSolver.setTheta( theta );
		b2ReverseSolver.setG( _getGLeft(), _getGRight() );
		b2ReverseSolver.setB1( b1Left, b1Right );
		b2ReverseSolver.setB2( b2Left, b2Right );
		b2ReverseSolver.setKeepWhichSide( keepWhichSide );

		double oldDistance = distance;
		double oldEpsilon = epsilon;
		try {
			// distance and epsilon are written before the alphas are checked, so the saved copies
			// are needed to roll back.
			distance = b2ReverseSolver.getA();
			epsilon = b2ReverseSolver.getEpsilon();
			double alphaLeft = b2ReverseSolver.getAlphaLeft();
			double alphaRight = b2ReverseSolver.getAlphaRight();
			// If either mic rejects its angle, the saved distance and epsilon are put back and the
			// mics keep their previous alphas.
			if (mics[0].isAlphaAllowed(alphaLeft) && mics[1].isAlphaAllowed(alphaRight)) {
				setAlphaLeft( alphaLeft );
				setAlphaRight( alphaRight );
			}
			else {
				distance = oldDistance;
				epsilon = oldEpsilon;
				System.out.println("StereoMicModel: can not set b2, would limit alpha");
			}
		}
		catch (DoesNotComputeException e) {
			System.out.println("StereoMicModel.setB2: B2ReverseSolver failed:"+e.getMessage());
			distance = oldDistance;
			epsilon = oldEpsilon;
			changed();
		}
		// Observers are notified on every path, including after a rollback.
		changed();
		return null;
	}

	public void saveToProperties(Properties properties, String prefix) {
		// Keys are the prefix plus a, theta, epsilon and coupled; each mic writes its own values
		// under the prefix plus mic.left. or mic.right.
		EDProperties.setProperty(properties, prefix+"a", distance);
		EDProperties.setProperty(properties, prefix+"theta", theta);
		EDProperties.setProperty(properties, prefix+"epsilon", epsilon);
		EDProperties.setProperty(properties, prefix+"coupled", coupled);
		mics[0].saveToProperties(properties, prefix+"mic.left.");
		mics[1].saveToProperties(properties, prefix+"mic.right.");
	}

	public void loadFromProperties(Properties properties, String prefix) {
		// Values are assigned directly, without the limits the setters apply, and observers are
		// told once at the end.
		distance = EDProperties.getDoubleProperty(properties, prefix+"a");
		theta = EDProperties.getDoubleProperty(properties, prefix+"theta");
		epsilon = EDProperties.getDoubleProperty(properties, prefix+"epsilon");
		coupled = EDProperties.getBooleanProperty(properties, prefix+"coupled");
		mics[0].loadFromProperties(properties, prefix+"mic.left.");
		mics[1].loadFromProperties(properties, prefix+"mic.right.");
		changed();
	}

	/**
	 * The boxed forms of the numeric queries unwrap the argument and box the result.
	 */
	public final Double thetaEpsilon( Double position ) {
		return new Double( thetaEpsilon( position.doubleValue() ) );
	}

	public final Double b1( Double position ) {
		return new Double( b1( position.doubleValue() ) );
	}

	public final Double b2( Double position ) {
		return new Double( b2( position.doubleValue() ) );
	}

	public final Double speakerPosition( Double position ) {
		return new Double( speakerPosition( position.doubleValue() ) );
	}

	//#####properties######
	public Double getThetaDeg() {
		double theta = getTheta();
		// Converts radians to degrees; for example, pi/4 gives 45.
		double thetaDeg = theta * 180 / Math.PI;
		return new Double( thetaDeg );
	}

	public Double getEpsilonDeg() {
		double epsilon = getEpsilon();
		double epsilonDeg = epsilon * 180 / Math.PI;
		return new Double( epsilonDeg );
	}

	public void setThetaDeg( Double value ) {
		double thetaDeg = value.doubleValue();
		double theta = thetaDeg / 180 * Math.PI;
		setTheta( theta );
		return;
	}

	public void setEpsilonDeg( Double value ) {
		double epsilonDeg = value.doubleValue();
		double epsilon = epsilonDeg / 180 * Math.PI;
		setEpsilon( epsilon );
		return;
	}

	public void setDistance( Double value ) {
		double distance = value.doubleValue();
		setDistance( distance );
		return;
	}

	public void setB1LeftPercent( Double value ) {
		double v = value.doubleValue();
		// x = -1 routes to the left branch of setB1, and y is negated so that a percent of 30
		// becomes a b1 of -30.
		Point2D.Double point = new Point2D.Double( -1, -v );
		setB1( point );
		return;
	}

	public void setB1RightPercent( Double value ) {
		double v = value.doubleValue();
		Point2D.Double point = new Point2D.Double( 1, v );
		setB1( point );
		return;
	}

	public void setB2LeftPercent( Double value ) {
		double v = value.doubleValue();
		// x = -1 selects the left side; the negation lets a positive percent reach the left, where
		// b2 must be 0 or below.
		Point2D.Double point = new Point2D.Double( -1, -v );
		setB2( point );
		return;
	}

	public void setB2RightPercent( Double value ) {
		double v = value.doubleValue();
		Point2D.Double point = new Point2D.Double( 1, v );
		setB2( point );
		return;
	}

	public Double getB1LeftPercent() {
		// The left-edge b1 is negated for display; the zero check keeps 0.0 from turning into
		// -0.0.
		double v = b1( -1.0 );
		if ( v != 0.0 ) {
			v = -v;
		}
		return new Double( v );
	}

	public Double getB1RightPercent() {
		double v = b1( 1.0 );
		return new Double( v );
	}

	public Double getB2LeftPercent() {
		// Negated like the left b1, with the same zero check.
		double v = b2( -1.0 );
		if ( v != 0.0 ) {
			v = -v;
		}
		return new Double( v );
	}

	public Double getB2RightPercent() {
		double v = b2( 1.0 );
		return new Double( v );
	}

	public Double getAlphaLeftDeg() {
		double value = getAlphaLeft();
		double valueDeg = value * 180 / Math.PI;
		return new Double( valueDeg );
	}

	public Double getAlphaRightDeg() {
		double value = getAlphaRight();
		double valueDeg = value * 180 / Math.PI;
		return new Double( valueDeg );
	}

	public void setAlphaLeftDeg( Double aValue ) {
		double valueDeg = aValue.doubleValue();
		double value = valueDeg / 180 * Math.PI;
		setAlphaLeft( value );
	}

	public void setAlphaRightDeg( Double aValue ) {
		double valueDeg = aValue.doubleValue();
		double value = valueDeg / 180 * Math.PI;
		setAlphaRight( value );
	}

	public Double getGLeft() {
		double v = _getGLeft();
		return new Double( v );
	}

	public Double getGRight() {
		double v = _getGRight();
		return new Double( v );
	}

	public void setGLeft( Double value ) {
		double v = value.doubleValue();
		_setGLeft( v );
	}

	public void setGRight( Double value ) {
		double v = value.doubleValue();
		_setGRight( v );
	}
}
