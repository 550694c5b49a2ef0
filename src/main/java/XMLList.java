/*
 * Writes a Dictionary tree as tagged text. toString() starts at the stored dictionary, and the
 * Object overload routes each value by its runtime type to the Number, Boolean, Vector or
 * Dictionary writer, recursing through nested vectors and dictionaries. Any other value, such as a
 * String, is wrapped in OBJECT tags using its own toString.
 */
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * class for compatibility to Cocoa's property lists (Plists). 
 */
public class XMLList extends PropertyList implements Plist
{
  Dictionary dict;
  
  public XMLList()
  {
  }
  
  public XMLList(Dictionary aDict)
  {
    setDict(aDict);
  }
  
  public XMLList(String aString)
  {
    fromString(aString);
  }
  
  public void setDict(Dictionary aDict)
  {
    dict = aDict;
  }
  
  public Dictionary getDictionary()
  {
    return dict;
  }  
  
  public void fromString(String aString)
  {
    dict = new Hashtable();
  }

  public String toString()
  {
    // dict is declared as Dictionary, so the Dictionary overload is chosen, and dict must be set
    // before this is called.
    String s = toString(dict);
    return s;
  }
  
  private static String toString(java.lang.Number number)
  {
    StringBuffer stringBuffer;
    
    stringBuffer = new StringBuffer();
    
    stringBuffer.append("<NUMBER>");
    stringBuffer.append(number.toString());
    // Unlike BOOLEAN, no newline follows, so a number stays on the same line as its VALUE tags.
    stringBuffer.append("</NUMBER>");    
    
    return stringBuffer.toString();
  }
  
  private static String toString(Boolean number)
  {
    StringBuffer stringBuffer;
    
    stringBuffer = new StringBuffer();
    
    stringBuffer.append("<BOOLEAN>");
    stringBuffer.append(number.toString());
    stringBuffer.append("</BOOLEAN>\n");
    
    return stringBuffer.toString();
  }
  
  private static String toString(Object object)
  {
    StringBuffer stringBuffer;
    
    stringBuffer = new StringBuffer();
    
    // Overloads are bound at compile time, so these checks and casts are what route a value to its
    // typed writer; without a cast, the call would come back into this method.
    if(object instanceof java.lang.Number)
    {
      return toString((java.lang.Number)object);
    }
    else if(object instanceof Boolean)
    {
      return toString((Boolean)object);
    }
    else if(object instanceof java.util.Vector)
    {
      return toString((java.util.Vector)object);
    }
    else if(object instanceof Dictionary)
    {
      return toString((Dictionary)object);
    }
    else
    {
      System.out.println("dieses verkackte object is ein " + object.getClass().getName());
      // attach value
      stringBuffer.append("<OBJECT>");
      stringBuffer.append(object.toString());
      stringBuffer.append("</OBJECT>\n");
    }
    return stringBuffer.toString();
  }
  
  /**
   * String representation of a dictionary.
   */
  private static String toString(Dictionary dict)
  {
    Enumeration enumeration;
    StringBuffer stringBuffer;
    
    // Entry order follows the dictionary's key enumeration, which a Hashtable does not fix.
    enumeration = dict.keys();

    stringBuffer = new StringBuffer();
    
    stringBuffer.append("<DICTIONARY>\n");
    
    while(enumeration.hasMoreElements())
    {
      Object value;
      
      // Keys must be Strings; any other key throws ClassCastException.
      String key = (String)enumeration.nextElement();
      value = dict.get(key);
      
      // For example, {"gain" → 3} gives <DICTIONARY>, <DICTIONARY_ENTRY>, <KEY>gain</KEY>,
      // <VALUE><NUMBER>3</NUMBER></VALUE> and the closing tags, each on its own line.
      stringBuffer.append("<DICTIONARY_ENTRY>\n"); 
      // attach key
      stringBuffer.append("<KEY>");
      stringBuffer.append(key);
      stringBuffer.append("</KEY>\n");
      
      // attach value:
      stringBuffer.append("<VALUE>");
      stringBuffer.append(toString(value)); // be recursive.
      stringBuffer.append("</VALUE>\n"); 
      
      stringBuffer.append("</DICTIONARY_ENTRY>\n"); 
    }
    stringBuffer.append("</DICTIONARY>\n");

    return stringBuffer.toString();
  }
    
  /**
   * String representation of a vector.
   */
  private static String toString(java.util.Vector vec)
  {
    Enumeration enumeration;
    StringBuffer stringBuffer;

    enumeration = vec.elements();
    stringBuffer = new StringBuffer();
    
    stringBuffer.append("<VECTOR>\n");
    
    // Elements follow one another with no wrapper per item; an empty vector yields just the two
    // VECTOR tags.
    while(enumeration.hasMoreElements())
    {
      Object value;
      value = enumeration.nextElement();
      stringBuffer.append(toString(value)); 
    }
    
    stringBuffer.append("</VECTOR>\n");

    return stringBuffer.toString();
  }
  
  
}
