package packetprocessor;

import i2cBootloaderModel.CommandModelWrite;

/**
 * AVR packet processor that also packs the model's data payload.
 */
public abstract class APacketProcessorAVR extends APacketProcessor {
    protected byte[] dataPayload;

    @Override
    public void process(CommandModelWrite model) {
        dataPayload = model.dataPayload;
        super.process(model);
    }
}
