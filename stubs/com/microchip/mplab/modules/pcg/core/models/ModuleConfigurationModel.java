// Stand-in for the code generator host's API (not the host's own code): the data model that a mode
// hands to the host, which renders the mode's code templates from it.
package com.microchip.mplab.modules.pcg.core.models;

public interface ModuleConfigurationModel {
}
