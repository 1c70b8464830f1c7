/*
 * Collects one write flash request per accepted piece, in the order the pieces are accepted. Each
 * request carries the data as its payload, and a 10-byte status reply is expected.
 */
package unified.bootloader16bit;

import i2cBootloaderModel.CommandModelWrite;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns pieces of the image into write flash commands.
 */
public class WriteCommandConsumerImpl {
    private static final int WRITE_FLASH = 0x02;
    private static final int STATUS_REPLY_LENGTH = 10;
    private final List<CommandModelWrite> commands = new ArrayList<>();

    public void accept(int address, byte[] data) {
        // data.length is both the command's length and the payload size.
        commands.add(Target.request(WRITE_FLASH, address, data.length, data, STATUS_REPLY_LENGTH));
    }

    public List<CommandModelWrite> getCommands() {
        return commands;
    }
}
