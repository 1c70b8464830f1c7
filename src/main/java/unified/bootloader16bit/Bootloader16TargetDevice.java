/*
 * Shows a Program button next to a label mirroring the model's status. Pressing the button calls
 * model.program, which starts its own thread and returns. Status changes arrive on that
 * programming thread, so each new value is handed to the FX thread with Platform.runLater before
 * it reaches the label.
 */
package unified.bootloader16bit;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import targetdevice.ITargetDevice;

/**
 * The 16-bit device: a Program button and the model's status.
 */
public class Bootloader16TargetDevice implements ITargetDevice<Bootloader16Model> {
    private final Bootloader16Model model;
    private final HBox viewer;

    public Bootloader16TargetDevice(Bootloader16AbstractFactory factory) {
        model = factory.makeBootloader16Model();
        Button program = new Button("Program");
        program.setOnAction(event -> model.program());
        Label status = new Label();
        // newValue is captured per change, so each posted update sets the label to the status of
        // that change.
        model.statusProperty().addListener((observable, oldValue, newValue) -> Platform.runLater(() -> status.setText(newValue)));
        viewer = new HBox(10, program, status);
        viewer.setPadding(new Insets(10));
    }

    @Override
    public Node getViewer() {
        return viewer;
    }

    @Override
    public Bootloader16Model getModel() {
        return model;
    }
}
