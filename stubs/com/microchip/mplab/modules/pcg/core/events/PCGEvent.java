// Stand-in for the code generator host's API (not the host's own code): a change of a project-wide
// setting, such as "clockChanged".
package com.microchip.mplab.modules.pcg.core.events;

public class PCGEvent {

    private final String eventType;

    public PCGEvent(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }
}
