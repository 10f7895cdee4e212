// Stand-in for the Paper API's Player: a name, a UUID and granted permissions; what it is sent is shown.
package org.bukkit.entity;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;

import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final String name;
    private final UUID uuid = UUID.randomUUID();
    private final Set<String> permissions;

    public Player(String name, String... permissions) {
        this.name = name;
        this.permissions = Set.of(permissions);
    }

    @Override public String getName() { return name; }
    /**
     * Only nodes given to the constructor count here; Paper also applies permission defaults, such
     * as those for operators.
     */
    @Override public boolean hasPermission(String node) { return permissions.contains(node); }
    public UUID getUniqueId() { return uuid; }
    public boolean isOnline() { return Bukkit.getPlayerExact(name) == this; }
    /**
     * Always 0, 64, 0 in this stub, whereas Paper gives the player's current position.
     */
    public Location getLocation() { return new Location(0, 64, 0); }
    public World getWorld() { return new World(); }

    /** Sent as a system chat packet through PacketEvents; shown unless a listener cancelled it. */
    @Override
    public void sendMessage(String text) {
        PacketSendEvent event = new PacketSendEvent(PacketType.Play.Server.SYSTEM_CHAT_MESSAGE, this,
                LegacyComponentSerializer.legacySection().deserialize(text));
        PacketEvents.getAPI().getEventManager().callEvent(event);
        if (!event.isCancelled()) show("chat: " + Server.plain(event.getMessage()));
    }

    public boolean performCommand(String line) { return Bukkit.getServer().dispatch(this, line); }
    public void sendActionBar(Component message) { show("actionbar: " + Server.plain(message)); }
    public void showTitle(Title title) { show("title: " + Server.plain(title.title()) + " / " + Server.plain(title.subtitle())); }
    public void playSound(Location at, Sound sound, float volume, float pitch) { show("sound: " + sound + " " + volume + " " + pitch); }

    private void show(String line) { Bukkit.getServer().show(name + " " + line); }
}
