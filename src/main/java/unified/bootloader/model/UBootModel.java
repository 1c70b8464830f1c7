package unified.bootloader.model;

import portSettings.model.PortSettingsPojo;

/**
 * Model of the 8-bit device: its settings and its serial port settings.
 */
public class UBootModel {
    public final UBootPojo ubootPojo = new UBootPojo();
    public final PortSettingsPojo portSettings = new PortSettingsPojo();
}
