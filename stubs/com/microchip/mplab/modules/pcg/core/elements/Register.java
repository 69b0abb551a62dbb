// Stand-in for the code generator host's API (not the host's own code): a register of the device and
// its settings.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.List;

public class Register {

    private final String name;
    private final List<Setting> settings = new ArrayList<>();

    public Register(String name, Setting... settings) {
        this.name = name;
        this.settings.addAll(List.of(settings));
    }

    public List<Setting> getSettings() {
        return settings;
    }

    /**
     * A fresh copy of this register's settings, for one initializer to change on its own.
     */
    public Register getRegisterInterface() {
        Register copy = new Register(name);
        for (Setting setting : settings) {
            copy.settings.add(setting.copy());
        }
        return copy;
    }
}
