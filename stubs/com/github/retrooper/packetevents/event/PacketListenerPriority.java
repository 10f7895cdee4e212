// Stand-in for PacketEvents' PacketListenerPriority.
package com.github.retrooper.packetevents.event;

public enum PacketListenerPriority {
    HIGH
}
