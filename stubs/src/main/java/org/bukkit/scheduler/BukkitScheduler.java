// Stand-in for the Bukkit server API: runs plugin tasks on the server's ticks (20 a second) or on a thread
// of their own.
package org.bukkit.scheduler;

import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

    /** Runs the task after delay ticks, then every period ticks; returns the task id. */
    int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

    /** Runs the task once after delay ticks; returns the task id. */
    int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);

    void cancelTask(int taskId);

    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    /** Runs the task on the next tick. */
    void runTask(Plugin plugin, Consumer<BukkitTask> task);
}
