// Stand-in for PacketEvents' PacketListenerAbstract.
package com.github.retrooper.packetevents.event;

public abstract class PacketListenerAbstract {

    /**
     * The priority is ignored here, unlike in PacketEvents.
     */
    protected PacketListenerAbstract(PacketListenerPriority priority) {}

    public void onPacketSend(PacketSendEvent event) {}
}
