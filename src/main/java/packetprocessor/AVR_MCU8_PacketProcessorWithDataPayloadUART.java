/*
 * Lays out one outgoing packet in the caller's buffer: a 9-byte header of command, two length
 * bytes, two zero unlock bytes and four address bytes, then the payload bytes when one is set.
 */
package packetprocessor;

public class AVR_MCU8_PacketProcessorWithDataPayloadUART extends APacketProcessorAVR {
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
		packedData[packetByteIndex++] = addressProcess[3];

		// NOT all AVR packets have a data payload; without one the packet is
		// only the 9 header bytes
		if (dataPayload != null) {
			// The buffer must hold 9 plus dataPayload.length bytes, or the copy runs past its end.
			for (int i = 0; i < dataPayload.length; i++) {
				packedData[packetByteIndex++] = dataPayload[i];
			}
		}

	}

}
