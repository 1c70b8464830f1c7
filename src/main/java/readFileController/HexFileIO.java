/*
 * Turns an Intel HEX file into address-to-byte values and copies them into a memory model's maps.
 * parse checks each record's length and checksum, tracks the base set by type 02 and 04 records
 * and returns a sorted image, which fread then copies. setMemoryModel must come first, and the
 * maps must already be filled by the memory model's create methods, since only addresses already
 * present are taken.
 */
package readFileController;

import exceptionclasses.TransactionFailureException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import readFileModel.MemoryModel;

/**
 * Reads an Intel HEX file: data (00), end of file (01), extended segment address (02) and extended
 * linear address (04) records. Other record types carry no data and are passed over.
 */
public class HexFileIO implements IFileIO {

    private MemoryModel memoryModel;

    @Override
    public void setMemoryModel(MemoryModel memoryModel) {
        this.memoryModel = memoryModel;
    }

    @Override
    public File fopen(String fileName) throws TransactionFailureException {
        File file = new File(fileName);
        if (!file.isFile()) {
            throw new TransactionFailureException("Hex file not found: " + fileName);
        }
        return file;
    }

    /**
     * Puts each byte of the file into the program memory, EEPROM or configuration words map that
     * holds its address; bytes outside all three are dropped.
     */
    @Override
    public void fread(File file) throws TransactionFailureException {
        // The maps are tried in this order, so an address present in more than one goes to program
        // memory.
        List<Map<Integer, Integer>> maps = List.of(memoryModel.programMemoryMap, memoryModel.eepromMap,
                memoryModel.configurationWordsMap);
        for (Map.Entry<Integer, Integer> entry : parse(file).entrySet()) {
            for (Map<Integer, Integer> map : maps) {
                if (map.containsKey(entry.getKey())) {
                    map.put(entry.getKey(), entry.getValue());
                    break;
                }
            }
        }
    }

    /**
     * @return every data byte of the file by its address, in address order
     */
    public Map<Integer, Integer> parse(File file) throws TransactionFailureException {
        Map<Integer, Integer> image = new TreeMap<>();
        int base = 0;
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1)) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                // A line without the leading colon becomes an empty record and fails the length
                // check below; bad hex digits throw IllegalArgumentException, which is caught at
                // the end.
                byte[] record = line.startsWith(":") ? HexFormat.of().parseHex(line, 1, line.length()) : new byte[0];
                int sum = 0;
                for (byte b : record) {
                    sum += b;
                }
                // The byte count plus 5 covers the count, two offset bytes, the type and the
                // checksum. The sum of every byte, checksum included, must be 0 in its low byte:
                // 01 0010 00 55 9A sums to 0x100.
                if (record.length < 5 || record.length != (record[0] & 0xFF) + 5 || (sum & 0xFF) != 0) {
                    throw new TransactionFailureException("Bad hex record: " + line);
                }
                int offset = ((record[1] & 0xFF) << 8) | (record[2] & 0xFF);
                // Types 02 and 04 carry a two-byte big-endian value; a shorter record gives 0.
                int word = record.length < 7 ? 0 : ((record[4] & 0xFF) << 8) | (record[5] & 0xFF);
                switch (record[3]) {
                case 0x00:
                    for (int i = 0; i < (record[0] & 0xFF); i++) {
                        image.put(base + offset + i, record[4 + i] & 0xFF);
                    }
                    break;
                case 0x01:
                    return image;
                case 0x02:
                    // A segment base is the value times 16, so 0x1200 gives 0x12000; type 04
                    // shifts by 16, so 0x0001 gives 0x10000.
                    base = word << 4;
                    break;
                case 0x04:
                    base = word << 16;
                    break;
                default:
                    break;
                }
            }
        } catch (IOException | IllegalArgumentException ex) {
            throw new TransactionFailureException("Hex file unreadable: " + ex.getMessage());
        }
        return image;
    }
}
