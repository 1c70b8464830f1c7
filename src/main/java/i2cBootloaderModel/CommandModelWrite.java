package i2cBootloaderModel;

/**
 * Fields of one bootloader command and its write and read buffers.
 */
public class CommandModelWrite {
    public byte command;
    public int length;
    public int address;
    /** payload sent after the header, or null */
    public byte[] dataPayload;
    /** bytes written per transaction */
    public int writeLength;
    /** bytes expected in the response */
    public int readLengthExpected;
    public byte[] dataWrite;
    public byte[] dataRead;
    public boolean errorStatus;

    /**
     * Allocates dataWrite and dataRead from writeLength and readLengthExpected.
     */
    public void allocateReadWriteBufferMemory() {
        dataWrite = new byte[writeLength];
        dataRead = new byte[readLengthExpected];
    }
}
