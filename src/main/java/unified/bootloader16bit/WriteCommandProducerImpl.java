/*
 * Splits each segment of the image at multiples of maxPacketSize and hands each piece, with its
 * start address, to the consumer. The consumer's collected requests are then returned.
 */
package unified.bootloader16bit;

import i2cBootloaderModel.CommandModelWrite;

import java.util.List;
import java.util.Map;

/**
 * Cuts each run of the image at the write block boundaries and hands the pieces to the consumer.
 */
public class WriteCommandProducerImpl implements WriteCommandProducer {
    private final Map<Integer, Integer> image;
    private final WriteCommandConsumerImpl consumer;
    private final int maxPacketSize;

    public WriteCommandProducerImpl(Map<Integer, Integer> image, WriteCommandConsumerImpl consumer, int maxPacketSize) {
        this.image = image;
        this.consumer = consumer;
        this.maxPacketSize = maxPacketSize;
    }

    @Override
    public List<CommandModelWrite> getCommands() {
        for (Segment segment : new SegmentedImageImpl(image).getSegments()) {
            List<Integer> addresses = segment.getAddresses();
            int end = addresses.get(addresses.size() - 1) + 1;
            int address = addresses.get(0);
            while (address < end) {
                // Ends the piece at the next block boundary or at the end of the segment,
                // whichever comes first. With blocks of 0x40 and a segment 0x30..0x8F, the pieces
                // are 0x30..0x3F, 0x40..0x7F and 0x80..0x8F.
                int next = Math.min(end, address - address % maxPacketSize + maxPacketSize);
                byte[] data = new byte[next - address];
                for (int i = 0; i < data.length; i++) {
                    // Unboxes the image value and keeps its low 8 bits as the byte.
                    data[i] = (byte) (int) image.get(address + i);
                }
                consumer.accept(address, data);
                address = next;
            }
        }
        return consumer.getCommands();
    }
}
