package device;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HexFormat;

/**
 * A {@link BootloaderDevice} served on its own thread over pipes, and Intel HEX files for it.
 */
public class DeviceConnection {
    public final BootloaderDevice device;
    /** the host's ends of the pipes */
    public final InputStream hostIn;
    public final OutputStream hostOut;

    public DeviceConnection() throws IOException {
        PipedInputStream deviceIn = new PipedInputStream(1 << 16);
        PipedInputStream fromDevice = new PipedInputStream(1 << 16);
        device = new BootloaderDevice(deviceIn, new PipedOutputStream(fromDevice));
        hostIn = fromDevice;
        hostOut = new PipedOutputStream(deviceIn);
        Thread thread = new Thread(device);
        thread.setDaemon(true);
        thread.start();
    }

    /** @return an erased flash-sized image */
    public static byte[] blankImage() {
        byte[] image = new byte[BootloaderDevice.FLASH_SIZE];
        Arrays.fill(image, (byte) 0xFF);
        return image;
    }

    /** Writes the image's 16-byte lines that are not all 0xFF as an Intel HEX file. */
    public static File writeHex(File file, byte[] image) throws IOException {
        StringBuilder hex = new StringBuilder();
        byte[] blank = Arrays.copyOf(blankImage(), 16);
        for (int address = 0; address < image.length; address += 16) {
            byte[] record = new byte[21];
            record[0] = 16;
            record[1] = (byte) (address >> 8);
            record[2] = (byte) address;
            System.arraycopy(image, address, record, 4, 16);
            if (Arrays.equals(record, 4, 20, blank, 0, 16)) {
                continue;
            }
            int sum = 0;
            for (byte b : record) {
                sum += b;
            }
            record[20] = (byte) -sum;
            hex.append(':').append(HexFormat.of().withUpperCase().formatHex(record)).append('\n');
        }
        Files.writeString(file.toPath(), hex.append(":00000001FF\n"));
        return file;
    }
}
