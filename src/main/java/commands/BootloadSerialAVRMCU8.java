package commands;

import com.microchip.mcu8.commandcore.ACommandBase;

import exceptionclasses.TransactionFailureException;

import priroRa.CommandChecksumUART_AVR;
import priroRa.CommandEraseDeviceUART_AVR;
import priroRa.CommandResetDeviceUART_AVR;
import priroRa.CommandWriteDeviceFlashUART_AVR;
import priroRa.avr.CommandReadVersionUART_AVR;

import i2cBootloaderModel.BootloaderModel;
import i2cBootloaderModel.DeviceArchitecture;

import java.io.File;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import observers.ABootloaderObserver;

import readFileController.HexFileIO;
import readFileController.IFileIO;

import readFileModel.MCU32MemoryModel;
import readFileModel.MemoryModel;

import unified.bootloader.modelMccAVR.UBootAVRMCU8Model;

/**
 * Bootloads an AVR MCU8 device over a serial connection.
 */
public class BootloadSerialAVRMCU8 extends ACommand<UBootAVRMCU8Model> {
   protected String fileName;
    
    protected ACommandBase readVersionCommand;
    protected ACommandBase eraseDeviceCommand;
    protected ACommandBase checksumCommand;
    protected ACommandBase resetCommand;
    protected ACommandBase writeCommand;
    protected ACommandBase writeCommandEE;
    protected ACommandBase writeCommandConfig;
    /**
     * Sets default retry count to 5 and default timeout to 10000ms
     */
    public BootloadSerialAVRMCU8() {
        // These defaults apply to this command; each device command gets its own values through
        // initializeCommands.
        retryCount = 5;
        timeout = 10000;
    }
    /**
     * reads and parses intel hex into internal memory feedable by bootloader
     */
    IFileIO fileReader = new HexFileIO();
    
    /**
     * contains the map object for program memory
     */
    protected MemoryModel deviceMemoryModel = new MemoryModel(DeviceArchitecture.AVRMCU8);
    /**
     * bootloader model used to update GUI
     */
    protected BootloaderModel model = new BootloaderModel();
    /**
     * field for carrying information to the logger {@link LOGGER#log(java.util.logging.Level, java.lang.String)}
     */
    private final static Logger LOGGER = Logger.getLogger(BootloadSerialAVRMCU8.class.getName());
    /**
     * Creates the read version command and initializes it with its retry count and timeout.
     */
    public void createCommands() {
    	
    	 // The version command is created alone because its response supplies the sizes the other
    	 // commands need.
    	 readVersionCommand = new CommandReadVersionUART_AVR(device.getInputStream(),device.getOutputStream(),deviceMemoryModel);
    	
        // Version read: 5 retries with a 1000 ms timeout.
        initializeCommands(readVersionCommand, 5, 1000);
    }
    
