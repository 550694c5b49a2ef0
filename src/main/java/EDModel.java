/*
 * An Observable model base: views observe it and are told of each change through changed. It also
 * offers a clamping helper.
 */
import java.util.Observable;

public class EDModel
    extends Observable {
    boolean  blockUpdates;
    public void changed() {
        // Without setChanged, notifyObservers would return without telling any observer.
        setChanged();
        notifyObservers(null);
    }
    public void blockUpdates(boolean flag) {
        blockUpdates = flag;
    }
    /**
     * Clamps into [min, max]; e.g. limit(12, 0, 10) gives 10 and limit(-3, 0, 10) gives 0.
     */
    public static double limit(double value, double min, double max){
        if (min > max) {
            throw new ArithmeticException(
                "can not limit: lower limit above upper limit"
            );
        }
        if (value < min) {
            value = min;
        }
        else if (value > max) {
            value = max;
        }
        return value;
    }
}
