package unified.bootloader.model;

import javafx.beans.property.SimpleBooleanProperty;

/**
 * The bootloader settings a device view edits: the protocol, and the flags that ask it to show its
 * settings dialog and its console.
 */
public interface IUBootPojo {

    void setProtocolType(String protocolType);

    void setProtocolChanged(boolean state);

    SimpleBooleanProperty getConfigurationChangedState();

    void setConfigurationChangedState(boolean state);

    SimpleBooleanProperty getConsoleState();

    void setConsoleState(boolean state);
}
