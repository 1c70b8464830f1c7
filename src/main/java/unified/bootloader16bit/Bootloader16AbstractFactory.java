/*
 * Collects in one interface the creation of each part of the 16-bit bootloader: the console, the
 * model, a target over a byte channel, a channel over a pair of streams, the event handler, the
 * programming job and the command producers. The model, the serial adapter, the device view and
 * the programming job get their collaborators through it.
 */
package unified.bootloader16bit;

import console16bit.Console16bit;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.ByteChannel;
import java.util.Map;

/**
 * Makes the parts of the 16-bit bootloader.
 */
public interface Bootloader16AbstractFactory {

    Console16bit makeConsole();

    Bootloader16Model makeBootloader16Model();

    Target makeTarget(ByteChannel channel);

    ByteChannel makeByteChannel(InputStream inputStream, OutputStream outputStream);

    EventHandler makeEventHandler(ModelProxy modelProxy, Console16bit console);

    /** @return the job that programs the target */
    Runnable makeProgrammer(ModelProxy modelProxy, EventHandler eventHandler, Target target);

    /**
     * The programming job passes the erase/write block size it read from the device's version
     * reply as maxResponsePayloadSize.
     */
    VerificationCommandProducer makeVerificationCommandProducer(Segment segment, int maxResponsePayloadSize);

    WriteCommandProducer makeWriteCommandProducer(Map<Integer, Integer> image, int maxPacketSize);

    SegmentedImage makeSegmentedImage(Map<Integer, Integer> image);
}
