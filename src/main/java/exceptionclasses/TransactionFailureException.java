package exceptionclasses;

/**
 * Thrown when a bootloader transaction or the file it needs fails for good.
 */
public class TransactionFailureException extends Exception {

    public TransactionFailureException(String message) {
        super(message);
    }
}
