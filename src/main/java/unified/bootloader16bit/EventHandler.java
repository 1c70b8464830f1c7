package unified.bootloader16bit;

/**
 * Receives the programmer's steps and failures.
 */
public interface EventHandler {

    void handleEvent(String event);
}
