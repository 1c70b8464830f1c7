package unified.bootloader16bit;

import exceptionclasses.TransactionFailureException;

import java.io.File;
import java.util.Map;

/**
 * Reads a hex file into bytes by address.
 */
public interface HexParser {

    Map<Integer, Integer> parse(File file) throws TransactionFailureException;
}
