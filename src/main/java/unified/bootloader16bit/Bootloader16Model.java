/*
 * Holds the chosen hex file, a serial adapter, a hex parser and a console, and starts programming.
 * program asks the factory for an event handler, for a target over the adapter's byte channel and
 * for a programming job, then runs the job on a daemon thread that closes the port when the job
 * ends. The job reads the image through getImage and reports through setStatus, so both are called
 * from that thread.
 */
package unified.bootloader16bit;

import console16bit.Console16bit;

import exceptionclasses.TransactionFailureException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Model of the 16-bit bootloader: the hex file, the serial port, the console and the status.
 */
public class Bootloader16Model implements ModelProxy {
    private final Bootloader16AbstractFactory factory;
    private final SerialAdapter serialAdapter;
    private final HexParser hexParser;
    private final Console16bit console;
    /**
     * Starts empty. Its listeners run on whichever thread calls setStatus.
     */
    private final StringProperty status = new SimpleStringProperty("");
    private File hexFile;

    public Bootloader16Model(Bootloader16AbstractFactory factory, SerialAdapter serialAdapter, HexParser hexParser,
            Console16bit console) {
        this.factory = factory;
        this.serialAdapter = serialAdapter;
        this.hexParser = hexParser;
        this.console = console;
    }

    public void setHexFileName(File hexFile) {
        this.hexFile = hexFile;
    }

    public void showSerialConfig() {
        serialAdapter.showSerialConfig();
    }

    public void displayConsole() {
        console.show();
    }

    /** @return the status, set from the programming thread */
    public StringProperty statusProperty() {
        return status;
    }

    @Override
    public void setStatus(String status) {
        this.status.set(status);
    }

    @Override
    public Map<Integer, Integer> getImage() throws TransactionFailureException {
        // Only a missing file is checked here. The file is parsed on every call, so its contents
        // at call time are what gets programmed.
        if (hexFile == null) {
            throw new TransactionFailureException("No hex file chosen");
        }
        return hexParser.parse(hexFile);
    }

    /**
     * Programs the target over the serial port on a thread of its own, closing the port after.
     */
    public void program() {
        // Made before the port is opened so that a port that fails to open is reported through the
        // same handler as the job's own failures.
        EventHandler eventHandler = factory.makeEventHandler(this, console);
        try {
            Runnable programmer = factory.makeProgrammer(this, eventHandler,
                    factory.makeTarget(serialAdapter.makeByteChannel()));
            Thread thread = new Thread(() -> {
                try {
                    programmer.run();
                } finally {
                    serialAdapter.closePort();
                }
            });
            // As a daemon thread, it does not keep the JVM running after the application exits.
            thread.setDaemon(true);
            thread.start();
        } catch (IOException ex) {
            eventHandler.handleEvent("Failed: " + ex.getMessage());
        }
    }
}
