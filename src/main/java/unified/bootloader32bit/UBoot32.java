/*
 * Pairs a 32-bit model with a shared bootloader view. The view is built from the model's settings
 * objects and offers UART, UDP and USB. Field initializers run in order, so the model exists
 * before the view reads it.
 */
package unified.bootloader32bit;

import javafx.scene.Node;

import targetdevice.ITargetDevice;

import unified.bootloader.model32bit.UBootModel32bit;
import unified.bootloader.view.UBootView;

/**
 * The 32-bit device: its protocol choice, settings and console.
 */
public class UBoot32 implements ITargetDevice<UBootModel32bit> {
    private final UBootModel32bit model = new UBootModel32bit();
    private final UBootView viewer = new UBootView(model.ubootPojo32Bit, model.portSettings, "UART", "UDP", "USB");

    @Override
    public Node getViewer() {
        return viewer;
    }

    @Override
    public UBootModel32bit getModel() {
        return model;
    }
}
