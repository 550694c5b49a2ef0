/*
 * Finds, for a stereo microphone pair, the two angles phi at which a measure b, built from the
 * level difference and time difference between the microphones, reaches -100 and +100, and hands
 * them out as Phi objects. The instance observes the StereoMicModel: update copies the pair's
 * parameters and marks the results stale, and phiLR calls compute, which recomputes both angles
 * only after such a change. Each angle comes from phi(x), a Newton search for b(phi) = x from a
 * series of start angles, bounded by a cancellation angle. When that fails, findMaxPhi looks for
 * the extremum of b using f_ and f__, with phiRegulaFalsi as a further attempt.
 */
import java.util.Observable;
import java.util.Observer;

public class PhiSolver extends EDModel implements Observer {
	StereoMicModel model;
	private double gL;

	private double kL;

	private double gR;

	private double kR;

	private double alpha;

	private double beta;

	private double a;

	private double epsilon;

	private double theta;

	boolean changed;

	Phi phiLeft;

	Phi phiRight;
	
	/** koeffitienten zur berechnung von b (pegeldifferenz) */
	static final double k4 = 1.729349547e-4;
	static final double k3 = -0.004932667935;
	static final double k2 = -0.148524986;
	static final double k1 = 8.818633059;
	/** koeffitienten zur berechnung von b (laufzeitdifferenz) */
	static final double l4 = 21.09008323;
	static final double l3 = -61.29314985;
	static final double l2 = 17.09902845;
	static final double l1 = 107.7486802;
	/** geschwindigkeit des schalls */
	static final double c = 34.3;
	static final double log10 = Math.log(10);
	
	public PhiSolver(StereoMicModel aModel) {
		model = aModel;
		model.addObserver(this);
		// Loads the parameters once at construction, so the first phiLR finds changed set and
		// computes from real values.
		update(null, null);
	}
	
	public synchronized void update(Observable o, Object arg) {
		MicModel micLeft = model.getMicModel(0);
		MicModel micRight = model.getMicModel(1);

		epsilon = model.getEpsilon();

		theta = model.theta();

		// Direktivitätsparameter: g links/rechts, k links/rechts

		gL = micLeft.getG();
		kL = micLeft.getK();
		gR = micRight.getG();
		kR = micRight.getK();

		// Beide Richtungswinkel

		alpha = micLeft.getAlpha();
		beta = micRight.getAlpha();

		a = model.getDistance();
		// Only marks the results stale; the costly search runs later in compute, at most once per
		// change.
		changed = true;
	}

	private synchronized void compute() {
		if (changed) {
			// The targets -100 and +100 select the left and right side, and the sign of x also
			// sets the search direction in phi.
			phiLeft = phi(-100.);
			phiRight = phi(100.);
			changed = false;
		}
	}

	/**
	 * berechnet b aus den Aufnhamecharakteristiken der mikrofone
	 */
	private double b(double phi) {
		// Pattern values of the right and left microphone at angle phi, each k + g·cos(aim − phi).
		double sR = kR + gR * Math.cos(beta - phi);
		double sL = kL + gL * Math.cos(alpha - phi);

		// Level difference in dB, 20·log10(sR/sL); equal pattern values give 0, a zero ratio gives
		// -Infinity and a negative ratio gives NaN.
		double dL = 20. * Math.log(sR / sL) / log10;
		double dt = a * Math.sin(phi) / c;	
		
		double absDL = Math.abs(dL);
		double absDT = Math.abs(dt);
		// Each difference goes through a quartic with no constant term in its absolute value and
		// then gets its sign back, so b is odd in dL and in dt; dL = 0 and dt = 0 give b = 0.
		double b = (k4 * absDL * absDL * absDL * absDL 
					+ k3 * absDL * absDL * absDL 
					+ k2 * absDL * absDL 
					+ k1 * absDL)
				* XMath.sign(dL)
				+(l4 * absDT * absDT * absDT * absDT 
					+ l3 * absDT * absDT * absDT 
					+ l2 * absDT * absDT 
					+ l1 * absDT)
				* XMath.sign(dt);

		return b;
	}

