/*
 * Sends a header-only reset request with command 9, zero length and zero address, and accepts the
 * 10-byte reply only when its status byte at index 9 equals 1. Once the status passes, a pending
 * error flag is cleared and reported as -1.
 */
package priroRa;

import exceptionclasses.ValidationException;

import i2cBootloaderModel.CommandModelWrite;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import packetprocessor.AVR_PacketProcessorNoDataPayload;

import readFileModel.MemoryModel;

public class CommandResetDeviceUART_AVR extends ACommandBaseExtendedNoDataPayloadAVR {
	private static final int RESET_SUCCESS = 0x01;

	private static final Logger LOGGER = Logger.getLogger(CommandResetDeviceUART_AVR.class.getName());

	public CommandResetDeviceUART_AVR(InputStream commsInputStream, OutputStream commsOutputStream, MemoryModel deviceMemoryModel) {
		super();
		this.bootloaderInputStream = commsInputStream;
		this.bootloaderOutputStream = commsOutputStream;
		this.deviceMemoryModel = deviceMemoryModel;
		setProcessReadDataAVR();
		setCommandModel(new CommandModelWrite());

		// set up command model
		model.command = 9;
		model.length = 0;
		model.address = 0;
		model.dataPayload = null;
		model.writeLength = 9;
		model.readLengthExpected = 10;
		model.allocateReadWriteBufferMemory();
	}

	@Override
	public int validateLevel2() throws ValidationException {
		// ASSUMES level 1 response is correct

		// check that the reset succeeded
		if (model.dataRead[9] != RESET_SUCCESS) {
			LOGGER.log(Level.SEVERE, "Reset Failed.");
			throw new ValidationException("Reset Failed.");
		}

		// ensure we have a clean message
		// FIXME we should somehow make ValidationException more like
		// TransactionException
		if (model.errorStatus) {
			model.errorStatus = false;
			return -1;
		}

		return 0;
	}

	@Override
	protected void setPacketProcessorToUse() {
		// This processor sends only the 9 header bytes, matching writeLength.
		commandSpecificPacketProcessor = new AVR_PacketProcessorNoDataPayload();
	}

}
