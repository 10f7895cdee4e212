/*
 * Builds the in-memory trigger list from the plugin's config.yml and holds the global logging
 * settings. load() clears and refills the list, so each call replaces the earlier triggers. For
 * each section under "triggers" it reads defaults, parses the packet source, the condition lines
 * and the action maps, and appends one TriggerEntry in the order the keys appear. Action maps are
 * parsed recursively, so nested "actions" lists become child ActionEntry lists. Invalid pieces are
 * logged and dropped rather than aborting the load.
 */
package dev.clouds.packettrigger.config;

import dev.clouds.packettrigger.PacketTriggerPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    /**
     * The lazy left group and the operator order matter: for "%lvl% >= 10" group 1 is "%lvl%",
     * group 2 is ">=" and group 3 is "10". Because ">=" is tried before ">", the right side does
     * not become "=10". Word operators match in any case.
     */
    private static final Pattern CONDITION_PATTERN = Pattern.compile(
            "^(.+?)\\s*(==|!=|>=|<=|>|<|contains|startswith|endswith)\\s*(.+)$",
            Pattern.CASE_INSENSITIVE);

    private final PacketTriggerPlugin plugin;
    private final List<TriggerEntry>  triggers = new ArrayList<>();
    private boolean logToConsole;
    private String  consoleLogPrefix;
    private boolean logPacketContent;

    public ConfigManager(PacketTriggerPlugin plugin) { this.plugin = plugin; }

    public void load() {
        // Clearing first keeps a reload from duplicating triggers; getTriggers() returns a view of
        // this same list, so anyone holding it sees the new contents.
        triggers.clear();
        FileConfiguration cfg = plugin.getConfig();

        logToConsole     = cfg.getBoolean("settings.log-to-console", true);
        consoleLogPrefix = cfg.getString("settings.console-log-prefix", "[PacketTrigger]");
        logPacketContent = cfg.getBoolean("settings.log-packet-content", false);

        ConfigurationSection sec = cfg.getConfigurationSection("triggers");
        if (sec == null) { plugin.getLogger().warning("No 'triggers' section in config.yml."); return; }

        for (String key : sec.getKeys(false)) {
            ConfigurationSection ts = sec.getConfigurationSection(key);
            if (ts == null) continue;

            String placeholder = ts.getString("placeholder");
            // A trigger without a placeholder cannot be matched against chat text, so it is
            // dropped while the rest still load.
            if (placeholder == null || placeholder.isBlank()) {
                plugin.getLogger().warning("Trigger '" + key + "' has no placeholder — skipped.");
                continue;
            }

            // The defaults are: enabled, "!" as delimiter, no permission, no cooldown, and SYSTEM
            // packets only. Disabled triggers are still loaded and are only skipped at match time.
            boolean enabled    = ts.getBoolean("enabled", true);
            String  delimiter  = ts.getString("delimiter", "!");
            String  permission = ts.getString("permission", "");
            int     cooldown   = ts.getInt("cooldown", 0);
            PacketSource packetSource = parsePacketSource(key, ts.getString("packet-source", "SYSTEM"));
            List<ConditionEntry> conditions = parseConditions(key, ts.getStringList("conditions"));

            List<ActionEntry> actions = parseActions(key, ts.getMapList("actions"));
            triggers.add(new TriggerEntry(key, placeholder, delimiter, actions, conditions,
                    packetSource, permission, cooldown, enabled));
            plugin.getLogger().info((enabled ? "Loaded" : "Loaded (disabled)") + " trigger '" + key + "'");
        }
    }

    private PacketSource parsePacketSource(String key, String raw) {
        try { return PacketSource.valueOf(raw.toUpperCase(Locale.ROOT)); }
        catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Trigger '" + key + "' invalid packet-source '" + raw + "' — using SYSTEM.");
            return PacketSource.SYSTEM;
        }
    }

    private List<ConditionEntry> parseConditions(String key, List<String> raw) {
        List<ConditionEntry> list = new ArrayList<>();
        for (String line : raw) {
            Matcher m = CONDITION_PATTERN.matcher(line.trim());
            // Lines the pattern rejects are logged and dropped, and the trigger keeps its
            // remaining conditions.
            if (!m.matches()) {
                plugin.getLogger().warning("Trigger '" + key + "' — bad condition: " + line);
                continue;
            }
            list.add(new ConditionEntry(m.group(1).trim(),
                    ConditionEntry.parseOp(m.group(2)), m.group(3).trim()));
        }
        return list;
    }

    /**
     * 액션 목록을 파싱합니다. {@code REPEAT}/{@code RANDOM} 등의 자식 액션은
     * 재귀적으로 파싱됩니다.
     */
    public List<ActionEntry> parseActions(String key, List<Map<?, ?>> rawList) {
        List<ActionEntry> result = new ArrayList<>();
        for (Map<?, ?> raw : rawList) {
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<?, ?> e : raw.entrySet()) {
                // Only non-list values become parameters; list values, such as a nested "actions"
                // list, are excluded and handled as children below.
                if (e.getValue() != null && !(e.getValue() instanceof List))
                    params.put(e.getKey().toString(), e.getValue().toString());
            }

            ActionType type = resolveType(key, params);
            if (type == null) continue;

            // 자식 액션 파싱 (REPEAT, RANDOM 등)
            List<ActionEntry> children = new ArrayList<>();
            Object childRaw = raw.get("actions");
            // Any action with an "actions" list gets children, not only REPEAT or RANDOM. Non-map
            // list entries are ignored, and the key used in log messages gains a suffix, for
            // example "greet[repeat]".
            if (childRaw instanceof List<?> childList) {
                List<Map<?, ?>> childMaps = new ArrayList<>();
                for (Object o : childList) {
                    if (o instanceof Map<?, ?> m) childMaps.add(m);
                }
                children = parseActions(key + "[" + type.name().toLowerCase() + "]", childMaps);
            }

            result.add(new ActionEntry(type, params, children));
        }
        return result;
    }

    private ActionType resolveType(String key, Map<String, String> params) {
        String typeStr = params.get("type");
        // An explicit "type" wins; an unknown name drops this action only.
        if (typeStr != null) {
            try { return ActionType.valueOf(typeStr.toUpperCase(Locale.ROOT)); }
            catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Trigger '" + key + "' — unknown type '" + typeStr + "' skipped.");
                return null;
            }
        }
        // Without a type, "command" is checked before "message", so an action that has both
        // becomes CONSOLE_COMMAND.
        if (params.containsKey("command"))  return ActionType.CONSOLE_COMMAND;
        if (params.containsKey("message"))  return ActionType.SEND_MESSAGE;
        plugin.getLogger().warning("Trigger '" + key + "' — action has no recognisable type, skipped.");
        return null;
    }

    public List<TriggerEntry> getTriggers()        { return Collections.unmodifiableList(triggers); }
    public boolean            isLogToConsole()     { return logToConsole; }
    public String             getConsoleLogPrefix(){ return consoleLogPrefix; }
    public boolean            isLogPacketContent() { return logPacketContent; }
    /**
     * These setters change only the in-memory flags; the next load() overwrites them from the
     * config.
     */
    public void setLogToConsole(boolean v)         { logToConsole = v; }
    public void setLogPacketContent(boolean v)     { logPacketContent = v; }
}
