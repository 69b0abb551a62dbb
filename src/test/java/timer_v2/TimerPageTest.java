/*
 * Drives the widgets of the Timer2 page at 16 MHz and checks the shown period, range and PR, the
 * module events fired and the values stored in the selected initializer. The numbers fit period =
 * (PR + 1) × prescaler × postscaler × 250 ns, with the range running from PR 0 to PR 255.
 */
package timer_v2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mplab.modules.pcg.core.ModeContainer;

import org.junit.jupiter.api.Test;

class TimerPageTest extends PageTestSupport {

    @Test
    void opensOnItsDefaults() {
        assertEquals("1:1", selected("PrescalerBox"));
        assertEquals("1:1", selected("PostscalerBox"));
        assertEquals("0xFF", text("reloadValueRegister"));
        assertEquals("64.0 us", text("reloadPeriod"));
        // PR 0 gives 250 ns and PR 255 gives 256 × 250 ns = 64 us.
        assertEquals("250.0 ns \u2264", text("minTimerPeriod"));
        assertEquals("\u2264 64.0 us", text("maxTimerPeriod"));
        assertTrue(checked("startTimer"));
        assertFalse(checked("interruptEnable"));
    }

    @Test
    void prescalerAndPostscalerChangePeriodAndRange() {
        // 1:4 gives 256 × 4 × 250 ns = 256 us and a minimum of 1 us. The frequency event 1.953 kHz
        // equals 1 / (2 × 256 us).
        choose("PrescalerBox", "1:4");
        assertEquals("256.0 us", text("reloadPeriod"));
        assertEquals("1.0 us \u2264", text("minTimerPeriod"));
        assertEquals("\u2264 256.0 us", text("maxTimerPeriod"));
        assertTrue(EVENTS.contains("prescalerchanged 4"), EVENTS::toString);
        assertTrue(EVENTS.contains("frequencychanged 1.953 kHz"), EVENTS::toString);

        // 1:2 doubles each value: 512 us, 2 us, and 976.562 Hz = 1 / (2 × 512 us).
        choose("PostscalerBox", "1:2");
        assertEquals("512.0 us", text("reloadPeriod"));
        assertEquals("2.0 us \u2264", text("minTimerPeriod"));
        assertEquals("\u2264 512.0 us", text("maxTimerPeriod"));
        assertTrue(EVENTS.contains("frequencychanged 976.562 Hz"), EVENTS::toString);
        assertEquals("1:2", initializer().getOptionByAlias("TOUTPS"));
    }

    @Test
    void prMatchValueIsReadAsHexOrDecimalAndClamped() {
        // Decimal input is shown back in hex: 127 is 0x7F, and 128 × 250 ns = 32 us. The event
        // carries the decimal value.
        enter("reloadValueRegister", "127");
        assertEquals("0x7F", text("reloadValueRegister"));
        assertEquals("32.0 us", text("reloadPeriod"));
        assertTrue(EVENTS.contains("prchanged 127"), EVENTS::toString);

        // 300 is above 255 and is clamped to 0xFF. Later, "ten" is not a number and leaves the
        // last good value.
        enter("reloadValueRegister", "300");
        assertEquals("0xFF", text("reloadValueRegister"));
        enter("reloadValueRegister", "0x10");
        assertEquals("0x10", text("reloadValueRegister"));
        // 0x10 is 17 counts: 17 × 250 ns = 4.25 us.
        assertEquals("4.25 us", text("reloadPeriod"));
        enter("reloadValueRegister", "ten");
        assertEquals("0x10", text("reloadValueRegister"));
    }

    @Test
    void timerPeriodSetsPrAndIsClampedToItsRange() {
        // 10 us / 250 ns = 40 counts, so PR = 39 = 0x27.
        enter("reloadPeriod", "10 us");
        assertEquals("0x27", text("reloadValueRegister"));
        assertEquals("10.0 us", text("reloadPeriod"));
        assertTrue(EVENTS.contains("prchanged 39"), EVENTS::toString);
        enter("reloadPeriod", "12");
        assertEquals("10.0us", text("reloadPeriod"));

        // 1 ms is above the 64 us maximum and 100 ns below the 250 ns minimum, so both are
        // clamped, to PR 0xFF and PR 0x0.
        enter("reloadPeriod", "1 ms");
        assertEquals("64.0 us", text("reloadPeriod"));
        assertEquals("0xFF", text("reloadValueRegister"));
        enter("reloadPeriod", "100 ns");
        assertEquals("250.0 ns", text("reloadPeriod"));
        assertEquals("0x0", text("reloadValueRegister"));
    }

