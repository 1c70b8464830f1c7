/*
 * Opens the top-level window before each test and checks how choosing a device architecture fills
 * the attaching pane and which menu items become enabled. Every assertion runs inside
 * FxThread.run, so selections and node lookups happen on the JavaFX thread. startWindow keeps the
 * architecture combo box and the attaching pane, both found by id in TopLevel.root once start has
 * run, and the tests drive them through choose, which selects an architecture and collects the
 * item lists of the combo boxes in the single viewer shown.
 */
package toplevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.junit.Before;
import org.junit.Test;

public class TopLevelTest {
    private ComboBox<String> architectures;
    private Pane attachingPane;

    @Before
    public void startWindow() throws Throwable {
        FxThread.run(() -> {
            new TopLevel().start(new Stage());
            architectures = (ComboBox<String>) TopLevel.root.lookup("#deviceArchitectureOptions");
            attachingPane = (Pane) TopLevel.root.lookup("#attachingPane");
        });
    }

    /**
     * Searches only the direct items of each menu in the menu bar; orElseThrow fails the test if
     * no item carries the id.
     */
    private static MenuItem menuItem(String id) {
        MenuBar menuBar = (MenuBar) TopLevel.root.lookup(".menu-bar");
        return menuBar.getMenus().stream().flatMap(menu -> menu.getItems().stream())
                .filter(item -> id.equals(item.getId())).findFirst().orElseThrow();
    }

    /** @return the choices of each combo box in the attached viewer */
    private List<List<String>> choose(String architecture) {
        architectures.getSelectionModel().select(architecture);
        // Each selection must leave exactly one child in the pane, the viewer whose combo boxes
        // are then read.
        assertEquals(1, attachingPane.getChildren().size());
        List<List<String>> choices = new ArrayList<>();
        for (Node node : attachingPane.getChildren().get(0).lookupAll(".combo-box")) {
            choices.add(((ComboBox<String>) node).getItems());
        }
        return choices;
    }

    @Test
    public void eachArchitectureShowsItsDevice() throws Throwable {
        FxThread.run(() -> {
            assertEquals(List.of(List.of("UART", "I2C")), choose("PIC10\\PIC12\\PIC16\\PIC18 MCUs"));
            assertEquals(List.of(List.of("UART", "I2C"), List.of("Tiny", "Mega")), choose("AVR MCUs"));
            // This architecture's viewer holds no combo box, so the collected list is empty.
            assertEquals(List.of(), choose("PIC24\\dsPIC33\\PIC32MM MCUs"));
            assertEquals(List.of(List.of("UART", "UDP", "USB")), choose("PIC32MX\\PIC32MZ MCUs"));
        });
    }

    @Test
    public void protocolChoiceEnablesItsSettings() throws Throwable {
        FxThread.run(() -> {
            // the console waits for an architecture
            assertTrue(menuItem("menuConsole").isDisable());
            choose("AVR MCUs");
            assertFalse(menuItem("menuConsole").isDisable());
            ((ComboBox<String>) attachingPane.lookup(".combo-box")).setValue("I2C");
            assertFalse(menuItem("menuI2C").isDisable());
            assertTrue(menuItem("menuSerial").isDisable());

            choose("PIC32MX\\PIC32MZ MCUs");
            ((ComboBox<String>) attachingPane.lookup(".combo-box")).setValue("UDP");
            assertFalse(menuItem("menuUDP").isDisable());
            assertTrue(menuItem("menuSerial").isDisable());
        });
    }
}
