package i2cBootloaderModel;

/**
 * Device families a memory model can describe.
 */
public enum DeviceArchitecture {
    AVRMCU8, PIC18
}
