// Stand-in for the code generator host's API (not the host's own code): what a mode saves with the
// project, kept as java.util.Properties and written to a plain text file.
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SaveConfigurationData {

    private final Properties properties = new Properties();

    public SaveConfigurationData(List<Initializer> initializers) {
        properties.setProperty("initializers", Integer.toString(initializers.size()));
        for (int i = 0; i < initializers.size(); i++) {
            Initializer init = initializers.get(i);
            String key = "initializer." + i + ".";
            put(key + "name", init.getName());
            put(key + "comment", init.getComment());
            for (Setting setting : init.getSettings()) {
                put(key + "setting." + setting.getName(), setting.getOption());
            }
            for (Map.Entry<String, String> additional : init.getAdditionalSettings().entrySet()) {
                put(key + "additional." + additional.getKey(), additional.getValue());
            }
        }
    }

    public void addSetting(String name, String value) {
        put("setting." + name, value);
    }

    private void put(String key, String value) {
        if (value != null) {
            properties.setProperty(key, value);
        }
    }

    public void write(Path file) throws IOException {
        try (Writer writer = Files.newBufferedWriter(file)) {
            properties.store(writer, "Saved module configuration");
        }
    }
}
