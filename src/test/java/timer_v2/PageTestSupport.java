/*
 * Test base that builds each test's mode the way ExampleHost does and closes it after the test.
 * The manager is one object for the whole JVM, so close also takes the mode off the generate list,
 * and start resets the clock. EVENTS fills from a single listener and is cleared once setup is
 * done.
 */
package timer_v2;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;

import host.ExampleHost;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Opens the Timer2 page the way the example does, at 16 MHz, and reaches its widgets by name so
 * that tests drive them as a user would. Module events are kept as "property value" lines.
 */
abstract class PageTestSupport {

    /**
     * Earlier tests leave their clock, generate list and pins here unless start or close resets
     * them.
     */
    static final PCGManager MANAGER = PCGManager.getManager();
    static final List<String> EVENTS = new ArrayList<>();

    static {
        // Added once, when the class loads, so the listener is never doubled. start clears the
        // list, so a test sees only the events of its own actions.
        MANAGER.addModuleListener(me -> EVENTS.add(me.getProperty() + " " + me.getValue()));
    }

    TimerV2DefaultMode mode;

    @BeforeEach
    void open() {
        start(null);
    }

    @AfterEach
    void close() {
        // Without this, an earlier test's mode would stay on the shared generate list and be
        // rendered by later generateCode calls.
        mode.cleanUp();
        mode.removeFromGenerateList();
    }

    /**
     * Closes any open mode first, so a test can reopen the page from a saved file. The clock goes
     * back to 16 MHz because some tests raise it to 32 MHz. Saved data is reloaded before
     * enableMode, as in ExampleHost.
     */
    void start(ReloadModuleData saved) {
        if (mode != null) {
            close();
        }
        MANAGER.setClockFrequency(16000000);
        mode = new TimerV2DefaultMode(ExampleHost.buildTmr2Module());
        if (saved != null) {
            mode.reloadConfiguration(saved);
        }
        mode.enableMode();
        mode.additionalActions();
        EVENTS.clear();
    }

    @SuppressWarnings("unchecked")
    <T> T widget(String name) {
        // Walks from TimerV2DefaultViewer up to Object, so fields declared in ModeContainer, such
        // as initializerBox or addButton, are found too. The unchecked cast means a widget of the
        // wrong type fails with ClassCastException at the caller.
        for (Class<?> type = TimerV2DefaultViewer.class; type != Object.class; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(mode.getViewer());
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no widget " + name);
    }

    String text(String name) {
        Object widget = widget(name);
        return widget instanceof JLabel ? ((JLabel) widget).getText() : ((JTextField) widget).getText();
    }

    void enter(String field, String text) {
        JTextField widget = widget(field);
        widget.setText(text);
        // setText alone fires no action; postActionEvent runs the field's action listeners as
        // pressing Enter would.
        widget.postActionEvent();
    }

    void choose(String box, Object item) {
        // For a non-editable box, an item not in the list leaves the selection unchanged.
        this.<JComboBox<?>>widget(box).setSelectedItem(item);
    }

    Object selected(String box) {
        return this.<JComboBox<?>>widget(box).getSelectedItem();
    }

    void click(String button) {
        this.<AbstractButton>widget(button).doClick();
    }

    boolean checked(String button) {
        return this.<AbstractButton>widget(button).isSelected();
    }

    TimerV2DefaultConfigurationModel model() {
        return (TimerV2DefaultConfigurationModel) mode.getDataModel();
    }

    List<Initializer> initializers() {
        return model().getInitializers();
    }

    Initializer initializer() {
        return model().getSelectedInitializer();
    }

    ModeContainer page() {
        return mode.getViewer();
    }
}
