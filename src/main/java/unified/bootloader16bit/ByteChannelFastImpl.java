/*
 * Adapts an InputStream/OutputStream pair to ByteChannel. A read copies only what available()
 * reports, and a write sends and flushes everything remaining in the buffer. The open flag only
 * tracks close for isOpen.
 */
package unified.bootloader16bit;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

/**
 * Byte channel over a pair of streams; a read takes only what is there and never waits.
 */
public class ByteChannelFastImpl implements ByteChannel {
    private final InputStream inputStream;
    private final OutputStream outputStream;
    private boolean open = true;

    public ByteChannelFastImpl(InputStream inputStream, OutputStream outputStream) {
        this.inputStream = inputStream;
        this.outputStream = outputStream;
    }

    @Override
    public int read(ByteBuffer destination) throws IOException {
        // Sizes the copy to whichever is smaller: what the stream says is ready, or the room left
        // in the buffer. For example, with 5 bytes ready and 3 bytes of room, 3 bytes are read.
        byte[] bytes = new byte[Math.min(inputStream.available(), destination.remaining())];
        // When nothing is ready, the stream is not touched and 0 is returned. This is what lets
        // TargetFastImpl poll without blocking.
        int count = bytes.length == 0 ? 0 : inputStream.read(bytes);
        // A read of -1 at end of stream puts nothing, and -1 is passed on to the caller.
        destination.put(bytes, 0, Math.max(count, 0));
        return count;
    }

    @Override
    public int write(ByteBuffer source) throws IOException {
        byte[] bytes = new byte[source.remaining()];
        source.get(bytes);
        outputStream.write(bytes);
        // Flushed after each write so the request leaves at once, rather than waiting in a buffer
        // while the reply is being polled for.
        outputStream.flush();
        return bytes.length;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void close() throws IOException {
        open = false;
        inputStream.close();
        outputStream.close();
    }
}
