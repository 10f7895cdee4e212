/*
 * Which chat packet kinds a trigger accepts; BOTH accepts either kind.
 */
package dev.clouds.packettrigger.config;

public enum PacketSource {
    SYSTEM, PLAYER, BOTH
}
