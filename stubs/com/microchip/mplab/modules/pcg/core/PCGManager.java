// Stand-in for the code generator host's API (not the host's own code): what the host keeps for all
// modules (the clock, its listeners, the generate list, the interrupt sources and the pins), and its
// code generator, which hands the templates on to FreeMarker.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class PCGManager {

    private static final PCGManager MANAGER = new PCGManager();

    public record InterruptSource(ModuleMode mode, String name, String display) {
    }

    private long clockFrequency;
    private final List<ModuleMode> pcgListeners = new CopyOnWriteArrayList<>();
    private final List<ModuleEventListener> moduleListeners = new CopyOnWriteArrayList<>();
    private final Set<ModuleMode> generateList = new LinkedHashSet<>();
    private final List<InterruptSource> interruptSources = new ArrayList<>();
    private final Map<String, Pin> pins = new HashMap<>();

    public static PCGManager getManager() {
        return MANAGER;
    }

    public long getClockFrequency() {
        return clockFrequency;
    }

    public void setClockFrequency(long clockFrequency) {
        this.clockFrequency = clockFrequency;
        PCGEvent event = new PCGEvent("clockChanged");
        for (ModuleMode listener : pcgListeners) {
            listener.pcgSettingChanged(event);
        }
    }

    public void addPCGListener(ModuleMode listener) {
        pcgListeners.add(listener);
    }

    public void removePCGListener(ModuleMode listener) {
        pcgListeners.remove(listener);
    }

    public void addModuleListener(ModuleEventListener listener) {
        moduleListeners.add(listener);
    }

    void fireModuleEvent(ModuleEvent event) {
        for (ModuleEventListener listener : moduleListeners) {
            listener.moduleChanged(event);
        }
    }

    public Set<ModuleMode> getGenerateList() {
        return generateList;
    }

    public List<InterruptSource> getInterruptSources() {
        return interruptSources;
    }

    /**
     * The stand-in's device gives every pin a weak pull-up.
     */
    public Pin requestPin(String name, Module module) {
        Pin pin = pins.computeIfAbsent(name, pinName -> new Pin(pinName, true));
        pin.setModule(module);
        return pin;
    }

    /**
     * Renders the C and header templates of each mode on the generate list into
     * folder/&lt;module name&gt;.c and .h, then tells the mode whether that worked.
     */
    public void generateCode(Path folder) throws IOException {
        Files.createDirectories(folder);
        Configuration configuration = new Configuration(Configuration.VERSION_2_3_34);
        configuration.setClassForTemplateLoading(PCGManager.class, "/");
        for (ModuleMode mode : new ArrayList<>(generateList)) {
            Map<String, Object> data = Map.of("moduleName", mode.getModuleName(),
                                              "model", mode.getDataModel(),
                                              "moduleData", mode.getModuleData());
            String file = mode.getModuleName().toLowerCase(Locale.ROOT);
            try {
                String c = render(configuration, mode.getCTemplate(), data);
                String h = render(configuration, mode.getHTemplate(), data);
                Files.writeString(folder.resolve(file + ".c"), c);
                Files.writeString(folder.resolve(file + ".h"), h);
            } catch (IOException | TemplateException e) {
                mode.codeGenerationFailed();
                continue;
            }
            mode.codeGenerationSuccessful();
        }
    }

    private static String render(Configuration configuration, String template, Map<String, Object> data)
            throws IOException, TemplateException {
        StringWriter out = new StringWriter();
        configuration.getTemplate(template).process(data, out);
        return out.toString();
    }
}
