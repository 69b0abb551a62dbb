/*
 * Drives the Timer2 page, runs the shared manager's generateCode into a fresh temporary folder and
 * checks the text of tmr2.c and tmr2.h, named after module TMR2 in lower case. Two cases also have
 * gcc compile the C file.
 */
package timer_v2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenerateTest extends PageTestSupport {

    @TempDir
    Path out;

    @Test
    void defaultsGiveOneInitFunctionWithoutInterrupt() throws Exception {
        MANAGER.generateCode(out);
        String c = Files.readString(out.resolve("tmr2.c"));
        String h = Files.readString(out.resolve("tmr2.h"));
        // Each setting is written as the position of its choice, 0 for 1:1, and PR 0xFF is written
        // as decimal 255.
        assertTrue(c.contains("void InitializerDefault(void)\n{\n"
                + "    T2CONbits.T2CKPS = 0;\n    T2CONbits.T2OUTPS = 0;\n    TMR2 = 0x0;\n    PR2 = 255;\n"
                + "    PIR1bits.TMR2IF = 0;\n    T2CONbits.TMR2ON = 1;\n}"), c);
        // With the interrupt off, no enable bit or handler may appear.
        assertFalse(c.contains("TMR2IE") || c.contains("ISR"), c);
        assertTrue(h.startsWith("#ifndef TMR2_H\n#define TMR2_H\n") && h.contains("void InitializerDefault(void);"), h);
        assertCompiles();
    }

    @Test
    void eachInitializerAndTheInterruptHandler() throws Exception {
        choose("PrescalerBox", "1:16");
        choose("PostscalerBox", "1:5");
        enter("reloadValueRegister", "0x7F");
        click("startTimer");
        enter("commentField", "*/ fast");
        click("interruptEnable");
        enter("tickerFactor", "10");
        click("addButton");
        MANAGER.generateCode(out);
        String c = Files.readString(out.resolve("tmr2.c"));
        // 2.56 ms = 128 × 16 × 5 × 250 ns, from PR 127 and the scalers 1:16 (position 2) and 1:5
        // (position 4). startTimer was clicked off, hence TMR2ON = 0.
        assertTrue(c.contains("/* Timer period 2.56 ms: * / fast */\nvoid InitializerDefault(void)\n{\n"
                + "    T2CONbits.T2CKPS = 2;\n    T2CONbits.T2OUTPS = 4;\n    TMR2 = 0x0;\n    PR2 = 127;\n"
                + "    PIR1bits.TMR2IF = 0;\n    PIE1bits.TMR2IE = 1;\n    T2CONbits.TMR2ON = 0;\n}"), c);
        assertTrue(c.contains("void InitializerNew(void)\n{\n"
                + "    T2CONbits.T2CKPS = 0;\n    T2CONbits.T2OUTPS = 0;\n    TMR2 = 0x0;\n    PR2 = 255;\n"), c);
        assertTrue(c.contains("void TMR2_ISR(void)") && c.contains("if (++CountCallBack >= 10)")
                && c.contains("        TMR2_CallBack();"), c);
        assertTrue(Files.readString(out.resolve("tmr2.h")).contains("void TMR2_CallBack(void);"));
        assertCompiles();
    }

    @Test
    void generatesAgainOnlyAfterAnEdit() throws Exception {
        MANAGER.generateCode(out);
        // With no edit, a second run must not write the file again, even though it is gone. The
        // prescaler change brings it back with T2CKPS 1.
        Files.delete(out.resolve("tmr2.c"));
        MANAGER.generateCode(out);
        assertFalse(Files.exists(out.resolve("tmr2.c")));
        choose("PrescalerBox", "1:4");
        MANAGER.generateCode(out);
        assertTrue(Files.readString(out.resolve("tmr2.c")).contains("T2CONbits.T2CKPS = 1;"));
    }

    /**
     * gcc checks C99 syntax only, with warnings as errors and the folder of test resource xc/xc.h
     * on the include path. Output is read to the end before waitFor, so gcc cannot stall on a full
     * pipe, and it becomes the failure message.
     */
    private void assertCompiles() throws Exception {
        Path xc = Path.of(getClass().getResource("/xc/xc.h").toURI()).getParent();
        Process gcc = new ProcessBuilder("gcc", "-fsyntax-only", "-std=c99", "-pedantic", "-Wall", "-Werror",
                "-I", xc.toString(), out.resolve("tmr2.c").toString()).redirectErrorStream(true).start();
        String errors = new String(gcc.getInputStream().readAllBytes());
        assertEquals(0, gcc.waitFor(), errors);
    }
}
