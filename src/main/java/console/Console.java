package console;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

/**
 * A window that shows console text.
 */
public class Console {
    private final TextArea text = new TextArea();
    private Stage stage;

    public Console() {
        text.setEditable(false);
    }

    /**
     * Appends a line; may be called from any thread.
     * @param line text to append
     */
    public void appendText(String line) {
        Platform.runLater(() -> text.appendText(line + "\n"));
    }

    /** Shows the window, making it on first use. */
    public void show() {
        if (stage == null) {
            stage = new Stage();
            stage.setTitle("Console");
            stage.setScene(new Scene(text, 640, 400));
        }
        stage.show();
        stage.toFront();
    }
}
