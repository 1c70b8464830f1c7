/*
 * Writes the 9-byte erase request header into the caller's buffer: command, two length bytes, two
 * zero unlock bytes and four address bytes, with no payload after it.
 */
package packetprocessor;

public class AVR_PacketProcessorEraseNoDataPayloadUART extends APacketProcessor {
	private final int UNLOCK_SEQUENCE_1 = 0x00;
	private final int UNLOCK_SEQUENCE_2 = 0x00;

	@Override
	protected void pack(byte[] packedData) {
		int packetByteIndex = 0;
		// Bytes past index 8 of the buffer are left untouched.
		packedData[packetByteIndex++] = command;
		packedData[packetByteIndex++] = lengthProcess[0];
		packedData[packetByteIndex++] = lengthProcess[1];
		packedData[packetByteIndex++] = UNLOCK_SEQUENCE_1;
		packedData[packetByteIndex++] = UNLOCK_SEQUENCE_2;
		packedData[packetByteIndex++] = addressProcess[0];
		packedData[packetByteIndex++] = addressProcess[1];
		packedData[packetByteIndex++] = addressProcess[2];
		packedData[packetByteIndex++] = addressProcess[3];
	}

}
