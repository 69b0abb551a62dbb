/*
 * Drives the initializer bar above the Timer2 page (add, switch, rename, comment, remove) and
 * checks that the page then shows the settings of the selected initializer.
 */
package timer_v2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

class InitializersTest extends PageTestSupport {

    @Test
    void addShowsANewInitializerOnTheDefaults() {
        choose("PrescalerBox", "1:16");
        click("addButton");
        assertEquals("InitializerNew", selected("initializerBox").toString());
        assertEquals("1:1", selected("PrescalerBox"));
        assertEquals("1:1", selected("PostscalerBox"));
        assertEquals("0xFF", text("reloadValueRegister"));
        // 64.0 us is 256 × 250 ns at 16 MHz, with PR 0xFF and both scalers at 1:1.
        assertEquals("64.0 us", text("reloadPeriod"));
        click("addButton");
        assertEquals("InitializerNew1", selected("initializerBox").toString());
        assertEquals(3, this.<JComboBox<?>>widget("initializerBox").getItemCount());
    }

    @Test
    void switchShowsEachInitializersOwnSettings() {
        click("addButton");
        choose("initializerBox", initializers().get(0));
        choose("PrescalerBox", "1:16");
        enter("reloadValueRegister", "0x10");
        choose("initializerBox", initializers().get(1));
        assertEquals("1:1", selected("PrescalerBox"));
        assertEquals("0xFF", text("reloadValueRegister"));
        assertEquals("64.0 us", text("reloadPeriod"));
        assertEquals("250.0 ns \u2264", text("minTimerPeriod"));

        choose("initializerBox", initializers().get(0));
        assertEquals("1:16", selected("PrescalerBox"));
        assertEquals("0x10", text("reloadValueRegister"));
        // 68.0 us is (0x10 + 1) × 16 × 250 ns. At 1:16 the range runs from 16 × 250 ns = 4 us to
        // 256 × 4 us = 1.024 ms.
        assertEquals("68.0 us", text("reloadPeriod"));
        assertEquals("4.0 us \u2264", text("minTimerPeriod"));
        assertEquals("\u2264 1.024 ms", text("maxTimerPeriod"));
    }

    @Test
    void prEnteredAfterSwitchReachesTheShownInitializer() {
        click("addButton");
        enter("reloadValueRegister", "0x10");
        choose("initializerBox", initializers().get(0));
        enter("reloadValueRegister", "0x10");
        assertEquals("16", initializers().get(0).getOptionByAlias("PR"));
    }

    @Test
    void renameAndComment() {
        // A name and comment entered before add go to InitializerDefault; the added initializer
        // starts with an empty comment.
        enter("nameField", "StartTimer");
        enter("commentField", "runs at start");
        click("addButton");
        assertEquals("StartTimer", this.<JComboBox<?>>widget("initializerBox").getItemAt(0).toString());
        assertEquals("runs at start", initializers().get(0).getComment());
        assertEquals("", initializers().get(1).getComment());
    }

    @Test
    void removeShowsTheInitializerNowSelected() {
        // Remove drops the selected initializer and shows the one now selected with its own
        // settings, down to InitializerDefault alone.
        click("addButton");
        choose("PrescalerBox", "1:64");
        click("addButton");
        click("removeButton");
        assertEquals("InitializerNew", selected("initializerBox").toString());
        assertEquals("1:64", selected("PrescalerBox"));
        click("removeButton");
        assertEquals(List.of("InitializerDefault"), initializers().stream().map(Initializer::getName).toList());
        assertEquals("InitializerDefault", selected("initializerBox").toString());
        assertEquals("1:1", selected("PrescalerBox"));
    }
}
