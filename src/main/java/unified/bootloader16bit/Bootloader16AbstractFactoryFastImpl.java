/*
 * Builds the fast variants of the 16-bit bootloader components. Every factory method creates a new
 * object on each call and caches nothing. makeBootloader16Model creates one console and hands it
 * to both the serial adapter and the model. The adapter also receives this factory. The channel,
 * target, event handler and programmer methods take the pieces made by earlier calls, so callers
 * assemble them in that order.
 */
package unified.bootloader16bit;

import console16bit.Console16bit;
import console16bit.Console16bitImpl;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.ByteChannel;
import java.util.Map;

/**
 * Implementation of the Bootloader16AbstractFactory that creates the fast implementations of the 16-bit bootloader
 * components.
 */
public class Bootloader16AbstractFactoryFastImpl implements Bootloader16AbstractFactory {

    @Override
    public Console16bit makeConsole() {
        return new Console16bitImpl();
    }
    private SerialAdapter makeSerialAdapter(Console16bit console) {
        // The adapter gets this factory itself, so whatever parts it creates later come out as the
        // fast variants too.
        return new SerialAdapterImpl(this, console);
    }
    private HexParser getHexParser() {
        return new HexParserImpl();
    }

    @Override
    public Bootloader16Model makeBootloader16Model() {
        // The console is created once here and shared, so the adapter and the model write to the
        // same instance; calling makeConsole again would give a separate one.
        Console16bit console = makeConsole();
        SerialAdapter serialAdapter = makeSerialAdapter(console);
        HexParser hexParser = getHexParser();
        return new Bootloader16Model(this, serialAdapter, hexParser, console);
    }

    @Override
    public Target makeTarget(ByteChannel channel) {
        return new TargetFastImpl(channel);
    }

    @Override
    public ByteChannel makeByteChannel(InputStream inputStream, OutputStream outputStream) {
        return new ByteChannelFastImpl(inputStream, outputStream);
    }

    @Override
    public EventHandler makeEventHandler(ModelProxy modelProxy, Console16bit console) {
        return new EventHandlerImpl(modelProxy, console);
    }

    @Override
    public Runnable makeProgrammer(ModelProxy modelProxy, EventHandler eventHandler, Target target) {
        return new ProgramTargetFastImpl(this, modelProxy, target, eventHandler);
    }

    @Override
    public VerificationCommandProducer makeVerificationCommandProducer(
            Segment segment, int maxResponsePayloadSize) {
        // Only the segment's addresses reach the producer, and maxResponsePayloadSize limits the
        // size of each verification response.
        return new VerificationCommandProducerForLinearRangeImpl(segment.getAddresses(), maxResponsePayloadSize);
    }

    @Override
    public WriteCommandProducer makeWriteCommandProducer(
            Map<Integer, Integer> image, int maxPacketSize) {
        // Each write producer gets its own new consumer, so consumers are never shared between
        // producers.
        return new WriteCommandProducerImpl(image, new WriteCommandConsumerImpl(), maxPacketSize);
    }

    @Override
    public SegmentedImage makeSegmentedImage(Map<Integer, Integer> image) {
        return new SegmentedImageImpl(image);
    }
}
