/*
 * Parses through a new HexFileIO on each call and returns its address-to-byte map unchanged.
 */
package unified.bootloader16bit;

import exceptionclasses.TransactionFailureException;

import java.io.File;
import java.util.Map;

import readFileController.HexFileIO;

/**
 * Intel HEX parser, by {@link HexFileIO}.
 */
public class HexParserImpl implements HexParser {

    @Override
    public Map<Integer, Integer> parse(File file) throws TransactionFailureException {
        return new HexFileIO().parse(file);
    }
}
