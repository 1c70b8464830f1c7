package portSettings.model;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

/**
 * Serial port settings and the port they open.
 */
public class PortSettingsPojo {
    private String portName = "";
    private int baudRate = 115200;
    /** port opened by {@link #openPort()}, or null */
    protected SerialPort port;

    public synchronized String getPortName() {
        return portName;
    }

    public synchronized void setPortName(String portName) {
        this.portName = portName;
    }

    public synchronized int getBaudRate() {
        return baudRate;
    }

    public synchronized void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    /**
     * Opens the named port at the baud rate, reads blocking until data is there.
     * @return the open port, or null when it does not open
     */
    public SerialPort openPort() {
        try {
            port = SerialPort.getCommPort(getPortName());
        } catch (SerialPortInvalidPortException ex) {
            return null;
        }
        port.setBaudRate(getBaudRate());
        port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, 0, 0);
        if (!port.openPort()) {
            port = null;
        }
        return port;
    }

    public void closePort() {
        if (port != null) {
            port.closePort();
            port = null;
        }
    }
}
