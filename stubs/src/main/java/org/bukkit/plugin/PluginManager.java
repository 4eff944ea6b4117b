// Stand-in for the Bukkit API (stubs/): loads, enables and disables plug-ins and calls their event
// handlers by priority.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Server server;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public List<JavaPlugin> getPlugins() {
        return new ArrayList<>(plugins.values());
    }

    public JavaPlugin loadPlugin(PluginDescriptionFile description) throws ReflectiveOperationException {
        // The main class comes from the current class path with no class loader of its own, while
        // Bukkit's loadPlugin takes a jar File and loads it in a separate class loader.
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).newInstance();
        plugin.init(server, description);
        plugins.put(description.getName(), plugin);
        return plugin;
    }

    public void enablePlugin(JavaPlugin plugin) {
        try {
            plugin.setEnabled(true);
        } catch (RuntimeException e) {
            server.error("Error occurred while enabling " + plugin.getDescription().getName(), e);
            disablePlugin(plugin);
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            try {
                ((JavaPlugin) plugin).setEnabled(false);
            } catch (RuntimeException e) {
                server.error("Error occurred while disabling " + plugin.getDescription().getName(), e);
            }
            server.getScheduler().cancelTasks(plugin);
            synchronized (handlers) {
                handlers.removeIf(handler -> handler.plugin == plugin);
            }
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        synchronized (handlers) {
            // Only public methods, inherited ones included, are scanned; Bukkit also takes the
            // listener's own non-public methods and requires the one parameter to be an Event.
            for (Method method : listener.getClass().getMethods()) {
                EventHandler annotation = method.getAnnotation(EventHandler.class);
                if (annotation != null && method.getParameterCount() == 1) {
                    handlers.add(new Handler(plugin, listener, method, annotation));
                }
            }
            handlers.sort(Comparator.comparing(handler -> handler.annotation.priority()));
        }
    }

    /** Hands the event to each handler of its type, lowest priority first. */
    public void callEvent(Object event) {
        List<Handler> current;
        synchronized (handlers) {
            current = new ArrayList<>(handlers);
        }
        for (Handler handler : current) {
            if (handler.method.getParameterTypes()[0].isInstance(event) && handler.plugin.isEnabled()) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (ReflectiveOperationException e) {
                    server.error("Could not pass " + event.getClass().getSimpleName() + " to "
                            + handler.plugin.getDescription().getName(), e.getCause() != null ? e.getCause() : e);
                }
            }
        }
    }

    private static final class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final EventHandler annotation;

        Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.annotation = annotation;
        }
    }
}
