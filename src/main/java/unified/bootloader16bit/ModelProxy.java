package unified.bootloader16bit;

import exceptionclasses.TransactionFailureException;

import java.util.Map;

/**
 * What the programmer and its event handler use of the model.
 */
public interface ModelProxy {

    /** @return the hex file's bytes by address */
    Map<Integer, Integer> getImage() throws TransactionFailureException;

    void setStatus(String status);
}
