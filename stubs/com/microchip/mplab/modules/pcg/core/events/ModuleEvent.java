// Stand-in for the code generator host's API (not the host's own code): a change that a module
// announces to the other modules.
package com.microchip.mplab.modules.pcg.core.events;

public class ModuleEvent {

    private final String moduleName;
    private final String property;
    private final String value;

    public ModuleEvent(String moduleName, String property, String value) {
        this.moduleName = moduleName;
        this.property = property;
        this.value = value;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }
}
