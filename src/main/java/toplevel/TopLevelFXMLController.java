/*
 * Main-window controller that lets the user pick one of four microcontroller families, shows that
 * family's device viewer, and enables only the protocol menu item matching the model's current
 * protocol. It creates one device object per family up front and reuses each across selections, so
 * a model keeps its state when the user switches away and back. Choosing a hex file passes its
 * path to the application and to all four models at once. Settings and console menu actions go to
 * the device for the current selection, either by setting a state flag on its model or by calling
 * a model method directly.
 */
package toplevel;

import console.Console;

import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;

import targetdevice.ITargetDevice;

import unified.bootloader.model.UBootModel;
import unified.bootloader.model32bit.UBootModel32bit;
import unified.bootloader.modelMccAVR.UBootAVRMCU8Model;
import unified.bootloader16bit.Bootloader16AbstractFactory;
import unified.bootloader16bit.Bootloader16AbstractFactoryFastImpl;
import unified.bootloader16bit.Bootloader16Model;
import unified.bootloader16bit.Bootloader16TargetDevice;
import unified.bootloader32bit.UBoot32;
import unified.bootloader8bit.UBoot;
import unified.bootloaderAVR.UBootAVR;

/**
 * FXML Controller class
 */
public class TopLevelFXMLController implements Initializable {

    /**
     * Supplied by the constructor; receives the chosen hex path and is asked to resize the stage
     * after the viewer changes.
     */
    private final TopLevel application; 
    private static final Logger LOGGER = Logger.getLogger(TopLevelFXMLController.class.getName());

    /**
     * Holds exactly the four family names added in initialize; the listener matches the value by
     * exact comparison, while the menu handlers match by substring.
     */
    @FXML  private ComboBox<String> deviceArchitectureOptions;
    /**
     * Holds at most one child, the viewer of the selected family, which is why the selection
     * listener always removes index 0 before adding.
     */
    @FXML
   private Pane attachingPane;
    @FXML    private Label labelSelectedHex;
 
    
    @FXML
    private Menu menuFile;

    @FXML
    private MenuItem menuOpen;

    @FXML
    private MenuItem menuClose;

    @FXML
    private Menu menuSettings;

    @FXML
    private MenuItem menuSerial;

    @FXML
    private MenuItem menuUDP;

    @FXML
    private MenuItem menuUSB;
    
    @FXML
    private MenuItem menuI2C;
    
    @FXML
    private Menu menuTools;

    @FXML
    private MenuItem menuConsole;

    @FXML
    private Menu menuHelp;

    @FXML
    private MenuItem menuAbout;

    /**
     * With no no-arg constructor, this controller must be handed to the FXML loader already built
     * instead of being created by it.
     */
    public TopLevelFXMLController(TopLevel application) {
        this.application = application;
    }

    /**
     * One chooser is reused, so the hex filter is added only on first use, while the initial
     * folder is set again on every open.
     */
    FileChooser fileOpenDialog = new FileChooser();

    Console consoleTopLevel = null;

    /**
     * These names are both the combo box entries and the keys used to route every menu action to a
     * device.
     */
    private final String arch8Bit = "PIC10\\PIC12\\PIC16\\PIC18 MCUs";
    private final String archAVR= "AVR MCUs" ;
    private final String arch16Bit = "PIC24\\dsPIC33\\PIC32MM MCUs";
    private final String arch32Bit = "PIC32MX\\PIC32MZ MCUs" ;
    /**
     * Matched by substring against a model's protocol type, so any type containing "UART" enables
     * the serial item.
     */
    private final String protSerial= "UART" ;
    private final String protUDP = "UDP";
    private final String protUSB = "USB";
    private final String protI2C = "I2C";
    /**
     * Shared with the 16-bit device, which takes the factory at construction.
     */
    private final Bootloader16AbstractFactory factory = new Bootloader16AbstractFactoryFastImpl();
    
