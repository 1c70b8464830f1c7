package com.microchip.scf.softwarelibraryinterfaces.i2c;

/**
 * Stand-in for the I2C adapter library's communications interface, which is not available here.
 * Only the type is used, so it declares nothing.
 */
public interface I2CSoftwareLibraryCommunicationsInterface {
}
