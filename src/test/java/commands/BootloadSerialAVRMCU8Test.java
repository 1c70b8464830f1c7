/*
 * Drives BootloadSerialAVRMCU8 over a DeviceConnection whose device flash the tests read back.
 * Each test gets a fresh link and a Tiny model. The console observer keeps every "Console" text,
 * so the tests can check which steps ran last. Images are written as hex files into a temporary
 * folder, and the checks cover both a full bootload and runs that must stop with
 * TransactionFailureException.
 */
package commands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import device.DeviceConnection;

import exceptionclasses.TransactionFailureException;

import i2cBootloaderModel.BootloaderModel;
import i2cBootloaderModel.DeviceArchitecture;

import java.util.ArrayList;
import java.util.List;

import observers.ALoraObserver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import priroRa.CommandEraseDeviceUART_AVR;

import readFileModel.MemoryModel;

import unified.bootloader.model.IDeviceModel;
import unified.bootloader.modelMccAVR.UBootAVRMCU8Model;

public class BootloadSerialAVRMCU8Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DeviceConnection link;
    private final UBootAVRMCU8Model model = new UBootAVRMCU8Model();
    private final List<String> console = new ArrayList<>();

    @Before
    public void connect() throws Exception {
        link = new DeviceConnection();
        // The model talks to the host side of the link; the device end sits behind it.
        model.setInputStream(link.hostIn);
        model.setOutputStream(link.hostOut);
        model.setDeviceName("Tiny");
        model.ubootPojoAVRMCU8.setDeviceArchitecture("Tiny");
        model.addConsolePropertyChangeListener(new ALoraObserver() {
            @Override
            public void handleEvent(IDeviceModel changed, String whatChanged) {
                if (whatChanged.equals("Console")) {
                    console.add(changed.getConsoleText());
                }
            }
        });
    }

    /** An application image with its sum in the last two bytes of flash, as the checksum expects. */
    private static byte[] application(int sumAdjust) {
        byte[] image = DeviceConnection.blankImage();
        for (int i = 0x200; i < 0x500; i++) {
            image[i] = (byte) (i * 7);
        }
        int sum = sumAdjust;
        for (int i = 0x200; i < image.length - 2; i++) {
            sum += image[i] & 0xFF;
        }
        image[image.length - 2] = (byte) sum;
        image[image.length - 1] = (byte) (sum >> 8);
        return image;
    }

    private void bootload(byte[] image) throws Exception {
        // folder.newFile fails if the name is taken, so each test can call bootload only once.
        model.ubootPojoAVRMCU8.setFileName(DeviceConnection.writeHex(folder.newFile("app.hex"), image).getPath());
        BootloadSerialAVRMCU8 bootload = new BootloadSerialAVRMCU8();
        bootload.setDataModel(model);
        bootload.execute();
    }

    @Test
    public void bootloadsTheImageWithTheSizesTheDeviceReports() throws Exception {
        byte[] image = application(0);
        bootload(image);

        // The device's flash must equal the image, and the sizes it reports must be shown as hex
        // strings.
        assertArrayEquals(image, link.device.flash);
        assertEquals("0x8000", model.ubootPojoAVRMCU8.getProgramMemorySize());
        assertEquals("0x0200", model.ubootPojoAVRMCU8.getBootloaderOffset());
        assertEquals("0x80", model.ubootPojoAVRMCU8.getByteAlignedEraseRowSize());
        assertEquals("0x40", model.ubootPojoAVRMCU8.getWriteBlockSize());
        // Only the last console text is checked, for the success message.
        assertTrue(console.get(console.size() - 1).endsWith("Device: Tiny Bootloading Successful"));
    }

    @Test
    public void failuresStopTheBootload() throws Exception {
        // no hex file chosen
        BootloadSerialAVRMCU8 bootload = new BootloadSerialAVRMCU8();
        // No file name has been set on this model yet, so execute must throw.
        bootload.setDataModel(model);
        assertThrows(TransactionFailureException.class, bootload::execute);

        // the image's sum does not match
        assertThrows(TransactionFailureException.class, () -> bootload(application(1)));
        // The last two console texts show that the run stopped right after the checksum step.
        assertTrue(console.get(console.size() - 2).endsWith("Retrieving Checksum ..."));
        assertTrue(console.get(console.size() - 1).endsWith("Device Failed to respond to command..."));

        // an erase that starts inside the bootloader is refused
        MemoryModel memory = new MemoryModel(DeviceArchitecture.AVRMCU8);
        // Only the program memory size and erase row size are set on this memory model before the
        // erase is run directly against the link.
        memory.setbyteAlignedprogramMemorySize(0x8000);
        memory.setbyteAlignedEraseRowSize(0x80);
        CommandEraseDeviceUART_AVR erase = new CommandEraseDeviceUART_AVR(link.hostIn, link.hostOut, memory);
        erase.setBootloaderModel(new BootloaderModel());
        assertThrows(TransactionFailureException.class, erase::executeChain);
    }
}
