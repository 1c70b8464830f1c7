package i2cBootloaderModel;

import java.util.ArrayList;
import java.util.List;

import observers.ABootloaderObserver;

/**
 * Carries bootloader results from the commands to their listeners.
 */
public class BootloaderModel {

    /** listeners for property changes such as the version */
    private final List<ABootloaderObserver> propertyObservers = new ArrayList<>();
    /** listeners for console text */
    private final List<ABootloaderObserver> consoleObservers = new ArrayList<>();

    public void addPropertyChangeListener(ABootloaderObserver listener) {
        propertyObservers.add(listener);
    }

    public void addConsolePropertyChangeListener(ABootloaderObserver listener) {
        consoleObservers.add(listener);
    }

    /**
     * Sends the raw version response to the property listeners.
     * @param version version response, one char per byte
     */
    public void setVersion(String version) {
        for (ABootloaderObserver observer : propertyObservers) {
            observer.handleEvent(this, "Version: ", version);
        }
    }

    /**
     * Sends text to the console listeners.
     * @param text console text
     */
    public void setConsoleText(String text) {
        for (ABootloaderObserver observer : consoleObservers) {
            observer.handleEvent(this, "Console", text);
        }
    }
}
