package console16bit;

/**
 * Console of the 16-bit bootloader.
 */
public interface Console16bit {

    void appendText(String line);

    void show();
}