    /**
     * Creates and initializes the erase, checksum, reset and flash write commands.
     */
    public void createAllExceptReadVersion() {
  
      eraseDeviceCommand = new CommandEraseDeviceUART_AVR(device.getInputStream(),device.getOutputStream(),deviceMemoryModel);
      checksumCommand = new CommandChecksumUART_AVR(device.getInputStream(),device.getOutputStream(),deviceMemoryModel);
      resetCommand = new CommandResetDeviceUART_AVR(device.getInputStream(),device.getOutputStream(),deviceMemoryModel);
      writeCommand = new CommandWriteDeviceFlashUART_AVR(device.getInputStream(),device.getOutputStream(),deviceMemoryModel);
        
        // Erase uses 10000 ms and checksum 20000 ms; reset and write use 1000 ms, all with 5
        // retries.
        initializeCommands(eraseDeviceCommand, 5, 10000);
        initializeCommands(checksumCommand, 5, 20000);
        initializeCommands(resetCommand, 5, 1000);
        initializeCommands(writeCommand, 5, 1000);
                
    }
    /**
     * <pre>
     * Set a MemoryModel to all of the necessary values for a specific device.
     * 
     * @param deviceMemoryModel MemoryModel to be updated.
     * @param byteAlignedProgramMemorySize Program Memory Size to set.
     * @param byteAlignedbootloaderOffset
     * @param byteAlignedEraseRowSize
     * @param byteAlignedeepromSize
     * @param byteAlignedConfigMemoryOffset
     * @param byteAlignedConfigSize
     * @param byteAlignedeepromMemoryOffset
     * @param skipErasedFlashLocationsFlag
     * @param byteAlignedWriteBlockSize
     * </pre>
     */
    public void setMemoryModelForDevice(MemoryModel deviceMemoryModel, 
            int byteAlignedProgramMemorySize,
            int byteAlignedbootloaderOffset,
            int byteAlignedEraseRowSize,
            int byteAlignedeepromSize,
            int byteAlignedConfigMemoryOffset, 
            int byteAlignedConfigSize,
            int byteAlignedeepromMemoryOffset, 
            boolean skipErasedFlashLocationsFlag,
            int byteAlignedWriteBlockSize) 
    {
        deviceMemoryModel.setbyteAlignedprogramMemorySize(byteAlignedProgramMemorySize);
        deviceMemoryModel.setbyteAlignedbootloaderOffset(byteAlignedbootloaderOffset);
        deviceMemoryModel.setbyteAlignedEraseRowSize(byteAlignedEraseRowSize);
        deviceMemoryModel.setbyteAlignedeepromSize(byteAlignedeepromSize);
        deviceMemoryModel.setbyteAlignedeepromMemoryOffset(byteAlignedeepromMemoryOffset);
        deviceMemoryModel.setskipErasedFlashLocationsFlag(skipErasedFlashLocationsFlag);
        deviceMemoryModel.setbyteAlignedWriteBlockSize(byteAlignedWriteBlockSize);
        deviceMemoryModel.setbyteAlignedconfigurationWordsOffset(byteAlignedConfigMemoryOffset);
        deviceMemoryModel.setbyteAlignedconfigurationWordsSize(byteAlignedConfigSize);
        // The maps are created only after every size and offset above has been set.
        deviceMemoryModel.createProgramMemoryMap();
        deviceMemoryModel.createEEPROMMap();
        deviceMemoryModel.createConfigurationWordsMap();
    }

    /**
     * Creates the program memory map of an MCU32 memory model.
     *
     * @param mcu32DeviceMemoryModel MemoryModel to be updated.
     */
    public void setMemoryModelForDevice(MCU32MemoryModel mcu32DeviceMemoryModel){

        // Only the program memory map is created for MCU32; EEPROM and configuration maps are not.
        mcu32DeviceMemoryModel.createProgramMemoryMap();
    }

