package com.microchip.mcu8.commandcore;

import exceptionclasses.TransactionFailureException;
import exceptionclasses.ValidationException;

import i2cBootloaderModel.BootloaderModel;
import i2cBootloaderModel.CommandModelWrite;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;
import java.util.logging.Level;
import java.util.logging.Logger;

import packetprocessor.APacketProcessor;

import readFileModel.MemoryModel;

/**
 * One bootloader command: packs its model, writes it, reads the response within the timeout,
 * checks the echoed header and then the command specific response, retrying on failure.
 */
public abstract class ACommandBase {
    protected static final Logger LOGGER = Logger.getLogger(ACommandBase.class.getName());
    /** bytes of the request header that every response echoes */
    private static final int HEADER_LENGTH = 9;

    protected InputStream bootloaderInputStream;
    protected OutputStream bootloaderOutputStream;
    protected MemoryModel deviceMemoryModel;
    protected CommandModelWrite model;
    protected BootloaderModel modelBootloader;
    protected APacketProcessor commandSpecificPacketProcessor;
    protected int retryCount;
    protected int timeout;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setBootloaderModel(BootloaderModel modelBootloader) {
        this.modelBootloader = modelBootloader;
    }

    public void setCommandModel(CommandModelWrite model) {
        this.model = model;
    }

    /**
     * Runs the whole command.
     * @throws TransactionFailureException when a transaction fails after its retries
     */
    public void executeChain() throws TransactionFailureException {
        process();
    }

    /**
     * Runs one transaction, retrying up to retryCount times, and tells it to the console listeners.
     * @return 0 on success
     * @throws TransactionFailureException when every try failed
     */
    public int process() throws TransactionFailureException {
        for (int attempt = 0; attempt <= retryCount; attempt++) {
            try {
                transact();
                if (validateLevel2() == 0) {
                    modelBootloader.setConsoleText(String.format("Command 0x%02X at 0x%X done", model.command, model.address));
                    return 0;
                }
            } catch (IOException | ValidationException ex) {
                LOGGER.log(Level.WARNING, "Transaction failed: " + ex.getMessage());
            }
        }
        throw new TransactionFailureException(String.format("Command 0x%02X at 0x%X failed", model.command, model.address));
    }

    /**
     * Writes the packed request and reads the response, marking the model in error when the
     * response does not echo the request header.
     */
    private void transact() throws IOException {
        // drop what a timed out try left behind
        bootloaderInputStream.skip(bootloaderInputStream.available());
        commandSpecificPacketProcessor.process(model);
        bootloaderOutputStream.write(model.dataWrite);
        bootloaderOutputStream.flush();
        long deadline = System.currentTimeMillis() + timeout;
        int received = 0;
        while (received < model.readLengthExpected) {
            int available = bootloaderInputStream.available();
            if (available > 0) {
                received += bootloaderInputStream.read(model.dataRead, received,
                        Math.min(available, model.readLengthExpected - received));
            } else if (System.currentTimeMillis() > deadline) {
                throw new IOException("No response within " + timeout + " ms");
            } else {
                LockSupport.parkNanos(1_000_000);
            }
        }
        model.errorStatus = !Arrays.equals(model.dataRead, 0, HEADER_LENGTH, model.dataWrite, 0, HEADER_LENGTH);
    }

    /**
     * Checks the command specific part of the response.
     * @return 0 when valid, -1 to try again
     * @throws ValidationException when the response reports a failure
     */
    public abstract int validateLevel2() throws ValidationException;

    /** Sets commandSpecificPacketProcessor. */
    protected abstract void setPacketProcessorToUse();
}
