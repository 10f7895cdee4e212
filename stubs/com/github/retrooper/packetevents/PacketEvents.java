// Stand-in for PacketEvents: one API whose event manager passes outgoing packets to listeners.
package com.github.retrooper.packetevents;

import com.github.retrooper.packetevents.event.EventManager;

public final class PacketEvents {

    private static final PacketEvents API = new PacketEvents();

    private final EventManager eventManager = new EventManager();

    private PacketEvents() {}

    public static PacketEvents getAPI() { return API; }

    public EventManager getEventManager() { return eventManager; }
}
