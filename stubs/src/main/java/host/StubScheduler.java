// Stand-in server: the scheduler. Sync tasks run on the ticks the host advances; async tasks on threads of
// their own.
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StubScheduler implements BukkitScheduler {

    private static class Task {
        final int id;
        final Runnable runnable;
        final long period;
        long nextTick;

        Task(int id, Runnable runnable, long nextTick, long period) {
            this.id = id;
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int lastId;

    /** Runs that many ticks: each runs the tasks that are due, in the order they were scheduled. */
    public void tick(long ticks) {
        // Ticks pass only when this is called, whereas a server runs about 20 of them a second on
        // its own.
        for (long i = 0; i < ticks; i++) {
            List<Task> due;
            synchronized (this) {
                currentTick++;
                due = tasks.stream().filter(task -> task.nextTick <= currentTick).toList();
            }
            for (Task task : due) {
                synchronized (this) {
                    // A task that an earlier one cancelled does not run
                    if (!tasks.contains(task)) {
                        continue;
                    }
                    if (task.period > 0) {
                        task.nextTick += task.period;
                    } else {
                        tasks.remove(task);
                    }
                }
                task.runnable.run();
            }
        }
    }

    /** How many sync tasks wait to run. */
    public synchronized int pendingTasks() {
        return tasks.size();
    }

    private synchronized Task schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(++lastId, runnable, currentTick + Math.max(delay, 1), period);
        tasks.add(task);
        return task;
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(period, 1)).id;
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0).id;
    }

    @Override
    public synchronized void cancelTask(int taskId) {
        tasks.removeIf(task -> task.id == taskId);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        new Thread(task, "Async task").start();
        return new BukkitTask() { };
    }

    @Override
    public void runTask(Plugin plugin, Consumer<BukkitTask> task) {
        BukkitTask handle = new BukkitTask() { };
        schedule(() -> task.accept(handle), 0, 0);
    }
}
