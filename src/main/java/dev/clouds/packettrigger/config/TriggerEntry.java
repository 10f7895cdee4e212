/*
 * Immutable settings of one named trigger, filled by ConfigManager.load() and read by
 * ChatPacketListener. The listener uses them to match chat text, gate it by packet source,
 * permission, cooldown and conditions, and split the text after the placeholder into numbered
 * fields.
 */
package dev.clouds.packettrigger.config;

import java.util.List;

public class TriggerEntry {

    private final String               name;
    /**
     * Matched as a prefix of the trimmed plain chat text.
     */
    private final String               placeholder;
    /**
     * Split point for the text that follows the placeholder; the listener quotes it, so it is
     * matched literally.
     */
    private final String               delimiter;
    private final List<ActionEntry>    actions;
    private final List<ConditionEntry> conditions;
    private final PacketSource         packetSource;
    private final String               permission;
    /**
     * Passed unchanged to CooldownManager.set when the trigger fires.
     */
    private final int                  cooldownSeconds;
    private final boolean              enabled;

    public TriggerEntry(String name, String placeholder, String delimiter,
                        List<ActionEntry> actions, List<ConditionEntry> conditions,
                        PacketSource packetSource, String permission,
                        int cooldownSeconds, boolean enabled) {
        this.name            = name;
        this.placeholder     = placeholder;
        this.delimiter       = delimiter;
        this.actions         = actions;
        this.conditions      = conditions;
        this.packetSource    = packetSource;
        this.permission      = permission;
        this.cooldownSeconds = cooldownSeconds;
        this.enabled         = enabled;
    }

    public String               getName()         { return name; }
    public String               getPlaceholder()  { return placeholder; }
    public String               getDelimiter()    { return delimiter; }
    public List<ActionEntry>    getActions()      { return actions; }
    public List<ConditionEntry> getConditions()   { return conditions; }
    public PacketSource         getPacketSource() { return packetSource; }
    public String               getPermission()   { return permission; }
    public int                  getCooldown()     { return cooldownSeconds; }
    public boolean              isEnabled()       { return enabled; }
    /**
     * An empty permission, which is the config default, means no permission check.
     */
    public boolean              hasPermission()   { return permission != null && !permission.isEmpty(); }
    /**
     * Zero or negative values mean no cooldown is started.
     */
    public boolean              hasCooldown()     { return cooldownSeconds > 0; }
}
