package observers;

import i2cBootloaderModel.BootloaderModel;

/**
 * Observer of a {@link BootloaderModel}.
 */
public abstract class ABootloaderObserver {

    /**
     * @param value the model that changed
     * @param whatChanged name of the change, e.g. "Version: "
     * @param changed the new value
     */
    public abstract void handleEvent(BootloaderModel value, String whatChanged, String changed);
}
