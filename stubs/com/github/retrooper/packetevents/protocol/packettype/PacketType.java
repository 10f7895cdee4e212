// Stand-in for PacketEvents' PacketType: the two chat packets.
package com.github.retrooper.packetevents.protocol.packettype;

public final class PacketType {

    private PacketType() {}

    public static final class Play {

        private Play() {}

        public enum Server { SYSTEM_CHAT_MESSAGE, CHAT_MESSAGE }
    }
}
