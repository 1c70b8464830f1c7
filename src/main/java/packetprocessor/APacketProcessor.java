package packetprocessor;

import i2cBootloaderModel.CommandModelWrite;

/**
 * Packs a command model into the bytes sent to the bootloader. Length and address are
 * little-endian.
 */
public abstract class APacketProcessor {
    protected byte command;
    protected byte[] lengthProcess;
    protected byte[] addressProcess;

    /**
     * Packs the model's command, length and address into its dataWrite buffer.
     * @param model command model to pack
     */
    public void process(CommandModelWrite model) {
        command = model.command;
        lengthProcess = new byte[] {(byte) model.length, (byte) (model.length >> 8)};
        addressProcess = new byte[] {(byte) model.address, (byte) (model.address >> 8),
            (byte) (model.address >> 16), (byte) (model.address >> 24)};
        pack(model.dataWrite);
    }

    protected abstract void pack(byte[] packedData);
}
