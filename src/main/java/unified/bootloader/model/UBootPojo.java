/*
 * Stores a device view's chosen protocol and file name, plus three boolean properties a view
 * listens to. The getters hand out the live property, so listeners added to it see every later
 * setter call.
 */
package unified.bootloader.model;

import javafx.beans.property.SimpleBooleanProperty;

/**
 * Bootloader settings of the 8-bit and 32-bit models.
 */
public class UBootPojo implements IUBootPojo {
    private String protocolType;
    private String fileName;
    private final SimpleBooleanProperty protocolChanged = new SimpleBooleanProperty(false);
    private final SimpleBooleanProperty configurationState = new SimpleBooleanProperty(false);
    private final SimpleBooleanProperty consoleState = new SimpleBooleanProperty(false);

    public synchronized void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public synchronized void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public synchronized String getProtocolType() {
        return protocolType;
    }

    @Override
    public synchronized void setProtocolChanged(boolean state) {
        protocolChanged.setValue(state);
    }

    public synchronized SimpleBooleanProperty getProtocolChanged() {
        return protocolChanged;
    }

    @Override
    public synchronized void setConfigurationChangedState(boolean state) {
        // JavaFX listeners fire only when the value changes, so a flag left true would not signal
        // a second request; UBootView sets it back to false once served. The listeners run inside
        // this lock, on the thread that calls the setter.
        configurationState.setValue(state);
    }

    @Override
    public synchronized SimpleBooleanProperty getConfigurationChangedState() {
        return configurationState;
    }

    @Override
    public synchronized void setConsoleState(boolean state) {
        consoleState.setValue(state);
    }

    @Override
    public synchronized SimpleBooleanProperty getConsoleState() {
        return consoleState;
    }
}
