/*
 * Wraps a java.util.Dictionary and renders it as text: each key = value; pair inside braces, with
 * Vector values as parenthesized lists and numbers, booleans and other objects through their own
 * toString.
 */
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Mutable property list
 */

public class PropertyList implements Plist {
    /**
     * Mutable dictionary holding values 
     */
    Dictionary dict;

    /**
     * Leaves dict null, so toString needs setDict or fromString to have run first.
     */
    public PropertyList() {
        super();
    }

    public PropertyList(Dictionary aDict) {
        setDict(aDict);
    }

    public PropertyList(String aString) {
        super();
        fromString(aString);
    }

    public void setDict(Dictionary aDict) {
        dict = aDict;
    }
    public Dictionary getDictionary() {
        return dict;
    }
    public void fromString(String aString) {
        dict = new Hashtable();
    }
    public String toString() {
        String string = toString(dict);
        return string;
    }
    
    private static String toString(Number number) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(number.toString());
        return stringBuffer.toString();
    }

    private static String toString(Boolean number) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(number.toString());
        return stringBuffer.toString();
    }

    /**
     * Values reach here with static type Object, so the overload is picked by instanceof; a nested
     * Dictionary is not matched and is printed by its own toString.
     */
    private static String toString(Object object) {
        if (object instanceof Number) {
            return toString((Number)object);
        } else if (object instanceof Boolean) {
            return toString((Boolean)object);
        } else if (object instanceof Vector) {
            return toString((Vector)object);
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(object.toString());
            return stringBuffer.toString();
        }
    }
    private static String toString(Dictionary dict) {
        StringBuffer stringBuffer = new StringBuffer();
        // Key order follows the dictionary's enumeration, which for a Hashtable is unspecified; a
        // key that is not a String throws ClassCastException.
        Enumeration enumeration = dict.keys();
        stringBuffer.append("{\n");
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            Object value = dict.get(key);
            stringBuffer.append(key + " = ");
            stringBuffer.append(toString(value));
            stringBuffer.append(";\n");
        }
        // For example, a dictionary mapping a to 1 renders as "{\na = 1;\n};".
        stringBuffer.append("};");
        return stringBuffer.toString();
    }
    private static String toString(Vector vec) {
        StringBuffer stringBuffer = new StringBuffer();
        Enumeration enumeration = vec.elements();
        stringBuffer.append("(\n");
        while (enumeration.hasMoreElements()) {
            Object value = enumeration.nextElement();
            stringBuffer.append(toString(value));
            // Every element, the last included, is followed by a comma and newline, e.g. [1, true]
            // gives "(\n1,\ntrue,\n)".
            stringBuffer.append(",\n");
        }
        stringBuffer.append(")");
        return stringBuffer.toString();
    }
}
