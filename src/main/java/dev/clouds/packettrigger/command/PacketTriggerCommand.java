/*
 * Implements the /packettrigger command and its tab completion over the shared config, cooldown
 * and stats objects handed in by the plugin. onCommand switches on the lower-cased first argument.
 * Each named subcommand checks its permission node first, validates the remaining arguments, then
 * acts and replies with a [PT]-prefixed message. Every path returns true, so Bukkit never prints
 * the plugin.yml usage text. reload, resetstats, toggle and clearcooldowns share the
 * packettrigger.reload node, and stats shares packettrigger.list. onTabComplete offers
 * case-insensitive prefix matches for subcommands, trigger names, online player names and toggle
 * settings.
 */
package dev.clouds.packettrigger.command;

import dev.clouds.packettrigger.PacketTriggerPlugin;
import dev.clouds.packettrigger.config.ConfigManager;
import dev.clouds.packettrigger.config.TriggerEntry;
import dev.clouds.packettrigger.manager.CooldownManager;
import dev.clouds.packettrigger.manager.StatsManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class PacketTriggerCommand implements CommandExecutor, TabCompleter {

    /**
     * Prefix added only by msg(); the help text and the list and stats headers are sent without
     * it.
     */
    private static final String PRE = ChatColor.DARK_AQUA + "[PT] " + ChatColor.RESET;

    private final PacketTriggerPlugin plugin;
    private final ConfigManager       config;
    private final CooldownManager     cooldowns;
    private final StatsManager        stats;

    public PacketTriggerCommand(PacketTriggerPlugin plugin, ConfigManager config,
                                CooldownManager cooldowns, StatsManager stats) {
        this.plugin    = plugin;
        this.config    = config;
        this.cooldowns = cooldowns;
        this.stats     = stats;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare command shows the help instead of an error.
        if (args.length == 0) { help(sender, label); return true; }

        // Lower-casing lets "RELOAD" or "Reload" match the same case.
        switch (args[0].toLowerCase()) {

            case "reload" -> {
                if (!perm(sender, "packettrigger.reload")) return true;
                // plugin.reload() also clears all cooldowns and stats, not just the trigger list.
                plugin.reload();
                msg(sender, ChatColor.GREEN + "Reloaded. " + ChatColor.YELLOW
                        + config.getTriggers().size() + ChatColor.GREEN + " trigger(s) active.");
            }

            case "list" -> {
                if (!perm(sender, "packettrigger.list")) return true;
                List<TriggerEntry> list = config.getTriggers();
                sender.sendMessage(ChatColor.GOLD + "=== Triggers ===");
                // Returns early so an empty list prints only the header and the "None loaded."
                // line.
                if (list.isEmpty()) { sender.sendMessage(ChatColor.GRAY + "  None loaded."); return true; }
                for (TriggerEntry t : list) {
                    sender.sendMessage(
                            (t.isEnabled() ? ChatColor.GREEN + "✔ " : ChatColor.RED + "✘ ")
                            + ChatColor.YELLOW + t.getName()
                            + ChatColor.GRAY + " placeholder=" + ChatColor.AQUA + "\"" + t.getPlaceholder() + "\""
                            + ChatColor.GRAY + " source=" + ChatColor.WHITE + t.getPacketSource().name()
                            + ChatColor.GRAY + " actions=" + ChatColor.WHITE + t.getActions().size()
                            + (t.hasCooldown() ? ChatColor.GRAY + " cd=" + ChatColor.WHITE + t.getCooldown() + "s" : "")
                            + (t.hasPermission() ? ChatColor.GRAY + " perm=" + ChatColor.WHITE + t.getPermission() : ""));
                }
            }

            case "test" -> {
                if (!perm(sender, "packettrigger.test")) return true;
                // Needs at least the trigger name and the player; any further arguments become
                // data.
                if (args.length < 3) { msg(sender, ChatColor.RED + "Usage: /" + label + " test <trigger> <player> [data1] [data2] ..."); return true; }
                // Names match case-insensitively and the first match wins if names repeat.
                TriggerEntry trigger = findTrigger(args[1]);
                if (trigger == null) { msg(sender, ChatColor.RED + "Unknown trigger: " + args[1]); return true; }
                // getPlayerExact needs the full name of an online player; partial names are not
                // matched.
                Player target = Bukkit.getPlayerExact(args[2]);
                if (target == null) { msg(sender, ChatColor.RED + "Player not found: " + args[2]); return true; }
                Map<Integer, String> data = new HashMap<>();
                // Extra arguments get 1-based keys: "/pt test greet Steve a b" yields {1=a, 2=b}.
                for (int i = 3; i < args.length; i++) data.put(i - 2, args[i]);
                // Goes straight to the executor, so the trigger's enabled flag, cooldown,
                // permission and fire count are neither checked nor updated here.
                plugin.getActionExecutor().execute(target, trigger, data);
                msg(sender, ChatColor.GREEN + "Fired '" + args[1] + "' for " + target.getName() + " data=" + data);
            }

            case "debug" -> {
                if (!perm(sender, "packettrigger.debug")) return true;
                // With no name, resolvePlayer falls back to the sender if it is a player. It has
                // already sent the error message when it returns null.
                Player target = resolvePlayer(sender, args.length >= 2 ? args[1] : null);
                if (target == null) return true;
                stats.toggleDebug(target.getUniqueId());
                // Reads the state back after toggling instead of assuming it flipped, so the reply
                // matches what StatsManager holds.
                boolean on = stats.isDebugging(target.getUniqueId());
                msg(sender, "Debug for " + target.getName() + ": "
                        + (on ? ChatColor.GREEN + "ON" : ChatColor.RED + "OFF"));
            }

            case "stats" -> {
                // Uses the same permission node as list.
                if (!perm(sender, "packettrigger.list")) return true;
                Map<String, Long> s = stats.getStats();
                sender.sendMessage(ChatColor.GOLD + "=== Stats ===");
                if (s.isEmpty()) { sender.sendMessage(ChatColor.GRAY + "  No triggers fired yet."); return true; }
                // Sorted by fire count, highest first.
                s.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                        .forEach(e -> sender.sendMessage(ChatColor.YELLOW + "  " + e.getKey()
                                + ChatColor.GRAY + " -> " + ChatColor.WHITE + e.getValue() + "x"));
            }

            case "resetstats" -> {
                if (!perm(sender, "packettrigger.reload")) return true;
                stats.resetStats();
                msg(sender, ChatColor.GREEN + "Stats reset.");
            }

            case "toggle" -> {
                if (!perm(sender, "packettrigger.reload")) return true;
                if (args.length < 2) { msg(sender, ChatColor.RED + "Usage: /" + label + " toggle <log-to-console|log-packet-content>"); return true; }
                switch (args[1].toLowerCase()) {
                    case "log-to-console" -> {
                        // Flips the current in-memory value through ConfigManager and reports the
                        // new state.
                        boolean v = !config.isLogToConsole(); config.setLogToConsole(v);
                        msg(sender, "log-to-console: " + (v ? ChatColor.GREEN + "ON" : ChatColor.RED + "OFF"));
                    }
                    case "log-packet-content" -> {
                        boolean v = !config.isLogPacketContent(); config.setLogPacketContent(v);
                        msg(sender, "log-packet-content: " + (v ? ChatColor.GREEN + "ON" : ChatColor.RED + "OFF"));
                    }
                    default -> msg(sender, ChatColor.RED + "Unknown: log-to-console | log-packet-content");
                }
            }

            case "clearcooldowns" -> {
                if (!perm(sender, "packettrigger.reload")) return true;
                // With a player name only that player's cooldowns are cleared; without one, every
                // player's are.
                if (args.length >= 2) {
                    Player target = Bukkit.getPlayerExact(args[1]);
                    if (target == null) { msg(sender, ChatColor.RED + "Player not found."); return true; }
                    cooldowns.clearPlayer(target.getUniqueId());
                    msg(sender, ChatColor.GREEN + "Cleared cooldowns for " + target.getName());
                } else {
                    cooldowns.clearAll();
                    msg(sender, ChatColor.GREEN + "Cleared all cooldowns.");
                }
            }

            // An unknown subcommand shows the help text.
            default -> help(sender, label);
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Completing the first word offers the subcommand names.
        if (args.length == 1)
            return filter(args[0], "reload", "list", "test", "debug", "stats", "resetstats", "toggle", "clearcooldowns");
        // Every branch of this switch returns, so the second-argument case never reaches the
        // checks below.
        if (args.length == 2) switch (args[0].toLowerCase()) {
            case "test"             -> { return filterList(args[1], triggerNames()); }
            case "debug",
                 "clearcooldowns"   -> { return onlinePlayers(args[1]); }
            case "toggle"           -> { return filter(args[1], "log-to-console", "log-packet-content"); }
            default                 -> { return Collections.emptyList(); }
        }
        // Only test takes a third argument, the target player.
        if (args.length == 3 && args[0].equalsIgnoreCase("test")) return onlinePlayers(args[2]);
        return Collections.emptyList();
    }

    private void help(CommandSender s, String l) {
        s.sendMessage(ChatColor.GOLD + "=== PacketTrigger ===");
        s.sendMessage(ChatColor.YELLOW + "/" + l + " reload" + ChatColor.GRAY + " - Reload config");
        s.sendMessage(ChatColor.YELLOW + "/" + l + " list" + ChatColor.GRAY + " - List triggers");
        s.sendMessage(ChatColor.YELLOW + "/" + l + " test <trigger> <player> [data..]" + ChatColor.GRAY + " - Fire a trigger manually");
        s.sendMessage(ChatColor.YELLOW + "/" + l + " debug [player]" + ChatColor.GRAY + " - Toggle packet debug");
        s.sendMessage(ChatColor.YELLOW + "/" + l + " stats" + ChatColor.GRAY + " - Trigger fire counts");
        s.sendMessage(ChatColor.YELLOW + "/" + l + " resetstats" + ChatColor.GRAY + " - Reset stats");
        s.sendMessage(ChatColor.YELLOW + "/" + l + " toggle <setting>" + ChatColor.GRAY + " - Toggle runtime setting");
        s.sendMessage(ChatColor.YELLOW + "/" + l + " clearcooldowns [player]" + ChatColor.GRAY + " - Clear cooldowns");
    }

    /**
     * Sends the "No permission." reply itself, so callers only need to return.
     */
    private boolean perm(CommandSender s, String n) {
        if (s.hasPermission(n)) return true;
        msg(s, ChatColor.RED + "No permission."); return false;
    }
    private void msg(CommandSender s, String text) { s.sendMessage(PRE + text); }
    private TriggerEntry findTrigger(String name) {
        return config.getTriggers().stream().filter(t -> t.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
    private Player resolvePlayer(CommandSender sender, String name) {
        // A given name must match an online player exactly. Otherwise a player sender targets
        // themselves, and the console is asked to specify one.
        if (name != null) { Player p = Bukkit.getPlayerExact(name); if (p == null) msg(sender, ChatColor.RED + "Player not found: " + name); return p; }
        if (sender instanceof Player p) return p;
        msg(sender, ChatColor.RED + "Specify a player."); return null;
    }
    private List<String> triggerNames() { return config.getTriggers().stream().map(TriggerEntry::getName).collect(Collectors.toList()); }
    /**
     * The prefix is compared case-insensitively, so "st" matches "Steve"; an empty prefix returns
     * every online player.
     */
    private List<String> onlinePlayers(String prefix) {
        return Bukkit.getOnlinePlayers().stream().map(Player::getName)
                .filter(n -> n.toLowerCase().startsWith(prefix.toLowerCase())).collect(Collectors.toList());
    }
    /**
     * Case-insensitive prefix filter over fixed options; filterList below does the same for a list
     * built at runtime.
     */
    private List<String> filter(String prefix, String... opts) {
        return Arrays.stream(opts).filter(o -> o.toLowerCase().startsWith(prefix.toLowerCase())).collect(Collectors.toList());
    }
    private List<String> filterList(String prefix, List<String> opts) {
        return opts.stream().filter(o -> o.toLowerCase().startsWith(prefix.toLowerCase())).collect(Collectors.toList());
    }
}
