/*
 * Holds a device's memory layout in bytes, plus three maps from address to byte value for program
 * memory, EEPROM and configuration words. The setters only store sizes and offsets, and the create
 * methods then fill each map with 0xFF over its range, so the setters must be called first.
 * HexFileIO keeps only the file bytes whose address is already in one of these maps, and the chunk
 * iterators read program memory with 0xFF as the default.
 */
package readFileModel;

import i2cBootloaderModel.DeviceArchitecture;

import java.util.HashMap;
import java.util.Map;

/**
 * Sizes and offsets of a device's memories, in bytes, and the maps of address to byte value that
 * hold the image to program. Erased locations hold 0xFF.
 */
public class MemoryModel {
    private static final Integer ERASED = 0xFF;

    public final DeviceArchitecture deviceArchitecture;
    public int byteAlignedProgramMemorySize;
    public int byteAlignedBootloaderOffset;
    public int byteAlignedEraseRowSize;
    public int byteAlignedWriteBlockSize;
    public int byteAlignedEEPROMSize;
    public int byteAlignedEEPROMMemoryOffset;
    public int byteAlignedConfigurationWordsOffset;
    public int byteAlignedConfigurationWordsSize;
    /**
     * When set, GetNextFlashData passes over write blocks that hold only 0xFF.
     */
    public boolean skipErasedFlashLocationsFlag;

    /**
     * Keys are byte addresses, and values are 0 to 255 stored as Integer.
     */
    public final Map<Integer, Integer> programMemoryMap = new HashMap<>();
    public final Map<Integer, Integer> eepromMap = new HashMap<>();
    public final Map<Integer, Integer> configurationWordsMap = new HashMap<>();

    public MemoryModel(DeviceArchitecture deviceArchitecture) {
        this.deviceArchitecture = deviceArchitecture;
    }

    public void setbyteAlignedprogramMemorySize(int size) {
        byteAlignedProgramMemorySize = size;
    }

    public void setbyteAlignedbootloaderOffset(int offset) {
        byteAlignedBootloaderOffset = offset;
    }

    public void setbyteAlignedEraseRowSize(int size) {
        byteAlignedEraseRowSize = size;
    }

    public void setbyteAlignedWriteBlockSize(int size) {
        byteAlignedWriteBlockSize = size;
    }

    public void setbyteAlignedeepromSize(int size) {
        byteAlignedEEPROMSize = size;
    }

    public void setbyteAlignedeepromMemoryOffset(int offset) {
        byteAlignedEEPROMMemoryOffset = offset;
    }

    public void setbyteAlignedconfigurationWordsOffset(int offset) {
        byteAlignedConfigurationWordsOffset = offset;
    }

    public void setbyteAlignedconfigurationWordsSize(int size) {
        byteAlignedConfigurationWordsSize = size;
    }

    public void setskipErasedFlashLocationsFlag(boolean flag) {
        skipErasedFlashLocationsFlag = flag;
    }

    /** Fills program memory, from address 0, with 0xFF. */
    public void createProgramMemoryMap() {
        fill(programMemoryMap, 0, byteAlignedProgramMemorySize);
    }

    /** Fills EEPROM, at its offset, with 0xFF. */
    public void createEEPROMMap() {
        fill(eepromMap, byteAlignedEEPROMMemoryOffset, byteAlignedEEPROMSize);
    }

    /** Fills the configuration words, at their offset, with 0xFF. */
    public void createConfigurationWordsMap() {
        fill(configurationWordsMap, byteAlignedConfigurationWordsOffset, byteAlignedConfigurationWordsSize);
    }

    private static void fill(Map<Integer, Integer> map, int offset, int size) {
        // Clearing first drops every address of an earlier layout, so calling create again after a
        // size change leaves only the new range. Example: EEPROM offset 0x7000 and size 256 give
        // keys 0x7000 to 0x70FF, while a size of zero leaves the map empty.
        map.clear();
        for (int address = offset; address < offset + size; address++) {
            map.put(address, ERASED);
        }
    }
}
