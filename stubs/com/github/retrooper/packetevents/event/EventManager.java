// Stand-in for PacketEvents' event manager: registered listeners see every packet sent.
package com.github.retrooper.packetevents.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManager {

    private final List<PacketListenerAbstract> listeners = new CopyOnWriteArrayList<>();

    public void registerListener(PacketListenerAbstract listener) { listeners.add(listener); }
    public void unregisterListener(PacketListenerAbstract listener) { listeners.remove(listener); }

    public void callEvent(PacketSendEvent event) {
        // Runs listeners in registration order; PacketEvents orders them by priority.
        for (PacketListenerAbstract listener : listeners) listener.onPacketSend(event);
    }
}
