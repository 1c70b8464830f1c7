package unified.bootloader16bit;

import i2cBootloaderModel.CommandModelWrite;

import java.io.IOException;

/**
 * The device's bootloader: one request, its reply.
 */
public interface Target {
    /** bytes of the request header that every reply echoes */
    int HEADER_LENGTH = 9;

    /**
     * Sends the request and reads its reply into the request's dataRead.
     * @throws IOException when no whole reply echoing the request comes in time
     */
    void transact(CommandModelWrite request) throws IOException;

    /**
     * @return a request with buffers for its payload and its reply
     */
    static CommandModelWrite request(int command, int address, int length, byte[] payload, int replyLength) {
        CommandModelWrite request = new CommandModelWrite();
        request.command = (byte) command;
        request.address = address;
        request.length = length;
        request.dataPayload = payload;
        request.writeLength = HEADER_LENGTH + (payload == null ? 0 : payload.length);
        request.readLengthExpected = replyLength;
        request.allocateReadWriteBufferMemory();
        return request;
    }
}
