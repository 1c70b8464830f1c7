/*
 * Programs the simulated bootloader device through the fast factory's parts and checks the
 * resulting flash and the model's status text. Before each test the image gets two runs of data,
 * is written as an Intel HEX file the model loads, and a fresh DeviceConnection starts its device
 * thread. program builds channel, target, event handler and programmer from the factory and runs
 * the programmer on the calling thread.
 */
package unified.bootloader16bit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import device.DeviceConnection;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import toplevel.FxThread;

public class Bootloader16AbstractFactoryFastImplTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Bootloader16AbstractFactory factory = new Bootloader16AbstractFactoryFastImpl();
    private final byte[] image = DeviceConnection.blankImage();
    private DeviceConnection link;
    private Bootloader16Model model;

    @BeforeClass
    public static void startToolkit() {
        FxThread.start();
    }

    /** An image of two separate runs, the first over several write blocks. */
    @Before
    public void chooseImage() throws IOException {
        // 160 bytes from 0x300 to 0x39F span three 64-byte write blocks and two 128-byte rows; no
        // value here is 0xFF, since (i*3+1) mod 256 is 0xFF only at i = 0x3AA.
        for (int i = 0x300; i < 0x3A0; i++) {
            image[i] = (byte) (i * 3 + 1);
        }
        // A second run of 32 bytes, 0x10 to 0x2F, well above the bootloader's 0x200 bytes.
        for (int i = 0x1010; i < 0x1030; i++) {
            image[i] = (byte) i;
        }
        link = new DeviceConnection();
        model = factory.makeBootloader16Model();
        model.setHexFileName(DeviceConnection.writeHex(folder.newFile("app.hex"), image));
    }

    /** Runs the programmer as the model does, over the given streams. */
    private void program(InputStream in, OutputStream out) {
        Target target = factory.makeTarget(factory.makeByteChannel(in, out));
        factory.makeProgrammer(model, factory.makeEventHandler(model, factory.makeConsole()), target).run();
    }

    @Test
    public void programsBothRunsAndResets() {
        program(link.hostIn, link.hostOut);

        // Comparing the whole flash also proves that bytes outside both runs stayed erased.
        assertArrayEquals(image, link.device.flash);
        assertEquals("Programming successful", model.statusProperty().get());
    }

    @Test
    public void failuresEndTheRunAsEvents() {
        // a byte garbled on its way to the device is found on reading back
        program(link.hostIn, new FilterOutputStream(link.hostOut) {
            @Override
            public void write(byte[] bytes, int offset, int length) throws IOException {
                byte[] packet = Arrays.copyOfRange(bytes, offset, offset + length);
                // Command 0x02 is a write, and byte 9 is its first payload byte after the 9-byte
                // header; this relies on each call carrying one whole packet. At 0x300 the byte
                // 0x01 becomes 0x00, which the device stores.
                if (packet[0] == 0x02) {
                    packet[9] ^= 0x01;
                }
                out.write(packet);
            }
        });
        assertTrue(model.statusProperty().get().startsWith("Failed: Read-back differs at 0x300"));

        // Nothing ever answers here, and the failure must show only in the status.
        program(new PipedInputStream(), OutputStream.nullOutputStream());
        assertTrue(model.statusProperty().get().startsWith("Failed: No response"));
    }
}
