/*
 * Sends a request through the packet processor and the byte channel, then polls for a reply. The
 * reply counts only if it fills dataRead within one second of sending and its first 9 bytes match
 * the first 9 bytes sent; otherwise an IOException names the command.
 */
package unified.bootloader16bit;

import i2cBootloaderModel.CommandModelWrite;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

import packetprocessor.APacketProcessor;
import packetprocessor.AVR_MCU8_PacketProcessorWithDataPayloadUART;

/**
 * Target over a byte channel, with the bootloader's 9-byte header framing.
 */
public class TargetFastImpl implements Target {
    private static final int TIMEOUT_MS = 1000;
    private final ByteChannel channel;
    private final APacketProcessor packetProcessor = new AVR_MCU8_PacketProcessorWithDataPayloadUART();

    public TargetFastImpl(ByteChannel channel) {
        this.channel = channel;
    }

    @Override
    public void transact(CommandModelWrite request) throws IOException {
        // Runs the request through the packet processor before its dataWrite is sent.
        packetProcessor.process(request);
        channel.write(ByteBuffer.wrap(request.dataWrite));
        ByteBuffer reply = ByteBuffer.wrap(request.dataRead);
        // The deadline is set once per request, not per byte, so the whole reply must arrive
        // within 1000 ms.
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (reply.hasRemaining()) {
            // Progress skips the deadline check and polls again at once.
            if (channel.read(reply) > 0) {
                continue;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new IOException(String.format("No response to command 0x%02X within %d ms", request.command, TIMEOUT_MS));
            }
            // Waits about 1 ms between empty polls instead of spinning.
            LockSupport.parkNanos(1_000_000);
        }
        if (!Arrays.equals(request.dataRead, 0, HEADER_LENGTH, request.dataWrite, 0, HEADER_LENGTH)) {
            throw new IOException(String.format("Reply does not echo command 0x%02X", request.command));
        }
    }
}