    /**
     * All four devices are built when the controller is constructed, before initialize runs, so
     * their models exist when initialize attaches protocol listeners.
     */
    ITargetDevice<UBootModel> dev = new UBoot() ;
    ITargetDevice<UBootAVRMCU8Model> devAVR= new UBootAVR();
    ITargetDevice<Bootloader16Model> dev16 = new Bootloader16TargetDevice(factory);
    ITargetDevice<UBootModel32bit>dev32 = new UBoot32();
   
    
      /**
       * Ends the whole JVM with status 0 instead of closing only the window.
       */
      @FXML
    void actionClose(ActionEvent event) {
        System.exit(0);
    }
    
    @FXML
    void actionAbout(ActionEvent event) {
        // showAndWait blocks until the user dismisses the dialog.
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("About");
        alert.setHeaderText("Bootloader Build Information");
        alert.setContentText(TopLevel.title + " " + TopLevel.getVersion() + "\n For more information visit: http://microchip.com/bootloader\n");
        alert.showAndWait();
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // Starts with nothing selected, so the pane stays empty and the menus below stay disabled
        // until the user chooses a family.
        deviceArchitectureOptions.getSelectionModel().clearSelection();
        deviceArchitectureOptions.getItems().add(arch8Bit);
        deviceArchitectureOptions.getItems().add(archAVR);
        deviceArchitectureOptions.getItems().add(arch16Bit);
        deviceArchitectureOptions.getItems().add(arch32Bit);

        // Protocol settings and the console stay unavailable until an architecture is chosen.
        menuSerial.setDisable(true);
        menuUDP.setDisable(true);
        menuUSB.setDisable(true);
        menuI2C.setDisable(true);
        menuConsole.setDisable(true);

        // On each selection change, this swaps the viewer and then recomputes the menus. For
        // example, going from the 8-bit family to AVR removes the UBoot viewer and adds the AVR
        // one.
        deviceArchitectureOptions.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {

                // Any new selection starts from UART-only until settingsMenuUpdate below matches
                // the menus to the chosen model's protocol.
                menuSerial.setDisable(false);
                menuUDP.setDisable(true);
                menuUSB.setDisable(true);
                menuI2C.setDisable(true);
                menuConsole.setDisable(false);
                if (newValue.compareTo(arch8Bit) == 0) {
                    if (attachingPane.getChildren().size() != 0) {
                        attachingPane.getChildren().remove(0);
                    }
                    attachingPane.getChildren().add(dev.getViewer());
                } else if (newValue.compareTo(archAVR) == 0) {
                    if (attachingPane.getChildren().size() != 0) {
                        attachingPane.getChildren().remove(0);
                    }
                    attachingPane.getChildren().add(devAVR.getViewer());
                } else if (newValue.compareTo(arch16Bit) == 0) {
                    if (attachingPane.getChildren().size() != 0) {
                        attachingPane.getChildren().remove(0);
                    }
                    attachingPane.getChildren().add(dev16.getViewer());
                } else if (newValue.compareTo(arch32Bit) == 0) {
                    if (attachingPane.getChildren().size() != 0) {
                        attachingPane.getChildren().remove(0);
                    }
                    attachingPane.getChildren().add(dev32.getViewer());
                } else {
                    if (attachingPane.getChildren().size() != 0) {
                        attachingPane.getChildren().remove(0);
                    }
                }

                // Runs after the new viewer is attached, so the menus match the new family and the
                // stage is resized to fit the new content.
                settingsMenuUpdate();
                getApplication().resizeStageToScene();
            }
        });
        
        
      // Each protocol-changed flag triggers a menu recompute. settingsMenuUpdate then sets the
      // flag back to false, which fires this listener once more; that repeat call sets the flag
      // false again, causes no further change, and ends. The 16-bit model has no such listener, so
      // its menus stay fixed at UART only.
      dev32.getModel().ubootPojo32Bit.getProtocolChanged().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                settingsMenuUpdate();
            }
        });
        
        devAVR.getModel().ubootPojoAVRMCU8.getProtocolChanged().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
              settingsMenuUpdate();
            }
        });
          dev.getModel().ubootPojo.getProtocolChanged().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                settingsMenuUpdate();
            }
        });
    }    
        
        @FXML
    void actionOpenHex() {
        try {
            fileOpenDialog.setInitialDirectory(new File(Preferences.userNodeForPackage(this.getClass()).get("FilePath", System.getProperty("user.home"))));
            if (fileOpenDialog.getExtensionFilters().isEmpty()) {
                fileOpenDialog.getExtensionFilters().add(new FileChooser.ExtensionFilter(".hex", "*.hex"));
            }
            final File fileChosen = fileOpenDialog.showOpenDialog(TopLevel.root.getScene().getWindow());
            
            if (fileChosen != null) {
                final String fileName = fileChosen.getName();
                labelSelectedHex.setText(fileName + " loaded");

                // The path goes to every model, not just the selected one, so whichever family is
                // chosen later already has the file.
                application.setFileName(fileChosen.getAbsolutePath());
                dev.getModel().ubootPojo.setFileName(fileChosen.getAbsolutePath());
                devAVR.getModel().ubootPojoAVRMCU8.setFileName(fileChosen.getAbsolutePath());
                dev32.getModel().ubootPojo32Bit.setFileName(fileChosen.getAbsolutePath());
                dev16.getModel().setHexFileName(fileChosen.getAbsoluteFile());
                // Saves the folder part of the path as the text before the first occurrence of the
                // file name. For example, "/home/u/fw/app.hex" stores "/home/u/fw/".
                Preferences.userNodeForPackage(this.getClass()).put("FilePath", fileChosen.getAbsolutePath().
                        substring(0, fileChosen.getAbsolutePath().indexOf(fileChosen.getName())));
            }
        } catch (IllegalArgumentException ex) {
            // The stored folder no longer exists: retry from the user's home folder
            if (ex.getMessage().contains("Folder parameter must be a valid folder")) {
                // Same steps as the main path, but starting from the home folder; a successful
                // choice here overwrites the stored folder.
                fileOpenDialog.setInitialDirectory(new File(System.getProperty("user.home")));
                if (fileOpenDialog.getExtensionFilters().isEmpty()) {
                    fileOpenDialog.getExtensionFilters().add(new FileChooser.ExtensionFilter(".hex", "*.hex"));
                }
                final File fileChosen = fileOpenDialog.showOpenDialog(TopLevel.root.getScene().getWindow());
                if (fileChosen != null) {
                    final String fileName = fileChosen.getName();
                    labelSelectedHex.setText(fileName + " loaded");

                    application.setFileName(fileChosen.getAbsolutePath());
                    dev.getModel().ubootPojo.setFileName(fileChosen.getAbsolutePath());
                    devAVR.getModel().ubootPojoAVRMCU8.setFileName(fileChosen.getAbsolutePath());
                    dev32.getModel().ubootPojo32Bit.setFileName(fileChosen.getAbsolutePath());
                    dev16.getModel().setHexFileName(fileChosen.getAbsoluteFile());
                    Preferences.userNodeForPackage(this.getClass()).put("FilePath", fileChosen.getAbsolutePath().
                            substring(0, fileChosen.getAbsolutePath().indexOf(fileChosen.getName())));
                }
            } else {
                // Any other IllegalArgumentException is logged and then rethrown as a new
                // exception whose message includes the original one.
                LOGGER.log(Level.SEVERE, "Illegal Argument passed." + ex.toString(), ex);
                throw new IllegalArgumentException("Illegal Argument passed." + ex);
            }
        }

    }

    private TopLevel getApplication() {
        return application;
    }

    /**
     * Enables only the menu item for the protocol the selected architecture's model reports.
     */
    private void settingsMenuUpdate() {
        // Reads the protocol from the model of the selected family and enables only the matching
        // item. The 32-bit model can select UART, UDP or USB, while the 8-bit and AVR models can
        // select UART or I2C. UART is tested first, so a type containing both UART and another
        // name enables only serial. If the type matches none of the names, the items keep whatever
        // state they had before, such as the UART-only reset done by the selection listener.
        if (deviceArchitectureOptions.getValue().contains(arch32Bit)) {
           
            if(dev32.getModel().ubootPojo32Bit.getProtocolType().contains(protSerial))
            {
                menuSerial.setDisable(false);
                menuUDP.setDisable(true);
                menuUSB.setDisable(true);
                menuI2C.setDisable(true);
               
            }
            else if(dev32.getModel().ubootPojo32Bit.getProtocolType().contains(protUDP))
            {
                menuSerial.setDisable(true);
                menuUDP.setDisable(false);
                menuUSB.setDisable(true);
                menuI2C.setDisable(true);
            }
            else if(dev32.getModel().ubootPojo32Bit.getProtocolType().contains(protUSB))
            {
                menuSerial.setDisable(true);
                menuUDP.setDisable(true);
                menuUSB.setDisable(false);
                menuI2C.setDisable(true);
            }
            
           
             // Clears the flag so the next protocol change flips it to true again and fires the
             // listener.
             dev32.getModel().ubootPojo32Bit.setProtocolChanged(false);

        } else if (deviceArchitectureOptions.getValue().contains(arch8Bit)) {

            if(dev.getModel().ubootPojo.getProtocolType().contains(protSerial))
            {
                menuSerial.setDisable(false);
                menuUDP.setDisable(true);
                menuUSB.setDisable(true);
                menuI2C.setDisable(true);
               
            }
            else if(dev.getModel().ubootPojo.getProtocolType().contains(protI2C))
            {
                menuSerial.setDisable(true);
                menuUDP.setDisable(true);
                menuUSB.setDisable(true);
                menuI2C.setDisable(false);
            }
           
            dev.getModel().ubootPojo.setProtocolChanged(false);
        } else if (deviceArchitectureOptions.getValue().contains(archAVR)) {

             if(devAVR.getModel().ubootPojoAVRMCU8.getProtocolType().contains(protSerial))
            {
                menuSerial.setDisable(false);
                menuUDP.setDisable(true);
                menuUSB.setDisable(true);
                menuI2C.setDisable(true);
               
            }
            else if(devAVR.getModel().ubootPojoAVRMCU8.getProtocolType().contains(protI2C))
            {
                menuSerial.setDisable(true);
                menuUDP.setDisable(true);
                menuUSB.setDisable(true);
                menuI2C.setDisable(false);
            }
             devAVR.getModel().ubootPojoAVRMCU8.setProtocolChanged(false);

        } else if (deviceArchitectureOptions.getValue().contains(arch16Bit)) {
            
                // The 16-bit family always offers only the serial item and has no protocol flag to
                // clear.
                menuSerial.setDisable(false);
                menuUDP.setDisable(true);
                menuUSB.setDisable(true);
                menuI2C.setDisable(true);
        }
    }
    
    @FXML
    void actionSettings() {
        // For the 8-bit, AVR and 32-bit families, this raises a configuration-changed flag on the
        // model. The 16-bit model instead opens its serial configuration directly. The final else
        // catches the 32-bit family and any other value.
        if (deviceArchitectureOptions.getValue().contains(arch8Bit)) {
            dev.getModel().ubootPojo.setConfigurationChangedState(true);
        } else if (deviceArchitectureOptions.getValue().contains(archAVR)) {
            devAVR.getModel().ubootPojoAVRMCU8.setConfigurationChangedState(true);
        } else if (deviceArchitectureOptions.getValue().contains(arch16Bit)) {
            dev16.getModel().showSerialConfig();

        } else {
            dev32.getModel().ubootPojo32Bit.setConfigurationChangedState(true);
        }
    }
    
     @FXML
    void actionConsole() {
        // Same routing as actionSettings: a console-state flag for three families, and a direct
        // displayConsole call for the 16-bit model.
        if (deviceArchitectureOptions.getValue().contains(arch8Bit)) {
            dev.getModel().ubootPojo.setConsoleState(true);
        } else if (deviceArchitectureOptions.getValue().contains(archAVR)) {
            devAVR.getModel().ubootPojoAVRMCU8.setConsoleState(true);
        } else if (deviceArchitectureOptions.getValue().contains(arch16Bit)) {
            dev16.getModel().displayConsole();
        } else {
            dev32.getModel().ubootPojo32Bit.setConsoleState(true);
        }
    }

    @FXML
    void actionUSB() {
        
    }

    @FXML
    void actionUDP() {
        
    }
    
    
}
