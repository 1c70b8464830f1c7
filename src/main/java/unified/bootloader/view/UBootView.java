package unified.bootloader.view;

import console.Console;

import javafx.geometry.Insets;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import portSettings.model.PortSettingsPojo;
import portSettings.view.PortSettingsDialog;

import unified.bootloader.model.IUBootPojo;

/**
 * A device view: the protocol choice, and the serial settings dialog and console its flags ask for.
 * Each flag is set back to false once served, so the next request changes it again.
 */
public class UBootView extends VBox {
    public final Console console = new Console();

    /**
     * @param protocols the protocols to choose from; the first is chosen
     */
    public UBootView(IUBootPojo pojo, PortSettingsPojo portSettings, String... protocols) {
        ComboBox<String> protocol = new ComboBox<>();
        protocol.getItems().addAll(protocols);
        protocol.setValue(protocols[0]);
        pojo.setProtocolType(protocols[0]);
        protocol.valueProperty().addListener((observable, oldValue, newValue) -> {
            pojo.setProtocolType(newValue);
            pojo.setProtocolChanged(true);
        });
        pojo.getConfigurationChangedState().addListener((observable, oldValue, show) -> {
            if (show) {
                PortSettingsDialog.edit(portSettings);
                pojo.setConfigurationChangedState(false);
            }
        });
        pojo.getConsoleState().addListener((observable, oldValue, show) -> {
            if (show) {
                console.show();
                pojo.setConsoleState(false);
            }
        });
        setSpacing(10);
        setPadding(new Insets(10));
        getChildren().add(new HBox(10, new Label("Protocol"), protocol));
    }
}
