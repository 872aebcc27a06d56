// Stand-in for the Bukkit server API: a task handed to the scheduler.
package org.bukkit.scheduler;

/**
 * Bukkit's task also has getTaskId and cancel.
 */
public interface BukkitTask {
}
