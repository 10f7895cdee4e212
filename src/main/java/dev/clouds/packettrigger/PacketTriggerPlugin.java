/*
 * Bootstraps the plugin. On enable it writes the default config if none exists, detects
 * PlaceholderAPI, creates one config, action, cooldown, stats and data-store object each, and
 * loads the triggers. It then hands those same instances to the PacketEvents chat listener, the
 * optional PAPI expansion and the command executor, so all of them share one state. reload()
 * re-reads the config into the existing ConfigManager and wipes cooldowns and stats. onDisable
 * only detaches the packet listener.
 */
package dev.clouds.packettrigger;

import com.github.retrooper.packetevents.PacketEvents;

import dev.clouds.packettrigger.action.ActionExecutor;
import dev.clouds.packettrigger.command.PacketTriggerCommand;
import dev.clouds.packettrigger.config.ConfigManager;
import dev.clouds.packettrigger.expansion.PTExpansion;
import dev.clouds.packettrigger.listener.ChatPacketListener;
import dev.clouds.packettrigger.manager.CooldownManager;
import dev.clouds.packettrigger.manager.DataStore;
import dev.clouds.packettrigger.manager.StatsManager;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * PacketTrigger — PacketEvents + PlaceholderAPI.
 *
 * Commands:
 *   /packettrigger reload
 *   /packettrigger list
 *   /packettrigger test <trigger> <player> [data1] [data2] ...
 *   /packettrigger debug [player]
 *   /packettrigger stats
 *   /packettrigger resetstats
 *   /packettrigger toggle <log-to-console|log-packet-content>
 *   /packettrigger clearcooldowns [player]
 */
public class PacketTriggerPlugin extends JavaPlugin {

    private ConfigManager   configManager;
    private ActionExecutor  actionExecutor;
    private CooldownManager cooldownManager;
    private StatsManager    statsManager;
    private DataStore       dataStore;
    private ChatPacketListener packetListener;
    /**
     * Set once during onEnable and never cleared; it stays false when PlaceholderAPI is absent and
     * is read by other code through isPapiEnabled().
     */
    private boolean         papiEnabled = false;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        // A non-null lookup is enough to count PlaceholderAPI as present; the flag must be set
        // before the expansion check further down reads it.
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            papiEnabled = true;
            getLogger().info("PlaceholderAPI found — PAPI placeholders enabled.");
        }

        configManager   = new ConfigManager(this);
        actionExecutor  = new ActionExecutor(this);
        cooldownManager = new CooldownManager();
        statsManager    = new StatsManager();
        dataStore       = new DataStore();

        // Loads triggers before the listener and command are wired up, so the trigger count logged
        // at the end reflects the loaded set.
        configManager.load();

        // Register packet listener
        packetListener = new ChatPacketListener(
                this, configManager, actionExecutor, cooldownManager, statsManager, dataStore);
        // The instance is kept in a field so onDisable can unregister this exact listener from
        // PacketEvents.
        PacketEvents.getAPI().getEventManager().registerListener(packetListener);

        // Register PAPI expansion
        if (papiEnabled) {
            new PTExpansion(this, dataStore).register();
            getLogger().info("PAPI expansion registered — use %pt_<triggerName>_<index>% anywhere.");
        }

        // Register command
        PacketTriggerCommand cmd = new PacketTriggerCommand(
                this, configManager, cooldownManager, statsManager);
        getCommand("packettrigger").setExecutor(cmd);
        getCommand("packettrigger").setTabCompleter(cmd);

        getLogger().info("PacketTrigger enabled — " + configManager.getTriggers().size() + " trigger(s) active.");
    }

    @Override
    public void onDisable() {
        // The null check covers an enable that failed before the listener was created.
        if (packetListener != null) {
            PacketEvents.getAPI().getEventManager().unregisterListener(packetListener);
        }
        getLogger().info("PacketTrigger disabled.");
    }

    /**
     * Order matters: reloadConfig refreshes Bukkit's in-memory config before configManager.load
     * reads it. The listener and command keep the same manager objects, so they see the new
     * triggers without being registered again.
     */
    public void reload() {
        reloadConfig();
        configManager.load();
        cooldownManager.clearAll();
        statsManager.resetStats();
        getLogger().info("PacketTrigger reloaded — " + configManager.getTriggers().size() + " trigger(s) active.");
    }

    public boolean isPapiEnabled()               { return papiEnabled; }
    public ActionExecutor getActionExecutor()    { return actionExecutor; }
    public DataStore getDataStore()              { return dataStore; }
}
