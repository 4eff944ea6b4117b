// Stand-in for the Bukkit API (stubs/): runs tasks in ticks of 50 ms (the setting "tick" changes that),
// sync tasks on the one main thread and async ones on others.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final long tick = Long.getLong("tick", 50);
    private final Server server;
    private final ExecutorService main = Executors.newSingleThreadExecutor();
    private final ScheduledExecutorService async = Executors.newScheduledThreadPool(4);
    private final Map<Plugin, List<Future<?>>> tasks = new HashMap<>();

    public BukkitScheduler(Server server) {
        this.server = server;
    }

    /**
     * Nothing is returned here, while Bukkit returns a BukkitTask that can be cancelled on its
     * own.
     */
    public void runTask(Plugin plugin, Runnable task) {
        track(plugin, main.submit(guard(task)));
    }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        track(plugin, async.submit(guard(task)));
    }

    public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        // A period of zero makes scheduleAtFixedRate throw IllegalArgumentException, where
        // Bukkit's scheduler treats it as one tick.
        track(plugin, async.scheduleAtFixedRate(guard(task), delay * tick, period * tick, TimeUnit.MILLISECONDS));
    }

    public void cancelTasks(Plugin plugin) {
        List<Future<?>> cancelled;
        synchronized (tasks) {
            cancelled = tasks.remove(plugin);
        }
        if (cancelled != null) {
            cancelled.forEach(future -> future.cancel(false));
        }
    }

    /** Runs the task on the main thread and waits for it. */
    public void runAndWait(Runnable task) throws InterruptedException, ExecutionException {
        main.submit(guard(task)).get();
    }

    public void shutdown() {
        main.shutdown();
        async.shutdownNow();
    }

    private void track(Plugin plugin, Future<?> future) {
        synchronized (tasks) {
            List<Future<?>> list = tasks.computeIfAbsent(plugin, p -> new ArrayList<>());
            list.removeIf(Future::isDone);
            list.add(future);
        }
    }

    private Runnable guard(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                server.error("A task threw an exception", e);
            }
        };
    }
}
