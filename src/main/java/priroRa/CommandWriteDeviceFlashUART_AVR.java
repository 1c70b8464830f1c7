package priroRa;

import i2cBootloaderModel.CommandModelWrite;

import java.io.InputStream;
import java.io.OutputStream;

import packetprocessor.AVR_MCU8_PacketProcessorWithDataPayloadUART;

import protocol.nextchunkgetter.GetNextFlashData;

import readFileModel.MemoryModel;

/**
 * Flash write command (code 2). Each transaction carries one write block. The address iterator is
 * a GetNextFlashData over the memory model.
 */
public class CommandWriteDeviceFlashUART_AVR extends ACommandBaseExtendedWithDataPayloadAVR {

	public CommandWriteDeviceFlashUART_AVR(InputStream commsInputStream, OutputStream commsOutputStream,
			MemoryModel deviceMemoryModel) {
		super();
		this.bootloaderInputStream = commsInputStream;
		this.bootloaderOutputStream = commsOutputStream;
		this.deviceMemoryModel = deviceMemoryModel;
		setProcessReadDataAVR();
		setCommandModel(new CommandModelWrite());

		// set up command model
		model.command = 2;
		// Each packet is the 9-byte header plus one write block. A 64-byte block gives 73 bytes
		// written.
		model.length = deviceMemoryModel.byteAlignedWriteBlockSize;
		// Address and payload start empty here.
		model.address = 0;
		model.dataPayload = null;
		model.writeLength = 9 + deviceMemoryModel.byteAlignedWriteBlockSize;
		model.readLengthExpected = 10;
		model.allocateReadWriteBufferMemory();
	}

	@Override
	protected void setEraseChunckIterator() {
		addressIterator = new GetNextFlashData(deviceMemoryModel);
	}

	@Override
	public int validateLevel2() {
		// The response content is not validated
		// ASSUMES level 1 response is correct

		// ensure we have a clean message FIXME we should somehow make
		// ValidationException more like TransactionException
		if (model.errorStatus) {
			// Only the error flag decides the result. The flag is cleared before returning -1.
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
