package readFileModel;

import i2cBootloaderModel.DeviceArchitecture;

/**
 * Memory model of a 32-bit device; only its program memory map is used.
 */
public class MCU32MemoryModel extends MemoryModel {

    public MCU32MemoryModel(DeviceArchitecture deviceArchitecture) {
        super(deviceArchitecture);
    }
}
