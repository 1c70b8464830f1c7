/*
 * Covers the whole span from the first to the last given address with read flash requests. The
 * span is cut into steps of maxResponsePayloadSize, the last one shorter. For example, addresses
 * 0x100..0x14F with a size of 0x20 give reads at 0x100 and 0x120 of 0x20 bytes each, and at 0x140
 * of 0x10 bytes.
 */
package unified.bootloader16bit;

import i2cBootloaderModel.CommandModelWrite;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads from the first to the last of the addresses, at most maxResponsePayloadSize bytes a command.
 */
public class VerificationCommandProducerForLinearRangeImpl implements VerificationCommandProducer {
    private static final int READ_FLASH = 0x01;
    private final List<Integer> addresses;
    private final int maxResponsePayloadSize;

    public VerificationCommandProducerForLinearRangeImpl(List<Integer> addresses, int maxResponsePayloadSize) {
        this.addresses = addresses;
        this.maxResponsePayloadSize = maxResponsePayloadSize;
    }

    @Override
    public List<CommandModelWrite> getCommands() {
        List<CommandModelWrite> commands = new ArrayList<>();
        // Expects a non-empty list in ascending order; its first and last entries bound the span.
        int end = addresses.get(addresses.size() - 1) + 1;
        for (int address = addresses.get(0); address < end; address += maxResponsePayloadSize) {
            int length = Math.min(maxResponsePayloadSize, end - address);
            // The reply length is the echoed header plus the requested data.
            commands.add(Target.request(READ_FLASH, address, length, null, Target.HEADER_LENGTH + length));
        }
        return commands;
    }
}
