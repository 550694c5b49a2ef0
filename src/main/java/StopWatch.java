/*
 * Measures wall-clock milliseconds since the last start() and prints labelled lap times. The
 * generation number counts the starts, so a line reads like Load(2):parse:15.
 */
import java.util.Date;

public class StopWatch 
{
  private String   description;
  private long     start;
  private int      generation;
  
  
  public StopWatch(String desc) 
  {
    description = desc;
    generation = 0;
  }
  
  public synchronized long getNow()
  {
    long now;  
    Date date = new Date();
    now = date.getTime();
    return now;
  }
  
  public synchronized void start()
  {
    start = getNow();
    generation++;
  }
  
  public synchronized long getMsSinceStart()
  {
    long msSinceStart;
    long now;
  
    now = getNow();
    // Before any start(), start is 0, so this returns milliseconds since the epoch.
    msSinceStart = now - start;  
    return msSinceStart;
  }
  
  public synchronized void printLapTime(String desc)
  {
    System.out.println(description + "(" + generation + "):" + desc + ":" + getMsSinceStart());  
  }
  
}
