/*
 * Keeps the latest indexed values captured per player and trigger, keyed by player id, colon and
 * trigger name; each store replaces the previous map.
 */
package dev.clouds.packettrigger.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DataStore {

    private final Map<String, Map<Integer, String>> store = new ConcurrentHashMap<>();

    public void store(UUID uuid, String triggerName, Map<Integer, String> data) {
        // Copying means later changes to the caller's map don't reach the stored values.
        store.put(uuid + ":" + triggerName, new HashMap<>(data));
    }

    public String get(UUID uuid, String triggerName, int index) {
        Map<Integer, String> data = store.get(uuid + ":" + triggerName);
        // A missing entry and a missing index both give an empty string.
        if (data == null) return "";
        return data.getOrDefault(index, "");
    }

    public void clearPlayer(UUID uuid) {
        store.keySet().removeIf(k -> k.startsWith(uuid.toString()));
    }
}
