package unified.bootloader16bit;

import i2cBootloaderModel.CommandModelWrite;

import java.util.List;

/**
 * Makes the write commands that program an image.
 */
public interface WriteCommandProducer {

    List<CommandModelWrite> getCommands();
}
