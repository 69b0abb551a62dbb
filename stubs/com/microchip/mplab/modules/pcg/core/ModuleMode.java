// Stand-in for the code generator host's API (not the host's own code): the base of a module's mode.
// What the host keeps for all modes (generate list, interrupt sources, listeners) lives in PCGManager.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

public abstract class ModuleMode {

    protected Module moduleBase;
    private final String modeName;

    public ModuleMode(Module moduleBase, String modeName) {
        this.moduleBase = moduleBase;
        this.modeName = modeName;
    }

    public String getModuleName() {
        return moduleBase.getName();
    }

    public String getModeName() {
        return modeName;
    }

    public ModuleData getModuleData() {
        return moduleBase.getModuleData();
    }

    public void fireModuleEvent(String property, String value, Object source) {
        PCGManager.getManager().fireModuleEvent(new ModuleEvent(getModuleName(), property, value));
    }

    public void addToGenerateList() {
        PCGManager.getManager().getGenerateList().add(this);
    }

    public void removeFromGenerateList() {
        PCGManager.getManager().getGenerateList().remove(this);
    }

    /**
     * The host brings this mode's page to the front.
     */
    public void needsFocus() {
        if (getViewer() != null) {
            getViewer().requestFocusInWindow();
        }
    }

    public void addToIntSrcList(String name, String display, Object handler) {
        removeFromIntSrcList(name);
        PCGManager.getManager().getInterruptSources().add(new PCGManager.InterruptSource(this, name, display));
    }

    public void removeFromIntSrcList(String name) {
        PCGManager.getManager().getInterruptSources().removeIf(source -> source.mode() == this && source.name().equals(name));
    }

    public void removeAllInterrupts() {
        PCGManager.getManager().getInterruptSources().removeIf(source -> source.mode() == this);
    }

    public abstract String pinAllocated(Pin pin);

    public abstract void pinDeallocated(Pin pin);

    public abstract ModeContainer getViewer();

    public abstract void enableMode();

    public abstract void additionalActions();

    public abstract void cleanUp();

    public abstract SaveConfigurationData getSaveConfiguration();

    public abstract String getConfigurationDescription();

    public abstract void codeGenerationSuccessful();

    public abstract void codeGenerationFailed();

    public abstract ModuleConfigurationModel getDataModel();

    public abstract String reloadConfiguration(ReloadModuleData data);

    public abstract String getCTemplate();

    public abstract String getHTemplate();

    public abstract void pcgSettingChanged(PCGEvent evt);
}
