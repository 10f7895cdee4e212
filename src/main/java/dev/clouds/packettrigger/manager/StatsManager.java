/*
 * Holds the players who have debug output switched on and a running fire count per trigger name,
 * both in concurrent collections.
 */
package dev.clouds.packettrigger.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StatsManager {

    private final Set<UUID> debugPlayers = ConcurrentHashMap.newKeySet();
    private final Map<String, Long> fireCounts = new ConcurrentHashMap<>();

    // ── debug ────────────────────────────────────────────────

    public void toggleDebug(UUID uuid) {
        // remove returns false when the player was absent, so one call decides between switching
        // debug off and on.
        if (!debugPlayers.remove(uuid)) {
            debugPlayers.add(uuid);
        }
    }

    public boolean isDebugging(UUID uuid) {
        return debugPlayers.contains(uuid);
    }

    // ── stats ────────────────────────────────────────────────

    public void recordFire(String trigger) {
        // The first fire stores 1; each later one adds 1.
        fireCounts.merge(trigger, 1L, Long::sum);
    }

    public Map<String, Long> getStats() {
        // Returns a copy, a snapshot that later fires don't change.
        return new HashMap<>(fireCounts);
    }

    public void resetStats() {
        fireCounts.clear();
    }
}
