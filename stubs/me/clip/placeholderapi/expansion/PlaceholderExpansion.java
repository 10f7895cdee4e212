// Stand-in for PlaceholderAPI's PlaceholderExpansion: register() makes it answer its identifier.
package me.clip.placeholderapi.expansion;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

    /** The registered expansions by identifier, read by PlaceholderAPI. */
    public static final Map<String, PlaceholderExpansion> REGISTERED = new ConcurrentHashMap<>();

    public abstract String getIdentifier();
    public abstract String getAuthor();
    public abstract String getVersion();
    public boolean persist() { return false; }
    public boolean canRegister() { return true; }
    public abstract String onPlaceholderRequest(Player player, String params);

    public boolean register() {
        if (!canRegister()) return false;
        REGISTERED.put(getIdentifier().toLowerCase(), this);
        return true;
    }
}
