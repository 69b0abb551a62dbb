// The example: a short program that does the code generator host's part for the Timer2 module. It
// builds the TMR2 module as the host's device data would, creates the mode, shows its page and takes
// the host's commands on standard input: clock <Hz>, save <file>, generate <folder>, quit.
package host;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Setting;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import timer_v2.TimerV2DefaultMode;

public class ExampleHost {

    /**
     * Device data for TMR2: each Setting gives a name, an alias the mode reads it by (such as
     * TCKPS) and its choices. Generated code writes a choice's position, so 1:16 becomes T2CKPS =
     * 2. PageTestSupport opens its pages on this same module.
     */
    public static Module buildTmr2Module() {
        return new Module("TMR2", new ModuleData(
                new Register("T2CON",
                        new Setting("T2CKPS", "TCKPS", "1:1", "1:4", "1:16", "1:64"),
                        new Setting("T2OUTPS", "TOUTPS", "1:1", "1:2", "1:3", "1:4", "1:5", "1:6", "1:7", "1:8",
                                "1:9", "1:10", "1:11", "1:12", "1:13", "1:14", "1:15", "1:16")),
                new Register("TMR2", new Setting("TMR2", "TMR")),
                new Register("PR2", new Setting("PR2", "PR"))));
    }

    public static void main(String[] args) throws Exception {
        // Prints each module event the mode fires as module name, property and value.
        PCGManager manager = PCGManager.getManager();
        manager.addModuleListener(me -> System.out.println(me.getModuleName() + " " + me.getProperty() + " " + me.getValue()));
        // Set before the mode is built, so the page opens at 16 MHz. At 1:1 one count takes 250
        // ns, so PR 0xFF gives 256 × 250 ns = 64 us.
        manager.setClockFrequency(16000000);
        TimerV2DefaultMode mode = new TimerV2DefaultMode(buildTmr2Module());
        // invokeAndWait builds the page on the event dispatch thread and returns only once it is
        // shown, so no command reaches a half-built mode.
        SwingUtilities.invokeAndWait(() -> {
            if (args.length > 0) {
                try {
                    // A file named by the first argument is reloaded before enableMode, the same
                    // order PageTestSupport.start uses; a failure is only printed and setup goes
                    // on.
                    mode.reloadConfiguration(new ReloadModuleData(Path.of(args[0])));
                } catch (Exception e) {
                    System.out.println("cannot reload " + args[0] + ": " + e);
                }
            }
            mode.enableMode();
            mode.additionalActions();
            JFrame frame = new JFrame(mode.getModuleName() + " - " + mode.getConfigurationDescription());
            // Closing does nothing by itself; the listener below sends it through quit, so the
            // mode is cleaned up before exit.
            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    quit(mode);
                }
            });
            frame.add(mode.getViewer());
            frame.pack();
            frame.setVisible(true);
        });
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // Limit 2 keeps the rest of the line as one argument, spaces included. A bare "save"
            // gives one element, so command[1] throws and the catch below prints it. An empty line
            // gives [""] and falls to the help text.
            String[] command = line.trim().split("\\s+", 2);
            // Each command runs on the event dispatch thread, the thread the page's own listeners
            // use. invokeAndWait blocks until it is done, so commands run one at a time in input
            // order.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    switch (command[0]) {
                        // A value that is not a whole number throws NumberFormatException, which
                        // is printed, and the loop goes on.
                        case "clock" -> manager.setClockFrequency(Long.parseLong(command[1]));
                        case "save" -> mode.getSaveConfiguration().write(Path.of(command[1]));
                        case "generate" -> manager.generateCode(Path.of(command[1]));
                        case "quit" -> quit(mode);
                        default -> System.out.println("commands: clock <Hz>, save <file>, generate <folder>, quit");
                    }
                } catch (Exception e) {
                    System.out.println(String.join(" ", command) + ": " + e);
                }
            });
        }
    }

    private static void quit(TimerV2DefaultMode mode) {
        mode.cleanUp();
        System.exit(0);
    }
}