    @Test
    void timerPeriodUnits() {
        enter("reloadPeriod", "500 ns");
        assertEquals("500.0 ns", text("reloadPeriod"));
        choose("PrescalerBox", "1:64");
        choose("PostscalerBox", "1:16");
        // At 1:64 and 1:16 a count takes 256 us. 10 ms is 39.06 counts, giving PR 38 = 0x26 and 39
        // × 256 us = 9.984 ms. 20 ms is 78.125 counts, giving PR 77 = 0x4D and 19.968 ms.
        enter("reloadPeriod", "10 ms");
        assertEquals("0x26", text("reloadValueRegister"));
        assertEquals("9.984 ms", text("reloadPeriod"));
        enter("reloadPeriod", "0.02 s");
        assertEquals("0x4D", text("reloadValueRegister"));
        assertEquals("19.968 ms", text("reloadPeriod"));
    }

    @Test
    void enableTimerSetsTimerStart() {
        // startTimer opens checked, and each click flips timerstart between disabled and enabled.
        click("startTimer");
        assertEquals("disabled", initializer().getAdditionalSettingOption("timerstart"));
        click("startTimer");
        assertEquals("enabled", initializer().getAdditionalSettingOption("timerstart"));
    }

    @Test
    void interruptAndCallbackRate() {
        // Enabling the interrupt registers source TMRI and enables the rate field. A rate of 10
        // gives 10 × 64 us = 640 us.
        click("interruptEnable");
        assertTrue(usesTmri());
        assertTrue(this.<javax.swing.JTextField>widget("tickerFactor").isEnabled());
        enter("tickerFactor", "10");
        assertEquals("x Timer Period = 640.0 us", text("tickerPeriod"));
        // After an add and a switch back, the first initializer's period and rate must still show.
        click("addButton");
        choose("initializerBox", initializers().get(0));
        assertEquals("64.0 us", text("reloadPeriod"));
        assertEquals("x Timer Period = 640.0 us", text("tickerPeriod"));
        // A negative rate is shown as 0.
        enter("tickerFactor", "-5");
        assertEquals("0", text("tickerFactor"));

        click("interruptEnable");
        assertFalse(usesTmri());
    }

    @Test
    void clockChangeKeepsEachInitializerAndTheSelection() {
        // The new initializer gets 1:4, while the default stays at 1:1 and is the one selected
        // when the clock changes.
        click("addButton");
        choose("PrescalerBox", "1:4");
        choose("initializerBox", initializers().get(0));
        // At 32 MHz a count takes 125 ns, so 256 × 125 ns = 32 us. The change must redraw the page
        // without touching any initializer's settings or the selection; the other initializer then
        // shows 1:4 at 128 us.
        MANAGER.setClockFrequency(32000000);
        assertEquals("InitializerDefault", selected("initializerBox").toString());
        assertEquals("1:1", selected("PrescalerBox"));
        assertEquals("1:1", initializers().get(0).getOptionByAlias("TCKPS"));
        assertEquals("32.0 us", text("reloadPeriod"));
        assertEquals("125.0 ns \u2264", text("minTimerPeriod"));
        assertEquals("\u2264 32.0 us", text("maxTimerPeriod"));
        choose("initializerBox", initializers().get(1));
        assertEquals("1:4", selected("PrescalerBox"));
        assertEquals("128.0 us", text("reloadPeriod"));
        assertEquals("500.0 ns \u2264", text("minTimerPeriod"));
        assertEquals("\u2264 128.0 us", text("maxTimerPeriod"));
    }

    @Test
    void cleanUpStopsEventsAndDropsTheInterrupt() {
        // After cleanUp the interrupt is dropped, a viewer event on the old page must not bring it
        // back, and a clock change must not throw. close runs cleanUp again after the test, so a
        // second call must not throw either.
        click("interruptEnable");
        ModeContainer page = page();
        mode.cleanUp();
        assertFalse(usesTmri());
        page.fireViewerEvent("setting", "interrupt", "enabled");
        assertFalse(usesTmri());
        MANAGER.setClockFrequency(32000000);
    }

    private boolean usesTmri() {
        return model().usesInterrupt("TMRI");
    }
}
