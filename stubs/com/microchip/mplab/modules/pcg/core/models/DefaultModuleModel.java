// Stand-in for the code generator host's API (not the host's own code): a mode's initializers, the
// selected one, and whether the mode's interrupts are on the host's list of interrupt sources.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.ArrayList;
import java.util.List;

public class DefaultModuleModel implements ModuleConfigurationModel {

    private final String instanceNumber;
    private final List<Initializer> initializers = new ArrayList<>();
    private int selected = -1;

    /**
     * The host shows the mode's name; this stand-in has no use for it.
     */
    public DefaultModuleModel(String modeName, String instanceNumber) {
        this.instanceNumber = instanceNumber;
    }

    public String getInstanceNumber() {
        return instanceNumber;
    }

    public void addInitializer(Initializer initializer) {
        initializers.add(initializer);
    }

    public List<Initializer> getInitializers() {
        return initializers;
    }

    public Initializer setSelectedInitializer(int index) {
        selected = index;
        return getSelectedInitializer();
    }

    public Initializer getSelectedInitializer() {
        return selected >= 0 && selected < initializers.size() ? initializers.get(selected) : null;
    }

    public int getSelectedInitializerIndex() {
        return selected;
    }

    /**
     * Keeps the last initializer: a mode always has one. The one before the removed one is selected.
     */
    public void removeSelectedInitializer() {
        if (initializers.size() > 1) {
            initializers.remove(selected);
            selected = Math.max(0, selected - 1);
        }
    }

    public void setSelectedInitializerName(String name) {
        getSelectedInitializer().setName(name);
    }

    public void setSelectedInitializerComment(String comment) {
        getSelectedInitializer().setComment(comment);
    }

    public void updateSelectedInitializerByAlias(String alias, String option) {
        getSelectedInitializer().setOptionByAlias(alias, option);
    }

    public boolean getUseInterrupt() {
        return PCGManager.getManager().getInterruptSources().stream()
                .anyMatch(source -> source.mode().getDataModel() == this);
    }

    public boolean usesInterrupt(String name) {
        return PCGManager.getManager().getInterruptSources().stream()
                .anyMatch(source -> source.mode().getDataModel() == this && source.name().equals(name));
    }

    public void cleanUp() {
        initializers.clear();
        selected = -1;
    }
}
