// Stand-in for the code generator host's API (not the host's own code): a mode's saved configuration,
// read back from the file that SaveConfigurationData writes. A "pins" key lists the module's pins,
// comma-separated.
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class ReloadModuleData {

    private final Properties properties = new Properties();
    private final List<ReloadedInitializer> initializers = new ArrayList<>();
    private final List<ReloadedPin> pins = new ArrayList<>();

    public ReloadModuleData(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            properties.load(reader);
        }
        int count = Integer.parseInt(properties.getProperty("initializers", "0"));
        for (int i = 0; i < count; i++) {
            initializers.add(new ReloadedInitializer("initializer." + i + "."));
        }
        for (String pin : properties.getProperty("pins", "").split(",")) {
            if (!pin.isBlank()) {
                pins.add(new ReloadedPin(pin.trim()));
            }
        }
    }

    public Iterator<ReloadedInitializer> getInitializersIterator() {
        return initializers.iterator();
    }

    public String getOtherSettingOption(String name) {
        return properties.getProperty("setting." + name);
    }

    public Iterator<ReloadedPin> getReloadedPinsIterator() {
        return pins.iterator();
    }

    public class ReloadedInitializer {

        private final String key;
        private final Map<String, String> settings = new TreeMap<>();
        private final Map<String, String> additionalSettings = new TreeMap<>();

        ReloadedInitializer(String key) {
            this.key = key;
            String setting = key + "setting.";
            String additional = key + "additional.";
            for (String name : properties.stringPropertyNames()) {
                if (name.startsWith(setting)) {
                    settings.put(name.substring(setting.length()), properties.getProperty(name));
                } else if (name.startsWith(additional)) {
                    additionalSettings.put(name.substring(additional.length()), properties.getProperty(name));
                }
            }
        }

        public String getName() {
            return properties.getProperty(key + "name");
        }

        public String getComment() {
            return properties.getProperty(key + "comment", "");
        }

        public Iterator<String> getSettings() {
            return settings.keySet().iterator();
        }

        public String getOption(String name) {
            return settings.get(name);
        }

        public Iterator<String> getAdditionalSettings() {
            return additionalSettings.keySet().iterator();
        }

        public String getAdditionalSetting(String name) {
            return additionalSettings.get(name);
        }
    }

    public static class Resource {

        private final String name;

        public Resource(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static class ReloadedPin extends Resource {

        public ReloadedPin(String name) {
            super(name);
        }
    }
}
