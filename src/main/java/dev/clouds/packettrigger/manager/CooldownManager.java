/*
 * Tracks per-player, per-trigger cooldowns as absolute expiry times in milliseconds, keyed by
 * player id and trigger name joined with a colon. set records an expiry, isOnCooldown checks it
 * and drops it once it has passed, and remaining reports the whole seconds left.
 */
package dev.clouds.packettrigger.manager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CooldownManager {

    private final Map<String, Long> cooldowns = new ConcurrentHashMap<>();

    private String key(UUID uuid, String trigger) {
        return uuid + ":" + trigger;
    }

    public boolean isOnCooldown(UUID uuid, String trigger) {
        Long exp = cooldowns.get(key(uuid, trigger));
        if (exp == null) return false;
        if (System.currentTimeMillis() >= exp) {
            // The two-argument remove deletes only while the value is still exp, so a cooldown set
            // again meanwhile survives.
            cooldowns.remove(key(uuid, trigger), exp);
            return false;
        }
        return true;
    }

    public void set(UUID uuid, String trigger, int seconds) {
        // Zero or negative seconds leave any existing entry untouched; the long literal keeps the
        // multiply from overflowing int.
        if (seconds > 0)
            cooldowns.put(key(uuid, trigger), System.currentTimeMillis() + (seconds * 1000L));
    }

    public long remaining(UUID uuid, String trigger) {
        Long exp = cooldowns.get(key(uuid, trigger));
        if (exp == null) return 0;
        // Integer division truncates, so 2500 ms left reports 2.
        return Math.max(0, (exp - System.currentTimeMillis()) / 1000);
    }

    public void clearPlayer(UUID uuid) {
        cooldowns.keySet().removeIf(k -> k.startsWith(uuid.toString()));
    }

    public void clearAll() {
        cooldowns.clear();
    }
}
