/*
 * Static helpers that store doubles and booleans in a Properties table as strings and parse them
 * back.
 */
import java.util.Properties;

public class EDProperties {
    
    public static double getDoubleProperty(
        Properties properties, 
        String key
    ) {
        String value = properties.getProperty(key);
        // A missing key yields null here, and parseDouble then throws NullPointerException; text
        // such as "abc" throws NumberFormatException.
        return Double.parseDouble(value);
    }

    public static boolean getBooleanProperty(
        Properties properties, 
        String key
    ) {
        String value = properties.getProperty(key);
        // Only "true", in any letter case, gives true; a missing key or any other text gives
        // false.
        return Boolean.parseBoolean(value);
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
