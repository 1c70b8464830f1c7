/*
 * Requests the bootloader version with an all-zero 9-byte header and expects a 31-byte reply.
 * process runs the base transaction and then stores the whole reply, header echo included, as the
 * version string. validateLevel2 rejects replies of the wrong size, replies with a nonzero byte in
 * the first nine, and replies with a zero at index 19 or 20.
 */
package priroRa.avr;

import exceptionclasses.TransactionFailureException;
import exceptionclasses.ValidationException;

import priroRa.ACommandBaseExtendedNoDataPayloadAVR;

import i2cBootloaderModel.CommandModelWrite;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import packetprocessor.AVR_MCU8_PacketProcessorWithDataPayloadUART;

import readFileModel.MemoryModel;

public class CommandReadVersionUART_AVR extends ACommandBaseExtendedNoDataPayloadAVR {

	private static final Logger LOGGER = Logger.getLogger(CommandReadVersionUART_AVR.class.getName());

	public CommandReadVersionUART_AVR(InputStream commsInputStream, OutputStream commsOutputStream, MemoryModel deviceMemoryModel) {
		super();
		this.bootloaderInputStream = commsInputStream;
		this.bootloaderOutputStream = commsOutputStream;
		this.deviceMemoryModel = deviceMemoryModel;
		setProcessReadDataAVR();
		setCommandModel(new CommandModelWrite());

		// set up command model
		model.command = 0;
		model.length = 0;
		model.address = 0;
		model.dataPayload = null;
		model.writeLength = 9;
		model.readLengthExpected = 31;
		model.allocateReadWriteBufferMemory();
	}

	@Override
	public int process() throws TransactionFailureException {
		// The base call's return value is discarded, and 0 is returned whenever no exception
		// escapes; dataRead is read only after the base call completes.
		super.process();

		// Set the bootloader version
		modelBootloader.setVersion(new String(model.dataRead, Charset.forName("ISO-8859-1")));
		return 0;
	}

	@Override
	public int validateLevel2() throws ValidationException {
		// ASSUMES level 1 response is correct
		int modelIndex = 0;

		if (model.dataRead.length != 31) {
			LOGGER.log(Level.SEVERE, "Bootloader Version Response should be 31 bytes");
			throw new ValidationException("Bootloader Version Response wrong size");
		}

		// The request's command, length and address are all zero, so its echo is expected to be
		// nine zero bytes.
		for (modelIndex = 0; modelIndex < 9; modelIndex++) {
			if (model.dataRead[modelIndex] != 0) {
				LOGGER.log(Level.SEVERE, "Bootloader Version Command Echo BAD");
				throw new ValidationException("Command Echo BAD");
			}
		}

		if (model.dataRead[19] == 0 || model.dataRead[20] == 0) {
			LOGGER.log(Level.SEVERE, "Bootloader Version Command indicated No Page Size; Response must be MalFormed");
			throw new ValidationException("Bootloader Version format not correct");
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
		commandSpecificPacketProcessor = new AVR_MCU8_PacketProcessorWithDataPayloadUART();
	}
}
