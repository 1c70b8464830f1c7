/*
 * Builds a checksum request that spans flash from the bootloader offset to the end of program
 * memory, sends it as a bare 9-byte header, and checks the status byte at index 9 of the 10-byte
 * reply. The constructor fixes the request fields and sizes before allocateReadWriteBufferMemory;
 * validateLevel2 then judges the reply and reports a pending error flag as -1 after clearing it.
 */
package priroRa;

import exceptionclasses.ValidationException;

import i2cBootloaderModel.CommandModelWrite;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import packetprocessor.AVR_MCU8_PacketProcessorWithDataPayloadUART;

import readFileModel.MemoryModel;

public class CommandChecksumUART_AVR extends ACommandBaseExtendedNoDataPayloadAVR {
	private static final int CRC_OK = 2;
	private static final int CRC_BUSY = 1;

	private static final Logger LOGGER = Logger.getLogger(CommandChecksumUART_AVR.class.getName());

	public CommandChecksumUART_AVR(InputStream commsInputStream, OutputStream commsOutputStream, MemoryModel deviceMemoryModel) {
		super();
		this.bootloaderInputStream = commsInputStream;
		this.bootloaderOutputStream = commsOutputStream;
		this.deviceMemoryModel = deviceMemoryModel;
		setProcessReadDataAVR();
		setCommandModel(new CommandModelWrite());

		// set up command model
		model.command = 8;
		// With a program memory size of 0x8000 and an offset of 0x800, length is 0x7800, starting
		// at address 0x800.
		model.length = deviceMemoryModel.byteAlignedProgramMemorySize - deviceMemoryModel.byteAlignedBootloaderOffset;
		model.address = deviceMemoryModel.byteAlignedBootloaderOffset;
		model.dataPayload = null;
		model.writeLength = 9;
		model.readLengthExpected = 10;
		model.allocateReadWriteBufferMemory();
	}

	@Override
	public int validateLevel2() throws ValidationException {
		// ASSUMES level 1 response is correct

		// check for CRC active or failed
		if (model.dataRead[9] != CRC_OK) {
			// Only a non-OK status gets here, so BUSY and every other value end in an exception.
			if (model.dataRead[9] == CRC_BUSY) {
				LOGGER.log(Level.SEVERE, "CRC returned BUSY.");
				throw new ValidationException("CRC returned BUSY.");
			}
			LOGGER.log(Level.SEVERE, "CRC returned FAILURE.");
			throw new ValidationException("CRC returned FAILURE.");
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
		// With dataPayload null this processor emits only the header, which matches writeLength 9.
		commandSpecificPacketProcessor = new AVR_MCU8_PacketProcessorWithDataPayloadUART();
	}
}