    /**
     * <pre>
     * initialize commands with default values
     * @param command the command to intialize
     * @param retryCount the default retry count
     * @param timeout the default timeout
     * </pre>
     */
    public void initializeCommands(ACommandBase command, 
                                   int retryCount,
                                   int timeout) {

        command.setTimeout(timeout);
        command.setRetryCount(retryCount);
        // All commands share this one model, so the version and console listeners registered in
        // setupDevice receive events from every command.
        command.setBootloaderModel(model);
    }
    /**
     * initializes the bootloader model and GUI
     */
    protected void setupDevice() {
    device.setConsoleText(super.timeStamp("Device: " + device.getDeviceName() + " Bootloading started"));
    LOGGER.log(Level.FINE, String.format("Device: " + device.getDeviceName() + " Bootloading started"));
    
    // Only an exact, case-sensitive "Tiny" selects the AVRMCU8 layout; any other value selects
    // PIC18. This replaces the model created at field initialization.
    if(device.ubootPojoAVRMCU8.getDeviceArchitecture().compareTo("Tiny") == 0) {
    	this.deviceMemoryModel = new MemoryModel(DeviceArchitecture.AVRMCU8);
    }
    else {
    	this.deviceMemoryModel = new MemoryModel(DeviceArchitecture.PIC18);
    }
    
    // Each value is hex text with "0x" removed. Empty or non-hex text, or anything above
    // 0x7FFFFFFF, throws NumberFormatException. Skipping erased flash locations is always on here.
    setMemoryModelForDevice(this.deviceMemoryModel,
    		Integer.parseInt(device.ubootPojoAVRMCU8.getProgramMemorySize().replace("0x",""), 16),
    		Integer.parseInt(device.ubootPojoAVRMCU8.getBootloaderOffset().replace("0x",""), 16),
    		Integer.parseInt(device.ubootPojoAVRMCU8.getByteAlignedEraseRowSize().replace("0x",""), 16),
    		Integer.parseInt(device.ubootPojoAVRMCU8.getByteAlignedeepromSize().replace("0x",""), 16),
    		Integer.parseInt(device.ubootPojoAVRMCU8.getByteAlignedConfigMemoryOffset().replace("0x",""), 16),
    		Integer.parseInt(device.ubootPojoAVRMCU8.getByteAlignedConfigSize().replace("0x",""), 16),
    		Integer.parseInt(device.ubootPojoAVRMCU8.getByteAlignedeepromMemoryOffset().replace("0x",""), 16),
    		true,
    		Integer.parseInt(device.ubootPojoAVRMCU8.getWriteBlockSize().replace("0x",""), 16)
    		);
    
    // Commands capture deviceMemoryModel when they are constructed, so they must be created after
    // the model is replaced above.
    this.createCommands();
    model.addPropertyChangeListener(new ABootloaderObserver() {
            @Override
            public void handleEvent(BootloaderModel value, String whatChanged,
                    String changed) {
                // This check runs only when assertions are enabled.
                assert (whatChanged.equals("Version: ")); //# version change handler is designed for version updates
                
                // version response: boot size [12], app size [13] (in 256-byte units),
                // page count [14]-[15], erase row size [19]
                byte[] changedBytes = changed.getBytes(Charset.forName("ISO-8859-1"));
                // ISO-8859-1 maps each char 0-255 to one byte, so the indexes match the raw
                // response; it must hold at least 31 bytes. The page count is little-endian from
                // bytes 14-15, and the & 0xFF keeps byte 14 from sign-extending. Example: bytes
                // 14=0x00, 15=0x01 and byte 19=128 give 256*128 = 0x8000.
                int sizeMath = (((changedBytes[15] << 8) & 0xFFFF) | (changedBytes[14] & 0xFF));
                int partSize = sizeMath*(changedBytes[19] & 0xFF);
                
                // The byte is in 256-byte units, so a value of 2 gives 0x200.
                int bootSize = (changedBytes[12] & 0xFF)*256;
                
                int appSize = (changedBytes[13] & 0xFF)*256;
                int appDataSize = 0;
                
                // When the application size is reported, the remainder of the part is application
                // data. Otherwise the application fills everything after the bootloader, e.g.
                // 0x8000-0x200 = 0x7E00, and the data size stays 0.
                if(appSize!=0){appDataSize = partSize-appSize;}
                else {appSize = partSize-bootSize;
                }
                
               String fs = "%s)        BLD_VER: %s.%s          Device ID: 0x%03X           FL_ER: %d           FL_WR: %d           User ID: 0x%02X%04X%04X \nDevice Size: 0x%04X  Bootloader Size: 0x%04X      Application Space: 0x%04X      Application Data Size :0x%02X    ";
               // The arguments must stay in the same order as the placeholders in fs. The version
               // bytes 10 and 9 print as signed decimals, and the device ID is 24-bit
               // little-endian from bytes 16-18.
               String version = String.format(fs,
                        device.getDeviceName(), 
                        changedBytes[10],
                        changedBytes[9],
                        ((changedBytes[18] << 16) & 0xFFFFFF)|((changedBytes[17] << 8) & 0xFFFF)|(changedBytes[16] & 0xFF),
                        changedBytes[19] & 0xFF,
                        changedBytes[20] & 0xFF,
                        ((changedBytes[30] << 8) & 0xFFFF)|(changedBytes[29] & 0xFF),
                        ((changedBytes[28] << 24) & ~0)|((changedBytes[27] << 16) & 0xFFFFFF)|((changedBytes[26] << 8) & 0xFFFF)|(changedBytes[25] & 0xFF),
                        ((changedBytes[24] << 24) & ~0)|((changedBytes[23] << 16) & 0xFFFFFF)|((changedBytes[22] << 8) & 0xFFFF)|(changedBytes[21] & 0xFF),                    		
                        partSize,
                        bootSize,
                        appSize,
                        appDataSize );
                device.setVersion(version); 
                LOGGER.log(Level.FINE, String.format("%s: %s%n", whatChanged, version));
               
            }

        });
    model.addConsolePropertyChangeListener(new ABootloaderObserver() {
            @Override
            public void handleEvent(BootloaderModel value, String whatChanged,
                    String changed) {
                // Progress text from the commands is forwarded to the device as it arrives.
                device.setProgress(changed);
            }
        });
    }
    /**
     * bootloads a device over reliable transport (USB, RS-232/485, etc...).
     * This code does the following:<br>
     *  1) sets up the device memory model and loads the hex file into it<br>
     *  2) reads the bootloader version and updates the memory model from it<br>
     *  3) creates all of the customized bootloader commands required for AVRMCU8 series microcontrollers<br>
     *  4) erases, programs, verifies the checksum of and resets the target device<br>
     * @throws TransactionFailureException if the hex file name is missing or a command fails
     */
    @Override
	public void execute () throws TransactionFailureException {
    	
        setupDevice();
        //#read hex file into memory   
        fileReader.setMemoryModel(this.deviceMemoryModel);
        this.fileName = device.ubootPojoAVRMCU8.getFileName();
        // A null or empty file name fails before any file is opened or any command is sent, though
        // setupDevice has already run.
        if(this.fileName == null || this.fileName.isEmpty()){
        	LOGGER.log(Level.SEVERE, "Hex File is Invalid");
        	throw new TransactionFailureException("Hex File is Invalid");
        }
        File fp = fileReader.fopen(this.fileName);
        fileReader.fread(fp);
        device.setConsoleText(super.timeStamp("Hex File (re)loaded..."));
        LOGGER.log(Level.FINE, super.timeStamp("Hex File (re)loaded ..."));
        try {
        	
        	//get Version and Memory size info
            device.setConsoleText(super.timeStamp("Reading Version ..."));
            LOGGER.log(Level.FINE, super.timeStamp("Reading Version ..."));
            this.readVersionCommand.executeChain();
            device.setConsoleText(super.timeStamp("Bootloader Version Read Successful"));
            LOGGER.log(Level.FINE, super.timeStamp("Bootloader Version Read Successful"));
          
            // parse the sizes back out of the formatted version text
            // These offsets depend on the exact text of the format string fs in setupDevice. "+4"
            // skips ": 0x" after the label, and "-2" drops the two spaces before "Bootloader
            // Size". Changing any spacing or label in fs breaks this parse. It also relies on the
            // version listener having set the version text during the read above.
            String deviceSize = "0x" + device.getVersion().subSequence((device.getVersion().indexOf("Device Size")+"Device Size".length()+4), device.getVersion().indexOf("Bootloader Size")-2  );
            // "-6" drops the six spaces that fs puts between the bootloader size and "Application
            // Space".
            String bootEndSize = "0x" + device.getVersion().subSequence((device.getVersion().indexOf("Bootloader Size")+"Bootloader Size".length()+4), device.getVersion().indexOf("Application Space")-6);
            // "+2" skips ": ", and "-11" drops the eleven spaces before "FL_WR". The field is
            // printed in decimal, so it is re-encoded as hex: 128 becomes "0x80".
            String eraseRow = "0x" + Integer.toHexString(Integer.parseInt(device.getVersion().subSequence((device.getVersion().indexOf("FL_ER")+"FL_ER".length()+ 2), device.getVersion().indexOf("FL_WR") - 11).toString()));
            // The same layout as FL_ER, with eleven spaces before "User ID".
            String writeBlock = "0x" + Integer.toHexString(Integer.parseInt(device.getVersion().subSequence((device.getVersion().indexOf("FL_WR")+"FL_WR".length()+2), device.getVersion().indexOf("User ID")-11).toString()));
            device.ubootPojoAVRMCU8.setByteAlignedEraseRowSize(eraseRow);
            deviceMemoryModel.setbyteAlignedEraseRowSize(Integer.parseInt(device.ubootPojoAVRMCU8.getByteAlignedEraseRowSize().replace("0x",""), 16));
            
            device.ubootPojoAVRMCU8.setWriteBlockSize(writeBlock);
            deviceMemoryModel.setbyteAlignedWriteBlockSize(Integer.parseInt(device.ubootPojoAVRMCU8.getWriteBlockSize().replace("0x",""), 16));

            device.ubootPojoAVRMCU8.setBootloaderOffset(bootEndSize);
            deviceMemoryModel.setbyteAlignedbootloaderOffset(Integer.parseInt(device.ubootPojoAVRMCU8.getBootloaderOffset().replace("0x",""), 16));
            
            device.ubootPojoAVRMCU8.setProgramMemorySize(deviceSize);
            
            deviceMemoryModel.setbyteAlignedprogramMemorySize(Integer.parseInt(device.ubootPojoAVRMCU8.getProgramMemorySize().replace("0x",""), 16));
           
            // These commands are created only after the version read has updated the erase row,
            // write block, bootloader offset and program size.
            this.createAllExceptReadVersion();
            
            device.setConsoleText(super.timeStamp("Erasing Device ..."));
            LOGGER.log(Level.FINE, super.timeStamp("Erasing Device ..."));
            this.eraseDeviceCommand.executeChain();
            device.setConsoleText(super.timeStamp("Erase Successful"));
            LOGGER.log(Level.FINE,super.timeStamp("Erase Successful"));
            
            device.setConsoleText(super.timeStamp("Programming Flash ..."));
            LOGGER.log(Level.FINE,super.timeStamp("Programming Flash ..."));
            this.writeCommand.executeChain();
            device.setConsoleText(super.timeStamp("Flashed Programmed"));
            LOGGER.log(Level.FINE,super.timeStamp("Flashed Programmed"));
            device.setConsoleText(super.timeStamp("Retrieving Checksum ..."));
            LOGGER.log(Level.FINE,super.timeStamp("Retrieving Checksum ..."));
            this.checksumCommand.executeChain();
            device.setConsoleText(super.timeStamp("Checksum Matched"));
            LOGGER.log(Level.FINE,super.timeStamp("Checksum Matched"));
            
            device.setConsoleText(super.timeStamp("Resetting Device"));
            LOGGER.log(Level.FINE,super.timeStamp("Resetting Device"));
            this.resetCommand.executeChain();
            device.setConsoleText(super.timeStamp("Device Reset"));
            LOGGER.log(Level.FINE,super.timeStamp("Device Reset"));
            device.setConsoleText(super.timeStamp("Device: " + device.getDeviceName() + " Bootloading Successful"));
            LOGGER.log(Level.FINE,super.timeStamp("Device: " + device.getDeviceName() + " Bootloading Successful"));
            
        } catch (TransactionFailureException ex) {
        	
        	device.setConsoleText(super.timeStamp("Device Failed to respond to command..."));
            LOGGER.log(Level.SEVERE, "Chain Exception Thrown: ", ex);
            throw ex;
        }
        
    }
    
    @Override
	public void setDataModel(UBootAVRMCU8Model model) {
        // This must be set before execute, which reads the file name and sizes from it.
        this.device = model;
        
    }

    @Override
	public UBootAVRMCU8Model getDataModel() {
        return this.device;
    }
    
    
}
