/*
 * Reads and writes a named double property of any object by reflection. The constructor looks up a
 * public getter "get" + Name with no parameters and a setter "set" + Name taking one Double, so a
 * missing method fails at construction. A failed get throws IllegalStateException, while a failed
 * set only prints the error.
 */
import java.lang.reflect.Method;

public class DoubleAccessor {
    String propertyName;
    Object object;
    Method getMethod;
    Method setMethod;
    
    public DoubleAccessor(Object anObject, String aPropertyName) {
        propertyName = aPropertyName;
        object = anObject;
        Class aClass = object.getClass();
        String ucProp = uppercaseFirstChar(propertyName);

        try {            
            // A failed lookup fails here, not at the first get or set.
            getMethod = aClass.getMethod("get" + ucProp, null);
        } catch (Exception ex) {
            throw new IllegalArgumentException("DoubleAccessor:" + ex, ex);
        }
        
        Class[] setsig = new Class[1];
        // The setter must take a boxed Double, so a setter declared with a primitive double
        // parameter is not found.
        setsig[0] = Double.class;
        try {
            setMethod = aClass.getMethod("set" + ucProp, setsig);
        } catch (Exception ex) {
            throw new IllegalArgumentException("DoubleAccessor:" + ex, ex);
        }        
    }
    
    private String uppercaseFirstChar(String aString) {
        char[] chars = aString.toCharArray();
        // Clearing bit 5 uppercases an ASCII lowercase letter, for example 'd' (0x64) to 'D'
        // (0x44). An empty name throws ArrayIndexOutOfBoundsException.
        chars[0] = (char)(chars[0] & ~32);
        return new String(chars);
    }
    
    public double get() {
        Void[] args = new Void[0];
        Double result = null;
        try {
            result = (Double) getMethod.invoke(object, args);
        } catch (Exception ex) {
            throw new IllegalStateException("DoubleAccessor:" + ex, ex);
        }
        // A getter that returns null fails here with a NullPointerException when unboxed.
        return result.doubleValue();
    }
    
    public void set(double value) {
        Double[] args = new Double[1];
        args[0] = new Double(value);
        try {
            setMethod.invoke(object, args);
        } catch (Exception ex) {
            // The error is printed to standard output and swallowed, so the caller cannot tell
            // that the property did not change.
            System.out.println("DoubleAccessor:" + ex);
        }
    }

}
