/*
 * Reaches the target through the jSerialComm port described by one PortSettingsPojo. The settings
 * dialog edits that same object, so a later makeByteChannel opens the port as last configured. The
 * channel is built by the factory over the port's streams, and closePort goes back through the
 * same settings.
 */
package unified.bootloader16bit;

import com.fazecast.jSerialComm.SerialPort;

import console16bit.Console16bit;

import java.io.IOException;
import java.nio.channels.ByteChannel;

import portSettings.model.PortSettingsPojo;
import portSettings.view.PortSettingsDialog;

/**
 * Serial adapter over the jSerialComm port of its settings.
 */
public class SerialAdapterImpl implements SerialAdapter {
    private final Bootloader16AbstractFactory factory;
    private final Console16bit console;
    private final PortSettingsPojo settings = new PortSettingsPojo();

    public SerialAdapterImpl(Bootloader16AbstractFactory factory, Console16bit console) {
        this.factory = factory;
        this.console = console;
    }

    @Override
    public void showSerialConfig() {
        PortSettingsDialog.edit(settings);
    }

    @Override
    public ByteChannel makeByteChannel() throws IOException {
        // A null port means the open failed. It becomes an IOException, which Bootloader16Model
        // reports as a "Failed:" event without starting the programming thread.
        SerialPort port = settings.openPort();
        if (port == null) {
            throw new IOException("Port '" + settings.getPortName() + "' did not open");
        }
        console.appendText("Opened " + settings.getPortName() + " at " + settings.getBaudRate() + " baud");
        return factory.makeByteChannel(port.getInputStream(), port.getOutputStream());
    }

    @Override
    public void closePort() {
        settings.closePort();
    }
}
