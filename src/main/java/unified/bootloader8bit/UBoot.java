/*
 * Pairs an 8-bit model with the shared bootloader view. The view is built from the model's
 * settings objects and offers UART and I2C. The model is initialized first because the view reads
 * it.
 */
package unified.bootloader8bit;

import javafx.scene.Node;

import targetdevice.ITargetDevice;

import unified.bootloader.model.UBootModel;
import unified.bootloader.view.UBootView;

/**
 * The 8-bit device: its protocol choice, settings and console.
 */
public class UBoot implements ITargetDevice<UBootModel> {
    private final UBootModel model = new UBootModel();
    private final UBootView viewer = new UBootView(model.ubootPojo, model.portSettings, "UART", "I2C");

    @Override
    public Node getViewer() {
        return viewer;
    }

    @Override
    public UBootModel getModel() {
        return model;
    }
}
