package unified.bootloader.model32bit;

import portSettings.model.PortSettingsPojo;

import unified.bootloader.model.UBootPojo;

/**
 * Model of the 32-bit device: its settings and its serial port settings.
 */
public class UBootModel32bit {
    public final UBootPojo ubootPojo32Bit = new UBootPojo();
    public final PortSettingsPojo portSettings = new PortSettingsPojo();
}
