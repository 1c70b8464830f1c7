/*
 * Sends erase requests whose addresses come from an iterator built over the device memory model,
 * and checks each 10-byte reply. The constructor sets command 0x03 with zero length and address
 * and a 9-byte header-only write, then sizes the buffers. validateLevel2 checks the reply size,
 * the echoed command in byte 0 and the status in byte 9, throwing on any status but success. Only
 * after that does it clear a pending error flag and return -1 for it.
 */
package priroRa;

import exceptionclasses.ValidationException;

import i2cBootloaderModel.CommandModelWrite;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;

import packetprocessor.AVR_PacketProcessorEraseNoDataPayloadUART;

import protocol.nextchunkgetter.GetNextEraseAddress;

import readFileModel.MemoryModel;

public class CommandEraseDeviceUART_AVR extends ACommandBaseExtendedWithDataPayloadAVR {
	final static int CMD_EXPECTED_LENGTH = 10;
	final static int CMD_WRITE_LENGTH = 9;
	final static byte BOOTLOADER_CMD = 0x03;

	final static int CMD_SUCCESS_RESPONSE = 0x01;
	/**
	 * Byte 9 arrives as a signed byte, so 0xFE reads as -2 until it is masked with 0xFF, which
	 * gives 254 and lets it match this constant.
	 */
	final static int CMD_OUT_OF_RANGE_RESPONSE = 0xFE;
	final static int CMD_NOT_SUPPORTED_RESPONSE = 0xFD;

	public CommandEraseDeviceUART_AVR(InputStream commsInputStream, OutputStream commsOutputStream,
			MemoryModel deviceMemoryModel) {
		super();
		this.bootloaderInputStream = commsInputStream;
		this.bootloaderOutputStream = commsOutputStream;
		this.deviceMemoryModel = deviceMemoryModel;
		setProcessReadDataAVR();
		setCommandModel(new CommandModelWrite());

		// set up command model
		model.command = BOOTLOADER_CMD;
		model.length = 0;
		model.address = 0;
		model.dataPayload = null;
		model.writeLength = CMD_WRITE_LENGTH;
		model.readLengthExpected = CMD_EXPECTED_LENGTH;
		model.allocateReadWriteBufferMemory();
	}

	@Override
	protected void setEraseChunckIterator() {
		addressIterator = new GetNextEraseAddress(deviceMemoryModel);
	}

	@Override
	public int validateLevel2() throws ValidationException {
		// The size check comes first so that the indexed reads of bytes 0 and 9 below stay in
		// range.
		if (model.dataRead.length != CMD_EXPECTED_LENGTH) {
			LOGGER.log(Level.SEVERE, "Bootloader Erase Response should be " + CMD_EXPECTED_LENGTH + " bytes");
			throw new ValidationException("Bootloader Erase Response wrong size");
		}

		if (model.dataRead[0] != BOOTLOADER_CMD) {
			LOGGER.log(Level.SEVERE, "Bootloader Erase Command");
			throw new ValidationException("Bootloader Version format not correct");
		}

		// status byte is compared unsigned
		switch (model.dataRead[9] & 0xFF) {
		case CMD_SUCCESS_RESPONSE:
			LOGGER.log(Level.SEVERE, "Bootloader Erase Response Successful.");
			break;

		case CMD_OUT_OF_RANGE_RESPONSE:
			LOGGER.log(Level.SEVERE, "Bootloader Erase Responded Out-Of-Range.");
			throw new ValidationException("Bootloader Erase Responded Out-Of-Range.");

		case CMD_NOT_SUPPORTED_RESPONSE:
			LOGGER.log(Level.SEVERE, "Bootloader Erase Command NOT SUPPORTED.");
			throw new ValidationException("Bootloader Erase Command NOT SUPPORTED.");

		// Any status other than the three listed, zero included, counts as a failure.
		default:
			LOGGER.log(Level.SEVERE, "Bootloader Erase Command Unspecific failure.");
			throw new ValidationException("Bootloader Erase Unspecific failure.");

		}

		// ensure we have a clean message
		// FIXME we should somehow make ValidationException more like
		// TransactionException
		if (model.errorStatus) {
			// Reached only after a successful status; the flag is reset so the next reply starts
			// clean.
			model.errorStatus = false;
			return -1;
		}

		return 0;
	}

	@Override
	protected void setPacketProcessorToUse() {
		commandSpecificPacketProcessor = new AVR_PacketProcessorEraseNoDataPayloadUART();
	}

}
