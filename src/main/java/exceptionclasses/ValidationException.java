package exceptionclasses;

/**
 * Thrown when a bootloader response fails its command specific check.
 */
public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
