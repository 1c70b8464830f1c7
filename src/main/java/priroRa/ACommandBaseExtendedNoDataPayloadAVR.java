package priroRa;

import com.microchip.mcu8.commandcore.ACommandBase;

/**
 * Base of the AVR UART commands sent as a single transaction.
 */
public abstract class ACommandBaseExtendedNoDataPayloadAVR extends ACommandBase {

    /**
     * Readies the command for AVR use by choosing its packet processor.
     */
    protected void setProcessReadDataAVR() {
        setPacketProcessorToUse();
    }
}
