/*
 * Fills the first 9 bytes of the caller's buffer with a header of command, two length bytes, two
 * zero unlock bytes and four address bytes, with nothing after it.
 */
package packetprocessor;

public class AVR_PacketProcessorNoDataPayload extends APacketProcessor {
	private final int UNLOCK_SEQUENCE_1 = 0x00;
	private final int UNLOCK_SEQUENCE_2 = 0x00;

	@Override
	protected void pack(byte[] packedData) {
		int packetByteIndex = 0;
		packedData[packetByteIndex++] = command;
		packedData[packetByteIndex++] = lengthProcess[0];
		packedData[packetByteIndex++] = lengthProcess[1];
		packedData[packetByteIndex++] = UNLOCK_SEQUENCE_1;
		packedData[packetByteIndex++] = UNLOCK_SEQUENCE_2;
		packedData[packetByteIndex++] = addressProcess[0];
		packedData[packetByteIndex++] = addressProcess[1];
		packedData[packetByteIndex++] = addressProcess[2];
		// The buffer needs room for at least these 9 bytes.
		packedData[packetByteIndex++] = addressProcess[3];
	}

}
