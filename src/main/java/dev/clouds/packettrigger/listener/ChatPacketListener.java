/*
 * Watches outgoing chat packets, turns system chat into plain text and fires the first configured
 * trigger whose placeholder starts that text. A match must also pass the trigger's packet source,
 * permission, cooldown and conditions. When it does, the packet is cancelled so the player never
 * sees it, the fields after the placeholder are stored in DataStore for PTExpansion, the cooldown
 * starts and the fire is counted in StatsManager. ActionExecutor then runs the actions on the main
 * server thread.
 */
package dev.clouds.packettrigger.listener;

import com.github.retrooper.packetevents.event.PacketListenerAbstract;
import com.github.retrooper.packetevents.event.PacketListenerPriority;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSystemChatMessage;

import dev.clouds.packettrigger.PacketTriggerPlugin;
import dev.clouds.packettrigger.action.ActionExecutor;
import dev.clouds.packettrigger.config.ConfigManager;
import dev.clouds.packettrigger.config.PacketSource;
import dev.clouds.packettrigger.config.TriggerEntry;
import dev.clouds.packettrigger.manager.CooldownManager;
import dev.clouds.packettrigger.manager.DataStore;
import dev.clouds.packettrigger.manager.StatsManager;
import dev.clouds.packettrigger.util.ConditionEvaluator;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.entity.Player;

public class ChatPacketListener extends PacketListenerAbstract {

    private final PacketTriggerPlugin plugin;
    private final ConfigManager       config;
    private final ActionExecutor      executor;
    private final CooldownManager     cooldowns;
    private final StatsManager        stats;
    private final DataStore           dataStore;

    public ChatPacketListener(PacketTriggerPlugin plugin, ConfigManager config,
                              ActionExecutor executor, CooldownManager cooldowns,
                              StatsManager stats, DataStore dataStore) {
        super(PacketListenerPriority.HIGH);
        this.plugin    = plugin;
        this.config    = config;
        this.executor  = executor;
        this.cooldowns = cooldowns;
        this.stats     = stats;
        this.dataStore = dataStore;
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {
        boolean isSystem = event.getPacketType() == PacketType.Play.Server.SYSTEM_CHAT_MESSAGE;
        boolean isPlayer = event.getPacketType() == PacketType.Play.Server.CHAT_MESSAGE;
        if (!isSystem && !isPlayer) return;

        Player player = (Player) event.getPlayer();
        if (player == null) return;

        String plain = extractPlain(event, isSystem);
        if (plain == null || plain.isBlank()) return;
        // Trimming lets a placeholder match text that has leading spaces.
        plain = plain.trim();

        // The raw text is logged when global packet logging is on or when StatsManager has this
        // player in debug mode.
        if (config.isLogPacketContent() || stats.isDebugging(player.getUniqueId())) {
            plugin.getLogger().info("[PacketDebug] " + player.getName()
                    + " [" + (isSystem ? "SYSTEM" : "PLAYER") + "] " + plain);
        }

        // Triggers are tried in config order and the loop breaks on the first one that fires, so
        // an earlier trigger with a shorter placeholder can shadow later ones that share its
        // prefix.
        for (TriggerEntry trigger : config.getTriggers()) {
            if (!trigger.isEnabled()) continue;
            if (!plain.startsWith(trigger.getPlaceholder())) continue;

            PacketSource src = trigger.getPacketSource();
            // BOTH passes both checks.
            if (src == PacketSource.SYSTEM && !isSystem) continue;
            if (src == PacketSource.PLAYER && !isPlayer) continue;
            if (trigger.hasPermission() && !player.hasPermission(trigger.getPermission())) continue;
            if (cooldowns.isOnCooldown(player.getUniqueId(), trigger.getName())) continue;

            // Example with placeholder "[PT]" and delimiter "!": the text "[PT] gold!5! !x" leaves
            // "gold!5! !x", which is parsed to {1=gold, 2=5, 4=x}.
            String afterTag = plain.substring(trigger.getPlaceholder().length()).trim();
            Map<Integer, String> data = parseData(afterTag, trigger.getDelimiter());

            if (!trigger.getConditions().isEmpty()) {
                if (!ConditionEvaluator.evaluate(trigger.getConditions(), player, trigger, data, plugin))
                    continue;
            }

            // Cancelling happens only after every check passes, so messages that do not match or
            // are blocked are left uncancelled here.
            event.setCancelled(true);
            dataStore.store(player.getUniqueId(), trigger.getName(), data);
            if (trigger.hasCooldown())
                cooldowns.set(player.getUniqueId(), trigger.getName(), trigger.getCooldown());
            stats.recordFire(trigger.getName());

            if (config.isLogToConsole())
                plugin.getLogger().info(config.getConsoleLogPrefix()
                        + " [" + trigger.getName() + "] -> " + player.getName()
                        + " data=" + data);

            // Actions are deferred to the Bukkit scheduler's next main-thread tick instead of
            // running inside the packet callback.
            plugin.getServer().getScheduler().runTask(plugin, () ->
                    executor.execute(player, trigger, data));
            break;
        }
    }

    /**
     * Only system chat packets yield text; other packets and any decoding exception give null,
     * which the caller treats as nothing to match.
     */
    private String extractPlain(PacketSendEvent event, boolean isSystem) {
        try {
            if (isSystem) {
                WrapperPlayServerSystemChatMessage wrapper =
                        new WrapperPlayServerSystemChatMessage(event);
                Component component = wrapper.getMessage();
                if (component == null) return null;
                return PlainTextComponentSerializer.plainText().serialize(component);
            } else {
                // PLAYER 패킷의 본문은 추출하지 않음
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private Map<Integer, String> parseData(String data, String delimiter) {
        Map<Integer, String> result = new HashMap<>();
        if (data.isEmpty()) return result;
        // Pattern.quote makes delimiters such as "|" or "." literal. Blank parts are skipped but
        // still use up their number, and String.split drops trailing empty parts.
        String[] parts = data.split(Pattern.quote(delimiter));
        for (int i = 0; i < parts.length; i++) {
            String t = parts[i].trim();
            if (!t.isEmpty()) result.put(i + 1, t);
        }
        return result;
    }
}
