package targetdevice;

import javafx.scene.Node;

/**
 * A device architecture the main window can show.
 * @param <T> model type
 */
public interface ITargetDevice<T> {

    /** @return the device's view */
    Node getViewer();

    T getModel();
}
