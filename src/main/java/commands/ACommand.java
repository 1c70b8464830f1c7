package commands;

import exceptionclasses.TransactionFailureException;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/**
 * A job run on a device model.
 * @param <T> device model type
 */
public abstract class ACommand<T> {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

    /** device model the command works on */
    protected T device;
    protected int retryCount;
    protected int timeout;

    /**
     * @return text prefixed with the time of day
     */
    public String timeStamp(String text) {
        return LocalTime.now().format(TIME) + " " + text;
    }

    public abstract void execute() throws TransactionFailureException;

    public abstract void setDataModel(T model);

    public abstract T getDataModel();
}
