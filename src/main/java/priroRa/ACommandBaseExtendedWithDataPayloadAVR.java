package priroRa;

import exceptionclasses.TransactionFailureException;

import java.util.Iterator;

/**
 * Base of the AVR UART commands sent once per chunk: the address iterator gives each chunk's
 * address, and when the command has a length, its payload comes from program memory.
 */
public abstract class ACommandBaseExtendedWithDataPayloadAVR extends ACommandBaseExtendedNoDataPayloadAVR {
    protected Iterator<Integer> addressIterator;

    /** Sets addressIterator for a new chain. */
    protected abstract void setEraseChunckIterator();

    @Override
    public void executeChain() throws TransactionFailureException {
        setEraseChunckIterator();
        while (addressIterator.hasNext()) {
            model.address = addressIterator.next();
            if (model.length > 0) {
                model.dataPayload = new byte[model.length];
                for (int i = 0; i < model.length; i++) {
                    model.dataPayload[i] = (byte) (int) deviceMemoryModel.programMemoryMap.getOrDefault(model.address + i, 0xFF);
                }
            }
            process();
        }
    }
}