	/** berechnet das >>phi<<, welches in der mitte zwischen den maxima liegt */
	private Phi phi(double x) {
		// φ wird durch ein iteratives verfahren (newton) bestimmt
		
		/**
		 * sonderfall: koinzidente mikrofone mit gleicher ausrichtung
		 */
		if(a == 0. && alpha==beta) {
			// Coincident microphones aimed alike leave no difference to solve for, so the shared
			// aim plus epsilon is returned.
			return new Phi(alpha + epsilon, 100.);
		} 
		
		double e = 1e-10;
		double sign = XMath.sign(x);
		double phi = 0;
		double phi_ = 0;
		double f_=0;
		
		// acos(1 − 1/g) is the offset at which the code takes the pattern to cancel; for example g
		// = 1 gives π/2, so alpha = 0 with x < 0 gives ausLinks = −π/2. For g below 0.5 the
		// argument is under −1 and acos yields NaN.
		double ausLinks = sign * Math.acos(1. - 1. / gL) + alpha;
		double ausRechts = sign * Math.acos(1. - 1. / gR) + beta;
		/**
		 * Winkel des auslöschungspunktes, ueber den die suche nicht hinausgehen darf
		 */
		double ausloeschungswinkel;
		if(x<0) {//φ soll negativ werden
			// Of the two cancellation angles, the one nearer zero on the search side is kept: max
			// for the negative direction, min for the positive one. If either angle is NaN, the
			// result is NaN and every later bound comparison is false, so no bound applies.
			ausloeschungswinkel = Math.max(ausLinks, ausRechts);
		} else {
			ausloeschungswinkel = Math.min(ausLinks, ausRechts);
		}
    // Startwinkel der Suche
    double phiStart = 0;
    // The left search starts at the left aim when that aim is positive, and the right search
    // starts at the right aim when it is negative; otherwise both start at 0.
    if(x<0 && alpha>0) {
      phiStart = alpha;
    }
    if(x>0 && beta<0) {
      phiStart = beta;
    }
    int i;
    // Start angles step by π/100 away from phiStart in the direction of x until |phi0| reaches π,
    // which gives 100 starts when phiStart is 0.
    for (double phi0 = phiStart; Math.abs(phi0) < Math.PI; phi0 += sign
				* Math.PI / 100.) {
  		phi = phi0;
  		// Newton iteration on f(phi) = b(phi) − x, with at most 50 steps per start angle.
  		for (i = 0; i < 50; i++) {
  			double sR = kR + gR * Math.cos(beta - phi);
  			double sL = kL + gL * Math.cos(alpha - phi);
  
  			// φ' is:
  			double sR_ = gR * Math.sin(beta - phi);
  			double sL_ = gL * Math.sin(alpha - phi);
  
  			double dL = 20. * Math.log(sR / sL) / log10;
  			// Derivative of dL, 20/ln10 · (sR'/sR − sL'/sL), written over a common denominator.
  			double dL_ = 20. * (sL * sR_ - sR * sL_) / (log10 * sL * sR);
  
  			double dt = a * Math.sin(phi) / c;
  			double dt_ = a * Math.cos(phi) / c;
  			
  			double absDL = Math.abs(dL);
  			double absDT = Math.abs(dt);
  			
  			/** Funktion, deren Nullstelle nun gefunden werden soll */
  			double f = (k4 * absDL * absDL * absDL * absDL + k3
  					* absDL * absDL * absDL + k2 * absDL * absDL + k1 * absDL)
  					* XMath.sign(dL)
  					+ (l4 * absDT * absDT * absDT * absDT 
  							+ l3 * absDT * absDT * absDT 
  							+ l2 * absDT * absDT 
  							+ l1 * absDT) * XMath.sign(dt) 
  					-x;
  			
  			// f' is
  			double fdL_ = dL_
  					* (k4 * 4 * absDL * absDL * absDL 
  							+ k3 * 3 * absDL * absDL 
  							+ k2 * 2 * absDL + k1);
  			double fdt_ = dt_
  					* (l4 * 4 * absDT * absDT * absDT 
  							+ l3 * 3 * absDT * absDT 
  							+ l2 * 2 * absDT
  							+ l1);
  			// By the chain rule, p(|u|)·sign(u) has the derivative p'(|u|)·u', so the signs drop
  			// out of both terms.
  			f_ = fdL_ + fdt_;
  			// A zero, NaN or negative slope ends this start, so only crossings where b rises with
  			// phi are accepted.
  			if (f_ == 0 || f != f || f_!=f_|| f_<0) {
			    break;
  			}
  			phi_ = phi - f / f_;
  			
  			// A step past the cancellation angle abandons this start, and the outer loop tries the
  			// next start angle.
  			if( (x<0 && phi_<ausloeschungswinkel)  || (x>0 && phi_>ausloeschungswinkel) ) {
	        // keine gute nullstelle gefunden, wird verworfen..
	        break;
  			}

  			// The search has converged when the step is below 1e-10; the value returned is the
  			// current phi, not phi_.
  			if (Math.abs(phi - phi_) < e) {
  				if(a > 0) {
  					// With spaced microphones the result is clamped to ±π/2.
  					phi = XMath.limit(phi, -Math.PI/2, Math.PI/2);
  				}
  				// A directly solved angle is reported with 100 as its second value.
  				return new Phi(phi + epsilon, 100.);
  			}

  			phi = phi_;
  		}
  	}
		// keine nullstelle gefunden: maximum von f suchen
		try {
			// Reached only when no start converged; the extremum of b on this side is used
			// instead.
			Phi maxPhi = findMaxPhi(x, phiStart, ausloeschungswinkel);
			return maxPhi;
		} catch (ArithmeticException ex) {
 			System.out.println("not found phi(" + x + "):" + ex);
			// dann den auslöschungswinkel der gegenseite nehmen
  		if(x<0) {
  			// Last resort: the cancellation angle of the opposite microphone, for example
  			// ausRechts for the left side.
  			phi = ausRechts;
  		} else {
  			phi = ausLinks;
  		}
  		
			if(a > 0) {
				phi = XMath.limit(phi, -Math.PI/2, Math.PI/2);
			}
			return new Phi(phi + epsilon, 100.);
		}
	}
	/** 
	 * findet das phi, bei welchem das muximum dieses feldes sich befindet 
	 */
	private final Phi findMaxPhi(double x, double phiStart, double ausloeschungswinkel) {
		// Runs Newton on f' = 0 with f'' as its slope; e1 is the convergence tolerance and e2 the
		// looser tolerance for the final fallback. Start angles step by π/10 from phiStart.
		double e1 = 1e-10;
		double e2 = 0.01;
		double sign = XMath.sign(x);
		double phi = 0;
		double phi3 = 0;
		double phi2 = 0;
		
		double f_ = 0;
		double f_2 = 0;
		int iterations = 50;
		
		boolean foundPhi = false;
		for (double phi0 = phiStart; Math.abs(phi0) < Math.PI; phi0 += sign
				* Math.PI / 10.) {
			phi = phi0;
			int i = 0;
			for (; i < iterations; i++) {

				// vorgaenger sichern
				f_2 = f_;
				
				f_ = f_(phi);
				double f__ = f__(phi);
				
				if (Math.abs(phi) > Math.PI) {
					break;
				}
				if (f__ == 0) {
					System.out.println("PhiSolver: falsches f__==0");
					break;
				}
				if(f_ != f_ || f__ != f__) {
					System.out.println("PhiSolver: falsches f__ oder f_: NaN");
					break;
				}
				// f'' zeigt in suchrichtung: kein maximum in dieser richtung
				if(XMath.sign(f__) == sign) {
					break;
				}
				
	      // neues phi bestimmen (newton auf f')
	      phi2 = phi - f_ / f__;
	      if( (x<0 && phi2<ausloeschungswinkel)  || (x>0 && phi2>ausloeschungswinkel) ) {
	        System.out.println("PhiSolver: phi jenseits des ausloeschungswinkels gefunden");
	        // keine gute nullstelle gefunden, wird verworfen..
	        break;
    	  }
	      if (Math.abs(phi - phi2) < e1) {
	        // The second value is b at the found angle, so it shows how far toward ±100 the
	        // measure gets, for example −80 on the left side.
	        return new Phi(phi2 + epsilon, b(phi2));
	      }
	      // phi3 keeps the previous iterate. phi2 and phi3 carry over across start angles and feed
	      // the regula falsi and the final tolerance check.
	      phi3 = phi;
	      phi = phi2;
		    
			}
			// i reaches iterations only when all 50 steps ran without a break or convergence.
			if(i >= iterations) {
			  // newton konvergiert nicht: mit regula falsi zwischen den letzten beiden werten versuchen
			  try {
  			  // phiRegulaFalsi throws unless f' has opposite signs at the two iterates; in that
  			  // case the loop goes on to the next start angle.
  			  phi = phiRegulaFalsi(phi2, phi3);
  			  System.out.println("PhiSolver: findMaxPhi: regulaFalsi found phi:"+phi);
  			  return new Phi(phi + epsilon, b(phi));
			  } catch (ArithmeticException ex) {
			    System.out.println("PhiSolver: regulaFalsi failed:"+ex);
			  }
			}
			
		}
		// After all starts, the last two iterates are accepted if they lie within 0.01 of each
		// other; otherwise the exception sends phi(x) to its last resort.
		if(Math.abs(phi2 -phi3)<e2) {
			// ungenaues ergebnis annehmen
			System.out.println("PhiSolver: findMaxPhi: phi2="+phi2+" phi3="+phi3+" not very exact:"+Math.abs(phi2 -phi3));
			return new Phi(phi + epsilon, b(phi));
		}
		throw new ArithmeticException("not found maxPhi");
	} 
  /** regula falsi fuer die nullstelle von f' */
  private double phiRegulaFalsi(double x1, double x2) {
    // Keeps a bracket [x1, x2] with f' of opposite signs and replaces the end whose f' has the
    // same sign as at the new point. It returns x1 once the bracket is narrower than 1e-5 and
    // throws after 50 steps.
    double e = 1e-5;
    
    double y1 = f_(x1);
    double y2 = f_(x2);
    for(int i=0; i<50; i++) {
      if(Math.abs(x1-x2)<e) {
        return x1;
      }
      // check f.bounds
      if( XMath.sign(y1) == XMath.sign(y2) ) {
        throw new ArithmeticException("regulaFalsi: Falsche Startwerte");
      }
      // formula for new x
      double x3 = x2 - y2 * ((x2 - x1) / (y2 - y1));
      double y3 = f_(x3);
      // improve bounds
      if (XMath.sign(y1) == XMath.sign(y3)) {
        x1 = x3;
        y1 = y3;
      } else {
        x2 = x3;
        y2 = y3;
      }    
    }
    throw new ArithmeticException("regulaFalsi: not found x1="+x1+" x2="+x2);
	}
	/** 
	 * funktion f(phi) - x, deren nullstelle gesucht wird
	 */
	private final double f(double x, double phi) {
    // Same b(phi) as in b, shifted by the target x.
    double sR = kR + gR * Math.cos(beta - phi);
    double sL = kL + gL * Math.cos(alpha - phi);

    double dL = 20. * Math.log(sR / sL) / log10;

    double dt = a * Math.sin(phi) / c;

    double absDL = Math.abs(dL);
    double absDT = Math.abs(dt);

    /** Funktion, deren Nullstelle nun gefunden werden soll */
    double f = (k4 * absDL * absDL * absDL * absDL + k3
        * absDL * absDL * absDL + k2 * absDL * absDL + k1 * absDL)
        * XMath.sign(dL)
        + (l4 * absDT * absDT * absDT * absDT 
            + l3 * absDT * absDT * absDT 
            + l2 * absDT * absDT 
            + l1 * absDT) * XMath.sign(dt) 
        -x;
    
    return f;
	}

