package timer_v2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TimerPageTest extends PageTestSupport {

    @Test
    void opensOnItsDefaults() {
        assertEquals("1:1", selected("PrescalerBox"));
        assertEquals("1:1", selected("PostscalerBox"));
        assertEquals("0xFF", text("reloadValueRegister"));
        assertEquals("64.0 us", text("reloadPeriod"));
        assertEquals("250.0 ns \u2264", text("minTimerPeriod"));
        assertEquals("\u2264 64.0 us", text("maxTimerPeriod"));
        assertTrue(checked("startTimer"));
        assertFalse(checked("interruptEnable"));
    }
}
