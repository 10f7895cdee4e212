// Stand-in for the Paper API's BukkitScheduler: tasks run on the tick they are due.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private record Task(long due, Runnable body) {}

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public void runTask(Plugin plugin, Runnable task) { runTaskLater(plugin, task, 1); }

    /** A delay below one tick still waits for the next tick. */
    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(currentTick + Math.max(1, delay), task));
    }

    /** Advances one tick and runs the tasks due by then, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        List<Task> due = tasks.stream().filter(t -> t.due() <= currentTick).toList();
        tasks.removeAll(due);
        due.forEach(t -> t.body().run());
    }
}
