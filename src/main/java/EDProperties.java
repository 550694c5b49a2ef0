import java.util.Properties;

public class EDProperties {
    
    /**
     * Throws NumberFormatException for non-numeric text and NullPointerException when the key is
     * missing.
     */
    public static double getDoubleProperty(
        Properties properties, 
        String key
    ) {
        Object o = properties.getProperty(key);
        Double v = new Double((String) o);
        double result = (double) v;
        return result;
    }

    /**
     * True only for "true" in any case; a missing key or any other text gives false.
     */
    public static boolean getBooleanProperty(
        Properties properties, 
        String key
    ) {
        Object o = properties.getProperty(key);
        Boolean v = new Boolean((String) o);
        boolean result = (boolean) v;
        return result;
    }

    public static void setProperty(
        Properties properties,
        String key,
        double v
    ) {
        String value = Double.toString(v);
        properties.setProperty(key, value);

    }

    public static void setProperty(
        Properties properties,
        String key,
        boolean v
    ) {
        String value = Boolean.toString(v);
        properties.setProperty(key, value);

    }

}
