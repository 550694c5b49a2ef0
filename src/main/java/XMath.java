/**
 * Static numeric helpers: a base-10 logarithm via a ratio of natural logs, a sign that maps zero
 * and NaN to +1, squaring, and clamping into [min, max], which throws ArithmeticException when min
 * exceeds max.
 */
public class XMath
{
  public static final double log10(double x)
  {
    return (Math.log(x)/Math.log(10.0D));
  }
  
  
  public static final double sign(double x)
  {
    double sign;
    
    if(x < 0) sign = -1.0D;
    else      sign = 1.0D;
    
    return sign;
  }
  
  public static final double quadrat(double x)
  {
    return (x*x);
  }
 
 
  public static double limit(double value, double min, double max)
  {
    if(min > max)
    {
      throw new ArithmeticException("can not limit: lower limit above upper limit");
    }
    
    if(value < min)
      value = min;
    else if(value > max)
      value = max;
    return value;    
  }
}
