// Stand-in for the code generator host's API (not the host's own code): a module's registers, as the
// host reads them from the device's data.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Iterator;
import java.util.List;

public class ModuleData {

    private final List<Register> registers;

    public ModuleData(Register... registers) {
        this.registers = List.of(registers);
    }

    public Iterator<Register> getRegistersIterator() {
        return registers.iterator();
    }

    public Setting getSettingByAlias(String alias) {
        for (Register register : registers) {
            for (Setting setting : register.getSettings()) {
                if (setting.getAlias().equals(alias)) {
                    return setting;
                }
            }
        }
        return null;
    }
}
