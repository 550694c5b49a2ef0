/**
 * Checked exception that carries only a message string.
 */
public class DoesNotComputeException extends Exception {
    public DoesNotComputeException(String s) {
        super(s);
    }
    
}
