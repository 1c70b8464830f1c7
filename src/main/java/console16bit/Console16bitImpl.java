package console16bit;

import console.Console;

/**
 * The shared console window, as the 16-bit bootloader's console.
 */
public class Console16bitImpl extends Console implements Console16bit {
}
