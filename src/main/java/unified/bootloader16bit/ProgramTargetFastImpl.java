/*
 * run takes the image from the model and reads the device's version reply for its erase row and
 * write block sizes. It then erases every row holding an image address, writes through the
 * factory's write producer, reads each segment back and compares it byte by byte, and finally
 * sends a reset. Any IOException or TransactionFailureException stops the sequence at that step,
 * and its message becomes a "Failed:" event, so no later command is sent.
 */
package unified.bootloader16bit;

import exceptionclasses.TransactionFailureException;

import i2cBootloaderModel.CommandModelWrite;

import java.io.IOException;
import java.util.Map;
import java.util.TreeSet;

/**
 * Programs the hex image: reads the version, erases the rows the image covers, writes, reads each
 * segment back and compares it, and resets. Every step and any failure is an event.
 */
public class ProgramTargetFastImpl implements Runnable {
    private static final int READ_VERSION = 0x00;
    private static final int ERASE_ROW = 0x03;
    private static final int RESET = 0x09;
    private static final int VERSION_REPLY_LENGTH = 31;
    private static final int STATUS_REPLY_LENGTH = 10;
    private static final int SUCCESS = 0x01;

    private final Bootloader16AbstractFactory factory;
    private final ModelProxy modelProxy;
    private final Target target;
    private final EventHandler eventHandler;

    public ProgramTargetFastImpl(Bootloader16AbstractFactory factory, ModelProxy modelProxy, Target target,
            EventHandler eventHandler) {
        this.factory = factory;
        this.modelProxy = modelProxy;
        this.target = target;
        this.eventHandler = eventHandler;
    }

    @Override
    public void run() {
        try {
            eventHandler.handleEvent("Reading hex file");
            Map<Integer, Integer> image = modelProxy.getImage();

            eventHandler.handleEvent("Reading version");
            // A READ_VERSION request carries no payload and expects a 31-byte reply.
            CommandModelWrite version = Target.request(READ_VERSION, 0, 0, null, VERSION_REPLY_LENGTH);
            target.transact(version);
            // Masked with 0xFF so that a reply byte of 0x80 reads as 128, not -128.
            int eraseRowSize = version.dataRead[19] & 0xFF;
            int writeBlockSize = version.dataRead[20] & 0xFF;

            eventHandler.handleEvent("Erasing");
            TreeSet<Integer> rows = new TreeSet<>();
            for (int address : image.keySet()) {
                // Rounds each address down to the start of its erase row. With a row size of 0x80,
                // address 0x1234 leaves 0x34, so the row is 0x1200. The TreeSet drops repeats, so
                // each row is erased once, in ascending order.
                rows.add(address - address % eraseRowSize);
            }
            for (int row : rows) {
                transactWithStatus(Target.request(ERASE_ROW, row, 0, null, STATUS_REPLY_LENGTH));
            }

            eventHandler.handleEvent("Programming");
            // The write block size is the producer's packet size, so no write command crosses a
            // write block boundary.
            for (CommandModelWrite write : factory.makeWriteCommandProducer(image, writeBlockSize).getCommands()) {
                transactWithStatus(write);
            }

            eventHandler.handleEvent("Verifying");
            for (Segment segment : factory.makeSegmentedImage(image).getSegments()) {
                for (CommandModelWrite read : factory.makeVerificationCommandProducer(segment, writeBlockSize).getCommands()) {
                    target.transact(read);
                    // Segments are runs of consecutive image addresses, so every address in a
                    // read's range has an image byte to compare against. The read data starts
                    // right after the echoed header.
                    for (int i = 0; i < read.length; i++) {
                        if ((read.dataRead[Target.HEADER_LENGTH + i] & 0xFF) != image.get(read.address + i)) {
                            throw new IOException(String.format("Read-back differs at 0x%X", read.address + i));
                        }
                    }
                }
            }

            eventHandler.handleEvent("Resetting");
            transactWithStatus(Target.request(RESET, 0, 0, null, STATUS_REPLY_LENGTH));
            eventHandler.handleEvent("Programming successful");
        } catch (IOException | TransactionFailureException ex) {
            eventHandler.handleEvent("Failed: " + ex.getMessage());
        }
    }

    /**
     * The status is the first byte after the 9-byte header, the last byte of a 10-byte status
     * reply. Anything other than 0x01 ends programming with the command, address and status in the
     * message.
     */
    private void transactWithStatus(CommandModelWrite request) throws IOException {
        target.transact(request);
        int status = request.dataRead[Target.HEADER_LENGTH] & 0xFF;
        if (status != SUCCESS) {
            throw new IOException(String.format("Command 0x%02X at 0x%X refused: 0x%02X", request.command, request.address, status));
        }
    }
}
