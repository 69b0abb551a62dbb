/*
 * Saves the mode's configuration to a file, or writes a properties file by hand, then reopens the
 * page from it with start. It checks what comes back: initializers and their settings, the pins
 * the file lists and the interrupt.
 */
package timer_v2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SaveReloadTest extends PageTestSupport {

    @TempDir
    Path dir;

    @Test
    void savedConfigurationComesBack() throws Exception {
        enter("nameField", "Fast");
        enter("commentField", "first");
        choose("PrescalerBox", "1:16");
        enter("reloadValueRegister", "0x10");
        // startTimer opens checked, so one click leaves it off.
        click("startTimer");
        click("interruptEnable");
        enter("tickerFactor", "10");
        // The second initializer gets only a comment, so its settings stay on the defaults.
        click("addButton");
        enter("commentField", "second");
        Path file = dir.resolve("tmr2.properties");
        mode.getSaveConfiguration().write(file);

        start(new ReloadModuleData(file));
        JComboBox<?> box = widget("initializerBox");
        assertEquals(List.of("Fast", "InitializerNew"), List.of(box.getItemAt(0).toString(), box.getItemAt(1).toString()));
        assertEquals("first", text("commentField"));
        assertEquals("1:16", selected("PrescalerBox"));
        assertEquals("0x10", text("reloadValueRegister"));
        // 68 us is 17 × 16 × 250 ns, and the callback period is 10 × 68 us = 680 us.
        assertEquals("68.0 us", text("reloadPeriod"));
        assertFalse(checked("startTimer"));
        assertTrue(checked("interruptEnable"));
        assertEquals("10", text("tickerFactor"));
        assertEquals("x Timer Period = 680.0 us", text("tickerPeriod"));
        assertTrue(model().usesInterrupt("TMRI"));

        choose("initializerBox", initializers().get(1));
        assertEquals("second", text("commentField"));
        assertEquals("1:1", selected("PrescalerBox"));
        assertTrue(checked("startTimer"));
    }

    @Test
    void listedPinIsSetToAnalogInput() throws Exception {
        // RB3 starts as a digital output, high, with weak pull-up, owned by no module.
        Pin pin = MANAGER.requestPin("RB3", null);
        pin.setDigital(true);
        pin.setDirection(Pin.OUTPUT);
        pin.setStartingValue(true);
        pin.enableWpu(true);
        // The file lists no initializers and only this pin. Reload must give RB3 to TMR2 as an
        // analog input, low, with pull-up off.
        start(new ReloadModuleData(Files.writeString(dir.resolve("pin.properties"), "initializers=0\npins=RB3\n")));

        assertEquals("TMR2", pin.getModule().getName());
        assertFalse(pin.isDigital());
        assertEquals(Pin.INPUT, pin.getDirection());
        assertFalse(pin.getStartingValue());
        assertFalse(pin.isWpuEnabled());
    }

    @Test
    void interruptSavedOffComesBackOffWithRateZero() throws Exception {
        // A saved rate of 10 with the interrupt off must come back as 0.
        Path file = Files.writeString(dir.resolve("off.properties"), "initializers=0\nsetting.TMRI=false\nsetting.ticker=10\n");
        start(new ReloadModuleData(file));
        assertFalse(checked("interruptEnable"));
        assertFalse(model().getUseInterrupt());
        assertEquals("0", model().getTickerFactor());
    }
}
