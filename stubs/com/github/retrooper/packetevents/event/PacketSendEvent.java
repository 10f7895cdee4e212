// Stand-in for PacketEvents' PacketSendEvent: a chat packet on its way to a player.
package com.github.retrooper.packetevents.event;

import com.github.retrooper.packetevents.protocol.packettype.PacketType;

import net.kyori.adventure.text.Component;

public class PacketSendEvent {

    private final PacketType.Play.Server packetType;
    private final Object player;
    /**
     * Holds the message itself; in PacketEvents the wrapper reads it from the packet.
     */
    private final Component message;
    private boolean cancelled;

    public PacketSendEvent(PacketType.Play.Server packetType, Object player, Component message) {
        this.packetType = packetType;
        this.player = player;
        this.message = message;
    }

    public PacketType.Play.Server getPacketType() { return packetType; }
    public Object getPlayer() { return player; }
    public Component getMessage() { return message; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
