/*
 * Declares what is kept for each device: its serial streams and I2C link, its name, version and
 * console text. It also keeps two groups of listeners, one for properties and one for console
 * text.
 */
package unified.bootloader.model;

import com.microchip.scf.softwarelibraryinterfaces.i2c.I2CSoftwareLibraryCommunicationsInterface;

import java.io.InputStream;
import java.io.OutputStream;

import observers.ALoraObserver;

/**
 * A device model: its communication links, name, version, console text and observers.
 */
public interface IDeviceModel {

    void setInputStream(InputStream stream);

    InputStream getInputStream();

    void setOutputStream(OutputStream stream);

    OutputStream getOutputStream();

    void injectI2CCommunicationInterface(I2CSoftwareLibraryCommunicationsInterface myI2CComms);

    I2CSoftwareLibraryCommunicationsInterface getI2CCommunicationInterface();

    void setDeviceName(String deviceName);

    String getDeviceName();

    void setVersion(String version);

    String getVersion();

    void setConsoleText(String text);

    String getConsoleText();

    /**
     * ALoraObserver.handleEvent receives only the model and a change name, so a listener reads the
     * new value back through the getters above.
     */
    void addPropertyChangeListener(ALoraObserver listener);

    void addConsolePropertyChangeListener(ALoraObserver listener);

    void callObservers();

    void callConsoleObservers();
}
