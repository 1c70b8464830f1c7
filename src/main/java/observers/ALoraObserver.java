package observers;

import unified.bootloader.model.IDeviceModel;

/**
 * Observer of a device model.
 */
public abstract class ALoraObserver {

    /**
     * @param model the model that changed
     * @param whatChanged name of the change, e.g. "Console"
     */
    public abstract void handleEvent(IDeviceModel model, String whatChanged);
}
