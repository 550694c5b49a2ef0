/*
 * Contract for objects held as a dictionary and convertible to and from strings.
 */
import java.util.Dictionary;

public abstract interface Plist {
  void setDict(Dictionary dict); 
  Dictionary getDictionary();
  void fromString(String str);
  String toString();
}
