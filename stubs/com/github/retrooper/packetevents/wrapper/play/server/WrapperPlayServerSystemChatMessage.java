// Stand-in for PacketEvents' system chat wrapper: reads the message of a packet event.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;

import net.kyori.adventure.text.Component;

public class WrapperPlayServerSystemChatMessage {

    private final Component message;

    public WrapperPlayServerSystemChatMessage(PacketSendEvent event) { message = event.getMessage(); }

    public Component getMessage() { return message; }
}
