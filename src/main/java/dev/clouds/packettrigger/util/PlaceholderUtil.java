/*
 * Expands one piece of text for a player and a trigger. The plug-in's own brace tokens are
 * replaced first, and the result goes to PlaceholderAPI only when the plug-in reports it enabled.
 */
package dev.clouds.packettrigger.util;

import dev.clouds.packettrigger.PacketTriggerPlugin;
import dev.clouds.packettrigger.config.TriggerEntry;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public final class PlaceholderUtil {

    private static final Pattern DATA = Pattern.compile("\\{data(\\d+)}");

    private PlaceholderUtil() {}

    /**
     * {player}, {trigger} and {dataN} (1-based, "" when missing) first, then PlaceholderAPI's
     * %...% placeholders when it is present.
     */
    public static String resolve(String text, Player player, TriggerEntry trigger,
                                 Map<Integer, String> data, PacketTriggerPlugin plugin) {
        String out = text.replace("{player}", player.getName()).replace("{trigger}", trigger.getName());
        // Each {dataN} is looked up by its number in data, so {data3} with only keys 1 and 2
        // becomes empty. quoteReplacement keeps a $ or backslash in a value literal instead of
        // reading it as a group reference.
        out = DATA.matcher(out).replaceAll(m -> Matcher.quoteReplacement(
                data.getOrDefault(Integer.parseInt(m.group(1)), "")));
        return plugin.isPapiEnabled() ? PlaceholderAPI.setPlaceholders(player, out) : out;
    }
}
