// Stand-in for the code generator host's API (not the host's own code): a device pin as the host's
// pin manager hands it to the module that requests it.
package com.microchip.mplab.modules.pcg.core.elements;

import com.microchip.mplab.modules.pcg.core.Module;

public class Pin {

    public static final int OUTPUT = 0;
    public static final int INPUT = 1;

    private final String name;
    private final boolean wpu;
    private Module module;
    private boolean digital = true;
    private int direction = INPUT;
    private boolean startingValue;
    private boolean wpuEnabled;

    public Pin(String name, boolean wpu) {
        this.name = name;
        this.wpu = wpu;
    }

    public String getName() {
        return name;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public boolean isDigital() {
        return digital;
    }

    public void setDigital(boolean digital) {
        this.digital = digital;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean getStartingValue() {
        return startingValue;
    }

    public void setStartingValue(boolean startingValue) {
        this.startingValue = startingValue;
    }

    public boolean hasWpu() {
        return wpu;
    }

    public boolean isWpuEnabled() {
        return wpuEnabled;
    }

    public void enableWpu(boolean enable) {
        this.wpuEnabled = enable;
    }
}
