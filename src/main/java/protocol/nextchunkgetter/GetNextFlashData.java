package protocol.nextchunkgetter;

import readFileModel.MemoryModel;

/**
 * Walks the write blocks from the bootloader offset to the end of program memory, passing over
 * blocks that hold only 0xFF when the memory model's skip flag is set.
 */
public class GetNextFlashData extends GetNextEraseAddress {

    public GetNextFlashData(MemoryModel memoryModel) {
        super(memoryModel, memoryModel.byteAlignedWriteBlockSize);
        skipErased();
    }

    @Override
    public Integer next() {
        Integer address = super.next();
        skipErased();
        return address;
    }

    private void skipErased() {
        while (memoryModel.skipErasedFlashLocationsFlag && hasNext() && isErased(nextAddress)) {
            nextAddress += step;
        }
    }

    private boolean isErased(int address) {
        for (int i = address; i < address + step; i++) {
            if (memoryModel.programMemoryMap.getOrDefault(i, 0xFF) != 0xFF) {
                return false;
            }
        }
        return true;
    }
}
