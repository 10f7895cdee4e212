// Stand-in for the Paper API's Bukkit: the static calls PacketTrigger makes, handed to the stand-in Server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Bukkit {

    private static Server server;

    private Bukkit() {}

    /**
     * Overwrites any earlier server; Bukkit's setServer throws once a server is set.
     */
    static void setServer(Server running) { server = running; }

    public static Server getServer() { return server; }
    public static boolean dispatchCommand(CommandSender sender, String line) { return server.dispatch(sender, line); }
    public static CommandSender getConsoleSender() { return server.getConsoleSender(); }
    public static void broadcastMessage(String text) { server.broadcastMessage(text); }
    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
}