	/** 
	 * erste ableitung von f nach phi
	 */
	private final double f_(double phi) {
    // Same derivative as inside the Newton loop of phi, here for a single phi.
    double sR = kR + gR * Math.cos(beta - phi);
    double sL = kL + gL * Math.cos(alpha - phi);

    // φ' is:
    double sR_ = gR * Math.sin(beta - phi);
    double sL_ = gL * Math.sin(alpha - phi);

    double dL = 20. * Math.log(sR / sL) / log10;
    double dL_ = 20. * (sL * sR_ - sR * sL_) / (log10 * sL * sR);

    double dt = a * Math.sin(phi) / c;
    double dt_ = a * Math.cos(phi) / c;
    
    // f' is
    double aDL = Math.abs(dL);
    double fdL_ = dL_
        * (k4 * 4 * aDL * aDL * aDL 
            + k3 * 3 * aDL * aDL 
            + k2 * 2 * aDL 
            + k1);
    double aDT = Math.abs(dt);
    double fdt_ = dt_
        * (l4 * 4 * aDT * aDT * aDT 
            + l3 * 3 * aDT * aDT 
            + l2 * 2 * aDT
            + l1);
    double f_ = fdL_ + fdt_;
    
    return f_;
	}
	
	/** 
	 * zweite ableitung von f nach phi
	 */
	private final double f__(double phi) {
    double sR = kR + gR * Math.cos(beta - phi);
    double sL = kL + gL * Math.cos(alpha - phi);

    // φ' is:
    double sR_ = gR * Math.sin(beta - phi);
    double sL_ = gL * Math.sin(alpha - phi);
    // φ'' is:
    double sL__ = -gL * Math.cos(alpha - phi); 
    double sR__ = -gR * Math.cos(beta - phi);

    double dL = 20. * Math.log(sR / sL) / log10;
    double dL_ = 20. * (sL * sR_ - sR * sL_) / (log10 * sL * sR);
    // Second derivative of dL, from the quotient rule applied to (sL·sR' − sR·sL')/(sL·sR).
    double dL__ = 20.*(sL*sL*sR*sR__ - sL*sL__*sR*sR - sL*sL*sR_*sR_ + sL_*sL_*sR*sR)/(log10*sL*sL*sR*sR); 
    
    //f''
    double b1__ = k4 * 4 * (dL*dL*dL*dL__ + 3*dL*dL*dL_*dL_) * XMath.sign(dL) 
                + k3 * 3 * (dL*dL*dL__ + 2*dL*dL_*dL_)
                + k2 * 2 * (dL*dL__ + 1*dL_*dL_) * XMath.sign(dL)
                + k1*(dL__);

    double dt = a * Math.sin(phi) / c;
    double dt_ = a * Math.cos(phi) / c;
    double dt__ = -a * Math.sin(phi) / c;

    // Same expansion for dt, where dt'' = −dt.
    double b2__ = l4 * 4 * (dt*dt*dt*dt__ + 3*dt*dt*dt_*dt_) * XMath.sign(dt) 
      + l3 * 3 * (dt*dt*dt__ + 2*dt*dt_*dt_)
      + l2 * 2 * (dt*dt__ + 1*dt_*dt_) * XMath.sign(dt)
      + l1*(dt__);
    
    double f__ = b1__ + b2__;
    
    return f__;
	}

	
	/**
	 * liefert das phi, welches in der mitte zwischen den maxima der rauschquelle <br> 
	 */
	public Phi phiLR(Double whereObj) { 
		// Unboxing throws a NullPointerException for a null argument.
		double where = whereObj;
		compute();
		// Zero selects the right side. The single Double parameter matches the signature that
		// PhiView looks up by reflection.
		if (where<0) {
			return phiLeft;
		} else {
			return phiRight;
		}
	}


  public final Double fL(Double x) {
    // f with the left target, boxed so the value can be reached through a method that takes one
    // Double.
    return new Double(f(-100, x.doubleValue()));
  }
  
  public final Double fR(Double x) {
    return new Double(f(100, x.doubleValue()));
  }
  
  public final Double f_(Double x) {
    return new Double(f_(x.doubleValue()));
  }
  public final Double f__(Double x) {
    return new Double(f__(x.doubleValue()));
  }
}
