/*
 * Gives the start address of each erase row, from the bootloader offset up to but not including
 * the program memory size.
 */
package protocol.nextchunkgetter;

import java.util.Iterator;
import java.util.NoSuchElementException;

import readFileModel.MemoryModel;

/**
 * Walks the erase rows from the bootloader offset to the end of program memory.
 */
public class GetNextEraseAddress implements Iterator<Integer> {
    protected final MemoryModel memoryModel;
    protected final int step;
    protected int nextAddress;

    public GetNextEraseAddress(MemoryModel memoryModel) {
        this(memoryModel, memoryModel.byteAlignedEraseRowSize);
    }

    protected GetNextEraseAddress(MemoryModel memoryModel, int step) {
        this.memoryModel = memoryModel;
        this.step = step;
        // Example: offset 0x2000, row size 0x200 and program size 0x8000 give 0x2000, 0x2200 and
        // so on up to 0x7E00, 48 addresses. The size is read on each hasNext call, but the offset
        // and step only here.
        this.nextAddress = memoryModel.byteAlignedBootloaderOffset;
    }

    @Override
    public boolean hasNext() {
        return nextAddress < memoryModel.byteAlignedProgramMemorySize;
    }

    @Override
    public Integer next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int address = nextAddress;
        nextAddress += step;
        return address;
    }
}
