package unified.bootloader16bit;

import i2cBootloaderModel.CommandModelWrite;

import java.util.List;

/**
 * Makes the read flash commands that read a segment back.
 */
public interface VerificationCommandProducer {

    List<CommandModelWrite> getCommands();
}
