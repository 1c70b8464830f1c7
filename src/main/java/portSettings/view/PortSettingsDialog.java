/*
 * Lets the user edit a PortSettingsPojo's port name and baud rate in a modal dialog. The fields
 * start from the current settings, and the values are written back only when OK closes the dialog,
 * so Cancel or closing the window leaves the settings as they were.
 */
package portSettings.view;

import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import portSettings.model.PortSettingsPojo;

/**
 * The serial settings dialog: port name and baud rate.
 */
public final class PortSettingsDialog {

    /**
     * Only the static edit method is used, so no instance is made.
     */
    private PortSettingsDialog() {
    }

    /**
     * Shows the dialog and, on OK, stores its values in the settings.
     * @param settings settings to edit
     */
    public static void edit(PortSettingsPojo settings) {
        TextField portName = new TextField(settings.getPortName());
        ComboBox<Integer> baudRate = new ComboBox<>();
        baudRate.getItems().addAll(9600, 19200, 38400, 57600, 115200, 230400, 460800);
        baudRate.setValue(settings.getBaudRate());
        GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(10);
        grid.addRow(0, new Label("Port"), portName);
        grid.addRow(1, new Label("Baud rate"), baudRate);

        Dialog<ButtonType> dialog = new Dialog<>();
        dialog.setTitle("Serial Settings");
        dialog.getDialogPane().setContent(grid);
        dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        // showAndWait blocks until the dialog closes; closing it without a button gives an empty
        // result, which counts as Cancel.
        if (dialog.showAndWait().orElse(ButtonType.CANCEL) == ButtonType.OK) {
            settings.setPortName(portName.getText().trim());
            settings.setBaudRate(baudRate.getValue());
        }
    }
}
