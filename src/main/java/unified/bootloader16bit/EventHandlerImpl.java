package unified.bootloader16bit;

import console16bit.Console16bit;

/**
 * Prints each event to the console and sets it as the model's status.
 */
public class EventHandlerImpl implements EventHandler {
    private final ModelProxy modelProxy;
    private final Console16bit console;

    public EventHandlerImpl(ModelProxy modelProxy, Console16bit console) {
        this.modelProxy = modelProxy;
        this.console = console;
    }

    @Override
    public void handleEvent(String event) {
        console.appendText(event);
        modelProxy.setStatus(event);
    }
}
