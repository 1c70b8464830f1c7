/*
 * Extends the shared bootloader view with an architecture choice, a Program button, a progress
 * label and a version label. Pressing Program bootloads on a daemon thread, so the FX thread stays
 * free while it runs. The model's observers feed the labels and the console. Console text is
 * appended to the view, each "Progress" event raises a counter shown in the progress label, and
 * any model change refreshes the version label. program resets the counter, opens the port and
 * closes it again whether the bootload succeeds or throws.
 */
package unified.bootloaderAVR;

import commands.BootloadSerialAVRMCU8;

import exceptionclasses.TransactionFailureException;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import observers.ALoraObserver;

import targetdevice.ITargetDevice;

import unified.bootloader.model.IDeviceModel;
import unified.bootloader.modelMccAVR.UBootAVRMCU8Model;
import unified.bootloader.view.UBootView;

/**
 * The AVR device: protocol and architecture choices, a Program button that bootloads over the
 * serial port, the bootloader version and the progress of the bootload.
 */
public class UBootAVR implements ITargetDevice<UBootAVRMCU8Model> {
    private final UBootAVRMCU8Model model = new UBootAVRMCU8Model();
    private final UBootView viewer = new UBootView(model.ubootPojoAVRMCU8, model.dfuPojoAVRMCU8, "UART", "I2C");
    /** "Progress" events of the current bootload */
    private int progress;

    public UBootAVR() {
        ComboBox<String> architecture = new ComboBox<>();
        architecture.getItems().addAll("Tiny", "Mega");
        // Copies each choice into both the architecture setting and the device name.
        architecture.valueProperty().addListener((observable, oldValue, newValue) -> {
            model.ubootPojoAVRMCU8.setDeviceArchitecture(newValue);
            model.setDeviceName(newValue);
        });
        // Set after the listener is added, so the model starts out as Tiny.
        architecture.setValue("Tiny");

        Button program = new Button("Program");
        program.setOnAction(event -> {
            Thread thread = new Thread(this::program);
            thread.setDaemon(true);
            thread.start();
        });
        Label progressLabel = new Label();
        Label version = new Label();
        model.addPropertyChangeListener(new ALoraObserver() {
            @Override
            public void handleEvent(IDeviceModel changed, String whatChanged) {
                // The version is read when the event arrives and posted to the FX thread.
                String text = changed.getVersion();
                Platform.runLater(() -> version.setText(text));
            }
        });
        model.addConsolePropertyChangeListener(new ALoraObserver() {
            @Override
            public void handleEvent(IDeviceModel changed, String whatChanged) {
                if (whatChanged.equals("Console")) {
                    viewer.console.appendText(changed.getConsoleText());
                } else if (whatChanged.equals("Progress")) {
                    // The text is built before runLater, so each posted update shows the count as
                    // of its own event.
                    String text = "Progress: " + ++progress;
                    Platform.runLater(() -> progressLabel.setText(text));
                }
            }
        });
        // These rows go after the children the shared view already holds.
        viewer.getChildren().addAll(new HBox(10, new Label("Architecture"), architecture),
                new HBox(10, program, progressLabel), version);
    }

    /** Bootloads over the port of the port settings, closing it after. */
    private void program() {
        // Counting starts again for each bootload.
        progress = 0;
        if (model.dfuPojoAVRMCU8.openPort() == null) {
            // Returns without bootloading or closing anything when the port does not open,
            // reporting through the model's console text.
            model.setConsoleText("Port '" + model.dfuPojoAVRMCU8.getPortName() + "' did not open");
            return;
        }
        try {
            BootloadSerialAVRMCU8 bootload = new BootloadSerialAVRMCU8();
            bootload.setDataModel(model);
            bootload.execute();
        } catch (TransactionFailureException ex) {
            model.setConsoleText(ex.getMessage());
        } finally {
            // The port is closed after the bootload in every case, including a
            // TransactionFailureException.
            model.dfuPojoAVRMCU8.closePort();
        }
    }

    @Override
    public Node getViewer() {
        return viewer;
    }

    @Override
    public UBootAVRMCU8Model getModel() {
        return model;
    }
}
