package portSettings.model;

import com.fazecast.jSerialComm.SerialPort;

import unified.bootloader.modelMccAVR.UBootAVRMCU8Model;

/**
 * Port settings of the AVR model; opening the port hands its streams to the model.
 */
public class PortSettingsPojoAVRMCU8 extends PortSettingsPojo {
    private final UBootAVRMCU8Model model;

    public PortSettingsPojoAVRMCU8(UBootAVRMCU8Model model) {
        this.model = model;
    }

    @Override
    public SerialPort openPort() {
        SerialPort opened = super.openPort();
        if (opened != null) {
            model.setInputStream(opened.getInputStream());
            model.setOutputStream(opened.getOutputStream());
        }
        return opened;
    }
}
