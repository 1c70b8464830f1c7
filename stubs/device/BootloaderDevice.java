package device;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Stand-in for the target microcontroller running its bootloader, which no machine here has. It
 * keeps a 32 KiB flash behind a 512-byte bootloader and answers the bootloader protocol: a 9-byte
 * request header (command, length, two unlock bytes, address; little-endian), then any payload; each
 * reply echoes the header. Its main serves stdin and stdout, so socat can make it a serial port.
 */
public class BootloaderDevice implements Runnable {
    public static final int FLASH_SIZE = 0x8000;
    public static final int BOOT_SIZE = 0x200;
    public static final int ROW_SIZE = 128;
    public static final int WRITE_BLOCK_SIZE = 64;
    private static final int SUCCESS = 0x01;
    private static final int CHECKSUM_MATCHED = 0x02;
    private static final int CHECKSUM_FAILED = 0x00;
    private static final int OUT_OF_RANGE = 0xFE;
    private static final int NOT_SUPPORTED = 0xFD;

    /** the flash; erased bytes are 0xFF */
    public final byte[] flash = new byte[FLASH_SIZE];
    private final DataInputStream in;
    private final OutputStream out;

    public BootloaderDevice(InputStream in, OutputStream out) {
        this.in = new DataInputStream(in);
        this.out = out;
        Arrays.fill(flash, (byte) 0xFF);
    }

    public static void main(String[] args) {
        new BootloaderDevice(System.in, System.out).run();
    }

    /** Answers requests until the input ends. */
    @Override
    public void run() {
        byte[] header = new byte[9];
        try {
            while (true) {
                in.readFully(header);
                ByteBuffer fields = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                byte[] reply = answer(header[0], fields.getShort(1) & 0xFFFF, fields.getInt(5));
                out.write(header);
                out.write(reply);
                out.flush();
            }
        } catch (IOException ex) {
            // the host went away
        }
    }

    private byte[] answer(int command, int length, int address) throws IOException {
        boolean inApplication = address >= BOOT_SIZE && address + length <= FLASH_SIZE;
        switch (command) {
        case 0x00:
            return version();
        case 0x01:
            return inApplication ? Arrays.copyOfRange(flash, address, address + length) : status(OUT_OF_RANGE);
        case 0x02:
            byte[] data = new byte[length];
            in.readFully(data);
            if (!inApplication || length > WRITE_BLOCK_SIZE) {
                return status(OUT_OF_RANGE);
            }
            // like flash, a write only clears bits
            for (int i = 0; i < length; i++) {
                flash[address + i] &= data[i];
            }
            return status(SUCCESS);
        case 0x03:
            if (address < BOOT_SIZE || address + ROW_SIZE > FLASH_SIZE || address % ROW_SIZE != 0) {
                return status(OUT_OF_RANGE);
            }
            Arrays.fill(flash, address, address + ROW_SIZE, (byte) 0xFF);
            return status(SUCCESS);
        case 0x08:
            if (!inApplication || length < 2) {
                return status(OUT_OF_RANGE);
            }
            int sum = 0;
            for (int i = address; i < address + length - 2; i++) {
                sum += flash[i] & 0xFF;
            }
            int stored = (flash[address + length - 2] & 0xFF) | ((flash[address + length - 1] & 0xFF) << 8);
            return status((sum & 0xFFFF) == stored ? CHECKSUM_MATCHED : CHECKSUM_FAILED);
        case 0x09:
            return status(SUCCESS);
        default:
            return status(NOT_SUPPORTED);
        }
    }

    /** Version reply after the header: version 1.2, sizes, device id 0x1E9587, zero user id. */
    private static byte[] version() {
        byte[] reply = new byte[22];
        reply[0] = 2;
        reply[1] = 1;
        reply[3] = BOOT_SIZE / 256;
        int pages = FLASH_SIZE / ROW_SIZE;
        reply[5] = (byte) pages;
        reply[6] = (byte) (pages >> 8);
        reply[7] = (byte) 0x87;
        reply[8] = (byte) 0x95;
        reply[9] = (byte) 0x1E;
        reply[10] = (byte) ROW_SIZE;
        reply[11] = WRITE_BLOCK_SIZE;
        return reply;
    }

    private static byte[] status(int status) {
        return new byte[] {(byte) status};
    }
}
