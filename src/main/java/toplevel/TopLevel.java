package toplevel;

import java.io.IOException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * The main window.
 */
public class TopLevel extends Application {
    public static final String title = "Unified Bootloader";
    private static final String VERSION = "1.0.0";
    /** root of the main window's scene */
    public static Parent root;
    private Stage stage;

    public static String getVersion() {
        return VERSION;
    }

    /**
     * Shows the loaded hex file in the window's title.
     * @param fileName path of the hex file
     */
    public void setFileName(String fileName) {
        stage.setTitle(title + " - " + fileName);
    }

    public void resizeStageToScene() {
        stage.sizeToScene();
    }

    @Override
    public void start(Stage stage) throws IOException {
        this.stage = stage;
        FXMLLoader loader = new FXMLLoader(TopLevel.class.getResource("TopLevel.fxml"));
        loader.setController(new TopLevelFXMLController(this));
        root = loader.load();
        stage.setTitle(title);
        stage.setScene(new Scene(root));
        stage.show();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
