// Stand-in for the Bukkit server (stubs/): a console server that loads each plugin.yml on its classpath,
// enables the plug-ins and runs console lines. The setting "authme" sets the AuthMe stand-in's version,
// or "none" leaves it out. Console lines: join NAME, quit NAME, op NAME, tp NAME X Y Z [YAW PITCH],
// NAME: /COMMAND ARGS (a player types it), COMMAND ARGS (the console), stop.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A class built directly by the caller, whereas Bukkit's Server is an interface whose
 * implementation the platform supplies.
 */
public class Server {
    private final File folder;
    private final Consumer<String> out;
    private final Logger logger;
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler(this);
    private final World world = new World(this, "world");
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = Collections.synchronizedMap(new HashMap<>());
    private final Set<String> ops = Collections.synchronizedSet(new HashSet<>());
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            // Every permission is granted here, while a Bukkit console is still refused
            // permissions whose default is false.
            return true;
        }
    };

    /** A server in the folder, printing its console lines to out. */
    public Server(File folder, Consumer<String> out) {
        this.folder = folder;
        this.out = out;
        this.logger = createLogger("Server");
        // Each new server replaces the static one; Bukkit's own setServer throws once a server is
        // already set.
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        Server server = new Server(new File("."), stdout::println);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.console(line);
        }
        server.stop();
    }

    /** Loads the plug-ins, those with a softdepend after the others, and enables them. */
    public void start() throws Exception {
        String authMe = System.getProperty("authme", "5.6.0");
        List<PluginDescriptionFile> found = new ArrayList<>();
        Enumeration<URL> urls = getClass().getClassLoader().getResources("plugin.yml");
        while (urls.hasMoreElements()) {
            PluginDescriptionFile description = new PluginDescriptionFile(urls.nextElement());
            if (description.getName().equals("AuthMe")) {
                if (authMe.equals("none")) {
                    continue;
                }
                description.setVersion(authMe);
            }
            found.add(description);
        }
        // Only the number of softdepend entries orders loading, not which plug-ins they name,
        // whereas Bukkit loads a plug-in after the present soft dependencies it names.
        found.sort((a, b) -> a.getSoftDepend().size() - b.getSoftDepend().size());
        for (PluginDescriptionFile description : found) {
            JavaPlugin plugin = pluginManager.loadPlugin(description);
            description.getCommands().forEach((name, settings) ->
                    commands.put(name, new PluginCommand(name, (String) settings.get("usage"), plugin)));
        }
        scheduler.runAndWait(() -> pluginManager.getPlugins().forEach(pluginManager::enablePlugin));
    }

    /** Runs one console line on the main thread and waits for it. */
    public void console(String line) throws Exception {
        scheduler.runAndWait(() -> handle(line.trim()));
    }

    public void stop() throws Exception {
        scheduler.runAndWait(() -> {
            List<JavaPlugin> plugins = pluginManager.getPlugins();
            Collections.reverse(plugins);
            plugins.forEach(pluginManager::disablePlugin);
        });
        scheduler.shutdown();
        print("Server stopped");
    }

    private void handle(String line) {
        int colon = line.indexOf(": /");
        String[] words = line.split("\\s+");
        boolean tp = words[0].equals("tp");
        if (colon > 0) {
            Player player = online(line.substring(0, colon));
            if (player != null) {
                PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line.substring(colon + 2));
                pluginManager.callEvent(event);
                if (!event.isCancelled()) {
                    dispatch(player, event.getMessage().substring(1));
                }
            }
        } else if (!words[0].matches("join|quit|op|tp")) {
            if (!line.isEmpty()) {
                dispatch(console, line);
            }
        } else if (tp ? words.length != 5 && words.length != 7 : words.length != 2) {
            print("Usage: " + words[0] + (tp ? " NAME X Y Z [YAW PITCH]" : " NAME"));
        } else if (words[0].equals("op")) {
            ops.add(words[1].toLowerCase());
            print("Made " + words[1] + " a server operator");
        } else if (words[0].equals("join")) {
            if (players.containsKey(words[1].toLowerCase())) {
                print(words[1] + " is already online");
            } else {
                Player player = new Player(this, words[1], world.getSpawnLocation());
                players.put(words[1].toLowerCase(), player);
                print(words[1] + " joined the game");
                pluginManager.callEvent(new PlayerJoinEvent(player));
            }
        } else {
            Player player = online(words[1]);
            if (player != null && tp) {
                float yaw = words.length == 7 ? Float.parseFloat(words[5]) : 0;
                float pitch = words.length == 7 ? Float.parseFloat(words[6]) : 0;
                player.teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), yaw, pitch));
                print("Teleported " + player.getName());
            } else if (player != null) {
                quit(player);
            }
        }
    }

    private Player online(String name) {
        Player player = players.get(name.toLowerCase());
        if (player == null) {
            print("No player " + name + " is online");
        }
        return player;
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (!command.getPlugin().isEnabled()) {
            sender.sendMessage("Cannot execute command '" + words[0] + "' in plugin "
                    + command.getPlugin().getDescription().getName() + " - plugin is disabled.");
        } else if (command.getExecutor() == null
                || !command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    public void quit(Player player) {
        if (players.remove(player.getName().toLowerCase()) != null) {
            pluginManager.callEvent(new PlayerQuitEvent(player));
            print(player.getName() + " left the game");
        }
    }

    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }

    public boolean isOp(String name) {
        return ops.contains(name.toLowerCase());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public File getPluginsFolder() {
        return new File(folder, "plugins");
    }

    public Logger getLogger() {
        return logger;
    }

    /** A logger whose records print as "[name] message". */
    public Logger createLogger(String name) {
        Logger created = Logger.getAnonymousLogger();
        created.setUseParentHandlers(false);
        created.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return created;
    }

    public void print(String line) {
        synchronized (out) {
            out.accept(line);
        }
    }

    public void error(String what, Throwable thrown) {
        StringWriter trace = new StringWriter();
        thrown.printStackTrace(new PrintWriter(trace));
        print(what + ": " + trace.toString().trim());
    }
}
