/*
 * Holds the state of one AVR 8-bit bootloader session: the communication streams, the I2C
 * interface, the device name, the bootloader version and a queue of console text. It tells
 * registered observers about changes by passing itself plus a string tag. Model observers receive
 * "Property" and "WriteBlockSize", and console observers receive "Console" and "Progress". Console
 * text is pushed by setConsoleText and pulled one entry at a time by getConsoleText. The two POJOs
 * are built with a reference to this model, and two of their setters raise events through it.
 */
package unified.bootloader.modelMccAVR;

import com.microchip.scf.softwarelibraryinterfaces.i2c.I2CSoftwareLibraryCommunicationsInterface;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import observers.ALoraObserver;

import portSettings.model.PortSettingsPojoAVRMCU8;

import unified.bootloader.model.IDeviceModel;

public class UBootAVRMCU8Model implements IDeviceModel  {

    /** Model Observer to be notified of model changes */
    List<ALoraObserver> modelObserver = new ArrayList<>();
    /** Model Observer to receive console messages from the model */
    List<ALoraObserver> consoleObserver = new ArrayList<>();

    /** device name */
    private String deviceName = null;
    /** version of the bootloader */
    private String version = null;
    /** list used as temporary storage for console app text */
    private List<String> console = new ArrayList<>();
    /** Base communications layer input stream */
    private InputStream communicationsInputStream = null;
    /** Base communications layer output stream */
    private OutputStream communicationsOutputStream = null;
    /** I2C communications interface */
    private I2CSoftwareLibraryCommunicationsInterface communicationsI2C = null;
    /** POJO for DFUPortSettings ForAvr MCU 8 Bit */
    public PortSettingsPojoAVRMCU8 dfuPojoAVRMCU8 = new PortSettingsPojoAVRMCU8(this);
    /** POJO for UBootAVRMCU8 */
    public UBootAVRMCU8PoJo ubootPojoAVRMCU8 = new UBootAVRMCU8PoJo(this);

    public boolean updateValueFlag = true;
    /** Logger for this class */
    private static final Logger LOGGER = Logger.getLogger(UBootAVRMCU8Model.class.getName());

    /**
     * Stores the stream without checking it; a null argument makes getInputStream log a severe
     * message and return null.
     */
    @Override
    public void setInputStream(InputStream stream) {
        communicationsInputStream = stream;
    }

    @Override
    public InputStream getInputStream() {
        // Logs and returns null rather than throwing, so every caller has to check the result for
        // null.
        if(null == communicationsInputStream){
            LOGGER.log(Level.SEVERE,"InputStream is not Initialized");
            return null;
        }
        return communicationsInputStream;
    }

    @Override
    public void setOutputStream(OutputStream stream) {

        communicationsOutputStream = stream;
    }

    @Override
    public OutputStream getOutputStream() {
        if(null == communicationsOutputStream){
            LOGGER.log(Level.SEVERE,"OutputStream is not Initialized");
            return null;
        }
        return communicationsOutputStream;
    }

    @Override
    public void injectI2CCommunicationInterface(I2CSoftwareLibraryCommunicationsInterface myI2CComms) {
        communicationsI2C = myI2CComms;
    }

    @Override
    public I2CSoftwareLibraryCommunicationsInterface getI2CCommunicationInterface() {
        if(null == communicationsI2C){
            LOGGER.log(Level.SEVERE,"I2C Interface is not Initialized");
            return null;
        }
        return communicationsI2C;
    }

    @Override
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public String getDeviceName() {
        // A device that was never named gives null, after a severe log entry.
        if(null != deviceName) {
            return deviceName;
        }else {
            LOGGER.log(Level.SEVERE,"Unnamed device");
            return null;
        }
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
        // The field is set before observers run, so an observer that calls getVersion reads the
        // new value.
        callObservers();
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public synchronized void setConsoleText(String text) {
        console.add(text);
        callConsoleObservers();
    }

    /**
     * Only sends a "Progress" event to console observers; the text argument is not queued.
     */
    public synchronized void setProgress(String text) {
        callProgressObservers();
    }

    @Override
    public synchronized String getConsoleText() {
        Iterator<String> iterate = console.iterator();
        String element = iterate.next();
        iterate.remove();
        return element;
    }

    @Override
    public void addPropertyChangeListener(ALoraObserver listener) {
        modelObserver.add(listener);
    }

    @Override
    public void addConsolePropertyChangeListener(ALoraObserver listener) {
        consoleObserver.add(listener);
    }

    @Override
    public void callObservers() {
        // An observer that adds a listener during handleEvent would make this ArrayList loop throw
        // ConcurrentModificationException.
        for (ALoraObserver observer : modelObserver) {
            observer.handleEvent(this, "Property");
        }
    }

    public void callWriteBlockSizeObservers() {
        // Uses the same model observer list as callObservers, so observers must tell the events
        // apart by their tag.
        for (ALoraObserver observer : modelObserver) {
            observer.handleEvent(this, "WriteBlockSize");
        }
    }

    @Override
    public void callConsoleObservers() {
        for (ALoraObserver observer : consoleObserver) {
            observer.handleEvent(this, "Console");
        }
    }

    public void callProgressObservers() {
        // Progress events go to the console observers, not to the model observers.
        for (ALoraObserver observer : consoleObserver) {
            observer.handleEvent(this, "Progress");
        }
    }
}
