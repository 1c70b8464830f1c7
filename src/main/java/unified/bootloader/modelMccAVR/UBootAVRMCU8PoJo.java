/*
 * Holds the bootloader configuration for an AVR 8-bit target: memory sizes and offsets kept as hex
 * text, the EEPROM and configuration-word flags, the file name and the communication settings,
 * plus three JavaFX boolean properties. Every accessor is synchronized on this object. Only
 * setWriteBlockSize and setProtocolType notify the owning model, with "WriteBlockSize" and
 * "Property" events respectively. All the other setters only store their value. The boolean
 * properties are handed out by reference so that a UI can bind to them or attach listeners.
 */
package unified.bootloader.modelMccAVR;

import javafx.beans.property.SimpleBooleanProperty;

import unified.bootloader.model.IUBootPojo;

public class UBootAVRMCU8PoJo implements IUBootPojo {

    /** UBOOTAVRMCU8 Model reference */
    UBootAVRMCU8Model model;
    /**
     * Constructor to receive reference to the model
     * @param model model owning this POJO
     */
    public UBootAVRMCU8PoJo(UBootAVRMCU8Model model) {
        // Only stores the reference. The model passes itself while its own fields are still being
        // initialized, so this constructor must not call back into it.
        this.model = model;
    }
    /**
     * Sizes and offsets stay as strings with a "0x" prefix; nothing here parses or checks them, so
     * any conversion and validation falls to the code that reads them.
     */
    private String programMemorySize = "0x100000";
    private String bootloaderOffset = "0x0";
    private String byteAlignedEraseRowSize = "0x00";
    private String byteAlignedeepromSize = "0x00";
    private String byteAlignedeepromMemoryOffset = "0x00";
    private String byteAlignedConfigMemoryOffset = "0x00";
    private String byteAlignedConfigSize = "0x00";
    private String writeBlockSize = "0x00";
    /**
     * The file name and the three communication settings without initializers start as null, and
     * their getters return null until they are set.
     */
    private String fileName = null;
    private String communicationDriver;
    private String communicationMedium;
    private String deviceArchitecture;
    /**
     * Both program flags start as the text "Disabled"; they are plain strings, and no value set is
     * enforced.
     */
    private String programEEData = "Disabled";
    private String programConfigurationWords = "Disabled";
    private String communicationProtocol;
    /**
     * Final fields keep the same property objects for the life of the POJO, so listeners
     * registered once stay attached.
     */
    private final SimpleBooleanProperty protocolChanged = new SimpleBooleanProperty(false);
    private final SimpleBooleanProperty configurationState = new SimpleBooleanProperty(false);
    private final SimpleBooleanProperty consoleState = new SimpleBooleanProperty(false);

    /**
     * Sets the program EE data setting
     * @param programEEData setting value
     */
    public synchronized void setProgramEEData(String programEEData) {
        this.programEEData = programEEData;
    }

    /**
     * Sets the program configuration words setting
     * @param programConfigurationWords setting value
     */
    public synchronized void setProgramConfigurationWords(String programConfigurationWords) {
        this.programConfigurationWords = programConfigurationWords;
    }

    /**
     * This method is intended to set the writeBlockSize
     * @param writeBlockSize write block size value
     */
    public synchronized void setWriteBlockSize(String writeBlockSize) {
        // The value is stored before observers run, so they read the new size. Java monitors are
        // reentrant, so an observer that calls a getter on this thread does not block. Another
        // thread waits until notification ends.
        this.writeBlockSize = writeBlockSize;
        model.callWriteBlockSizeObservers();

    }

    public synchronized void setByteAlignedConfigMemoryOffset(String byteAlignedConfigMemoryOffset) {
        this.byteAlignedConfigMemoryOffset = byteAlignedConfigMemoryOffset;
    }

    public synchronized void setByteAlignedConfigSize(String byteAlignedConfigSize) {
        this.byteAlignedConfigSize = byteAlignedConfigSize;
    }

    public synchronized void setByteAlignedEraseRowSize(String byteAlignedEraseRowSize) {
        this.byteAlignedEraseRowSize = byteAlignedEraseRowSize;
    }

    public synchronized void setByteAlignedeepromSize(String byteAlignedeepromSize) {
        this.byteAlignedeepromSize = byteAlignedeepromSize;
    }

    public synchronized void setByteAlignedeepromMemoryOffset(String byteAlignedeepromMemoryOffset) {
        this.byteAlignedeepromMemoryOffset = byteAlignedeepromMemoryOffset;
    }

    public synchronized void setCommunicationDriver(String communicationDriver) {
        this.communicationDriver = communicationDriver;
    }

    public synchronized void setCommunicationMedium(String communicationMedium) {
        this.communicationMedium = communicationMedium;
    }

    public synchronized void setDeviceArchitecture(String deviceArchitecture) {
        this.deviceArchitecture = deviceArchitecture;
    }

    public synchronized void setProgramMemorySize(String programMemorySize) {
        this.programMemorySize = programMemorySize;
    }

    public synchronized void setBootloaderOffset(String bootloaderOffset) {
        this.bootloaderOffset = bootloaderOffset;
    }

    public synchronized void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public synchronized String getProgramEEData() {
        return programEEData;
    }

    public synchronized String getProgramConfigurationWords() {
        return programConfigurationWords;
    }

    public synchronized String getWriteBlockSize() {
        return writeBlockSize;
    }

    public synchronized String getByteAlignedConfigMemoryOffset() {
        return byteAlignedConfigMemoryOffset;
    }

    public synchronized String getByteAlignedConfigSize() {
        return byteAlignedConfigSize;
    }

    public synchronized String getByteAlignedEraseRowSize() {
        return byteAlignedEraseRowSize;
    }

    public synchronized String getByteAlignedeepromSize() {
        return byteAlignedeepromSize;
    }

    public synchronized String getByteAlignedeepromMemoryOffset() {
        return byteAlignedeepromMemoryOffset;
    }

    public synchronized String getCommunicationDriver() {
        return communicationDriver;
    }

    public synchronized String getCommunicationMedium() {
        return communicationMedium;
    }

    public synchronized String getDeviceArchitecture() {
        return deviceArchitecture;
    }

    public synchronized String getProgramMemorySize() {
        return programMemorySize;
    }

    public synchronized String getBootloaderOffset() {
        return bootloaderOffset;
    }

    public synchronized String getFileName() {
        return fileName;
    }


    public synchronized void setConfigurationChangedState(boolean state) {
        // SimpleBooleanProperty fires its change listeners only when the value actually changes,
        // so setting false twice in a row notifies once at most.
        this.configurationState.setValue(state);
    }

    /**
     * Returns the live property object, so a caller can change its value directly without going
     * through the setter.
     */
    public synchronized SimpleBooleanProperty getConfigurationChangedState() {
        return this.configurationState;
    }

    public synchronized void setConsoleState(boolean state) {
        this.consoleState.setValue(state);
    }

    public synchronized SimpleBooleanProperty getConsoleState() {
        return this.consoleState;
    }

    public synchronized void setProtocolType(String protocolType) {
        // Stores the value, then sends a "Property" event to the model observers.
        this.communicationProtocol = protocolType;
        // protocolChanged is not touched here; callers must set it separately through
        // setProtocolChanged.
        model.callObservers();
    }

    public synchronized String getProtocolType() {
        return communicationProtocol;
    }

    public synchronized void setProtocolChanged(boolean state) {
        this.protocolChanged.setValue(state);
    }

    public synchronized SimpleBooleanProperty getProtocolChanged() {
        return this.protocolChanged;
    }
}
