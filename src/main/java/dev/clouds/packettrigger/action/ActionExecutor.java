/*
 * Runs a trigger's configured actions for one player; data holds captured values keyed by index.
 * execute passes the top-level list to run, which dispatches each action at once or schedules it
 * after its delay in ticks. dispatch resolves placeholders in string parameters through
 * PlaceholderUtil and falls back to defaults for missing or unparsable numbers. It handles the two
 * nested kinds by recursion: REPEAT schedules its children repeatedly through run, and RANDOM
 * dispatches one child picked at random. An exception in one action is logged with the trigger
 * name and does not stop the others.
 */
package dev.clouds.packettrigger.action;

import dev.clouds.packettrigger.PacketTriggerPlugin;
import dev.clouds.packettrigger.config.ActionEntry;
import dev.clouds.packettrigger.config.TriggerEntry;
import dev.clouds.packettrigger.util.PlaceholderUtil;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class ActionExecutor {

    /**
     * Parses '&' colour codes into Adventure components for action bars and titles, while chat
     * messages and broadcasts translate them to legacy section codes instead.
     */
    private static final LegacyComponentSerializer LEGACY =
            LegacyComponentSerializer.legacyAmpersand();
    /**
     * Shared by every RANDOM action to pick a child index.
     */
    private static final Random RNG = new Random();

    private final PacketTriggerPlugin plugin;

    public ActionExecutor(PacketTriggerPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Public entry point; the test command also calls it. The same data map is captured by every
     * delayed task, so placeholders read its contents when each action fires, not when it is
     * scheduled.
     */
    public void execute(Player player, TriggerEntry trigger, Map<Integer, String> data) {
        run(player, trigger, data, trigger.getActions());
    }

    private void run(Player player, TriggerEntry trigger,
                     Map<Integer, String> data, List<ActionEntry> actions) {
        for (ActionEntry action : actions) {
            // A delay of zero or less runs the action immediately on the calling thread, in list
            // order.
            if (action.getDelayTicks() > 0) {
                plugin.getServer().getScheduler().runTaskLater(
                        plugin, () -> dispatch(player, trigger, data, action), action.getDelayTicks());
            } else {
                dispatch(player, trigger, data, action);
            }
        }
    }

    private void dispatch(Player player, TriggerEntry trigger,
                          Map<Integer, String> data, ActionEntry action) {
        // Checked at fire time, so delayed and repeated actions are skipped for a player who has
        // gone offline.
        if (!player.isOnline()) return;

        try {
            switch (action.getType()) {

                case CONSOLE_COMMAND -> Bukkit.dispatchCommand(
                        Bukkit.getConsoleSender(), r(action.getParam("command"), player, trigger, data));

                case PLAYER_COMMAND -> player.performCommand(
                        r(action.getParam("command"), player, trigger, data));

                case SEND_MESSAGE -> player.sendMessage(ChatColor.translateAlternateColorCodes(
                        '&', r(action.getParam("message"), player, trigger, data)));

                case SEND_ACTIONBAR -> player.sendActionBar(LEGACY.deserialize(
                        r(action.getParam("message"), player, trigger, data)));

                case SEND_TITLE -> {
                    String title    = r(action.getParam("title"),    player, trigger, data);
                    String subtitle = r(action.getParam("subtitle"), player, trigger, data);
                    // Times are given in ticks and converted at 50 ms per tick; the defaults
                    // 10/70/20 become 500 ms, 3500 ms and 1000 ms.
                    int fi = intOr(action.getParam("fade-in"),  10);
                    int st = intOr(action.getParam("stay"),     70);
                    int fo = intOr(action.getParam("fade-out"), 20);
                    player.showTitle(Title.title(
                            LEGACY.deserialize(title),
                            LEGACY.deserialize(subtitle),
                            Title.Times.times(
                                    Duration.ofMillis(fi * 50L),
                                    Duration.ofMillis(st * 50L),
                                    Duration.ofMillis(fo * 50L))));
                }

                case BROADCAST -> {
                    // "message" wins when present; "broadcast" is accepted as an alternative key.
                    String msg = action.hasParam("message")
                            ? action.getParam("message") : action.getParam("broadcast");
                    Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes(
                            '&', r(msg, player, trigger, data)));
                }

                case PLAY_SOUND -> {
                    // Normalises config names, so "entity-player-levelup" becomes
                    // ENTITY_PLAYER_LEVELUP for Sound.valueOf. An unmatched name throws
                    // IllegalArgumentException and is logged by name instead of failing the
                    // trigger.
                    String snd = action.getParam("sound").toUpperCase().replace("-", "_");
                    float vol  = floatOr(action.getParam("volume"), 1.0f);
                    float pit  = floatOr(action.getParam("pitch"),  1.0f);
                    try {
                        player.playSound(player.getLocation(), Sound.valueOf(snd), vol, pit);
                    } catch (IllegalArgumentException e) {
                        plugin.getLogger().warning("Unknown sound: " + snd);
                    }
                }

                case PLAY_PARTICLE -> {
                    String par = action.getParam("particle").toUpperCase().replace("-", "_");
                    int    cnt = intOr(action.getParam("count"),      10);
                    double ox  = dblOr(action.getParam("offset-x"),  0.5);
                    double oy  = dblOr(action.getParam("offset-y"),  0.5);
                    double oz  = dblOr(action.getParam("offset-z"),  0.5);
                    try {
                        // Spawns one block above the player's feet, with the offsets spreading
                        // particles along each axis.
                        player.getWorld().spawnParticle(Particle.valueOf(par),
                                player.getLocation().add(0, 1, 0), cnt, ox, oy, oz);
                    } catch (IllegalArgumentException e) {
                        plugin.getLogger().warning("Unknown particle: " + par);
                    }
                }

                case REPEAT -> {
                    int times    = intOr(action.getParam("times"),    1);
                    int interval = intOr(action.getParam("interval"), 20);
                    List<ActionEntry> children = action.getChildren();
                    for (int i = 0; i < times; i++) {
                        // Example: times=3 and interval=20 give delays 0, 20 and 40 ticks. Even
                        // the first pass goes through the scheduler, and each child's own delay is
                        // counted from when its repetition fires.
                        long delay = (long) interval * i;
                        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                            // Re-checked inside each task because the player may leave between
                            // repetitions.
                            if (player.isOnline()) run(player, trigger, data, children);
                        }, delay);
                    }
                }

                case RANDOM -> {
                    List<ActionEntry> children = action.getChildren();
                    if (!children.isEmpty())
                        dispatch(player, trigger, data, children.get(RNG.nextInt(children.size())));
                }

                // Any other action type does nothing.
                default -> { }
            }
        } catch (Exception ex) {
            plugin.getLogger().warning("Action " + action.getType()
                    + " in trigger '" + trigger.getName() + "' failed: " + ex.getMessage());
        }
    }

    /**
     * Shorthand that resolves placeholders with this executor's plugin.
     */
    private String r(String text, Player p, TriggerEntry t, Map<Integer, String> d) {
        return PlaceholderUtil.resolve(text, p, t, d, plugin);
    }

    /**
     * These helpers catch Exception rather than only NumberFormatException, so a null string also
     * falls back to the default. Float and Double parsing throw NullPointerException on null. For
     * example, intOr("abc", 10) returns 10.
     */
    private int    intOr  (String s, int    def) { try { return Integer.parseInt(s);   } catch (Exception e) { return def; } }
    private float  floatOr(String s, float  def) { try { return Float.parseFloat(s);   } catch (Exception e) { return def; } }
    private double dblOr  (String s, double def) { try { return Double.parseDouble(s); } catch (Exception e) { return def; } }
}
