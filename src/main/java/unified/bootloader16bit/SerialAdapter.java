package unified.bootloader16bit;

import java.io.IOException;
import java.nio.channels.ByteChannel;

/**
 * The serial port the target is reached through.
 */
public interface SerialAdapter {

    /** Shows the serial settings dialog. */
    void showSerialConfig();

    /**
     * @return a channel over the opened port
     * @throws IOException when the port does not open
     */
    ByteChannel makeByteChannel() throws IOException;

    void closePort();
}
