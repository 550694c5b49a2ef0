/**
 * Holds a lower and an upper limit fixed at construction and passes each value with them to
 * XMath.limit.
 */
public class EDLimiter {

    private double lowerLimit;
    private double upperLimit;
    
    public EDLimiter(double aLowerLimit, double anUpperLimit) {
        lowerLimit = aLowerLimit;
        upperLimit = anUpperLimit;
    }
    
    double limit(double value) {
        return XMath.limit(value, lowerLimit, upperLimit);
    }
    
}
