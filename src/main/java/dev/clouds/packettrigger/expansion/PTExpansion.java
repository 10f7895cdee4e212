/*
 * Exposes to PlaceholderAPI, as %pt_<trigger>_<index>%, the fields stored by the last firing of a
 * trigger, reading them from the DataStore for the requesting player.
 */
package dev.clouds.packettrigger.expansion;

import dev.clouds.packettrigger.PacketTriggerPlugin;
import dev.clouds.packettrigger.manager.DataStore;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PTExpansion extends PlaceholderExpansion {

    private final PacketTriggerPlugin plugin;
    private final DataStore           dataStore;

    public PTExpansion(PacketTriggerPlugin plugin, DataStore dataStore) {
        this.plugin    = plugin;
        this.dataStore = dataStore;
    }

    @Override public @NotNull String getIdentifier() { return "pt"; }
    @Override public @NotNull String getAuthor()     { return "PluginAuthor"; }
    @Override public @NotNull String getVersion()    { return plugin.getDescription().getVersion(); }
    /**
     * Keeps the expansion registered across PlaceholderAPI reloads.
     */
    @Override public boolean persist()              { return true; }
    @Override public boolean canRegister()          { return true; }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String params) {
        if (player == null) return "";

        // Splitting at the last underscore lets trigger names contain underscores: "my_trigger_2"
        // gives trigger "my_trigger" and index 2. A result below 1 means there is no underscore or
        // the name is empty, so "" is returned.
        int lastUnderscore = params.lastIndexOf('_');
        if (lastUnderscore < 1) return "";

        String triggerName = params.substring(0, lastUnderscore);
        String indexStr    = params.substring(lastUnderscore + 1);

        int index;
        try { index = Integer.parseInt(indexStr); }
        catch (NumberFormatException e) { return ""; }

        // Indexes are 1-based, matching the keys built by parseData in the listener.
        return dataStore.get(player.getUniqueId(), triggerName, index);
    }
}
