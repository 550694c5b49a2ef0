/**
 * Parallel integer x and y arrays, both sized to length at construction.
 */
public class PolyLine {
    public int[] x;
    public int[] y;
    public int length;
    public PolyLine(int len) {
        x = new int[len];
        y = new int[len];
        length = len;
    }
}
