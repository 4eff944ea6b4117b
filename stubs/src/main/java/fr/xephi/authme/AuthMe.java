// Stand-in for the AuthMe plug-in (stubs/): accounts in memory, /register and /login, a LoginEvent on each
// login, and a logged-out player's commands cancelled unless they are /login, /register or allowed.
package fr.xephi.authme;

import fr.xephi.authme.events.LoginEvent;
import fr.xephi.authme.settings.Settings;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class AuthMe extends JavaPlugin implements Listener, CommandExecutor {
    public static AuthMe instance;
    /**
     * Accounts live only in this map, as plain text, and are lost when the server stops; AuthMe
     * itself keeps hashed passwords in its data source.
     */
    public final Map<String, String> passwords = Collections.synchronizedMap(new HashMap<>());
    private final Set<String> loggedIn = Collections.synchronizedSet(new HashSet<>());

    public AuthMe() {
        instance = this;
    }

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        getCommand("register").setExecutor(this);
        getCommand("login").setExecutor(this);
    }

    public boolean isRegistered(String name) {
        return passwords.containsKey(name.toLowerCase());
    }

    public boolean register(String name, String password) {
        return passwords.putIfAbsent(name.toLowerCase(), password) == null;
    }

    public boolean isLoggedIn(Player player) {
        return loggedIn.contains(player.getName().toLowerCase());
    }

    public void login(Player player) {
        if (loggedIn.add(player.getName().toLowerCase())) {
            player.sendMessage("AuthMe: logged in");
            getServer().getPluginManager().callEvent(new LoginEvent(player));
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player) || args.length != 1) {
            return false;
        }
        Player player = (Player) sender;
        if (label.equalsIgnoreCase("register")) {
            if (register(player.getName(), args[0])) {
                login(player);
            } else {
                player.sendMessage("AuthMe: already registered, use /login <password>");
            }
        } else if (!args[0].equals(passwords.get(player.getName().toLowerCase()))) {
            player.sendMessage(isRegistered(player.getName()) ? "AuthMe: wrong password" : "AuthMe: not registered, use /register <password>");
        } else {
            login(player);
        }
        return true;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        event.getPlayer().sendMessage(isRegistered(event.getPlayer().getName())
                ? "AuthMe: please /login <password>" : "AuthMe: please /register <password>");
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        loggedIn.remove(event.getPlayer().getName().toLowerCase());
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        String command = event.getMessage().split(" ")[0].toLowerCase();
        if (!isLoggedIn(event.getPlayer()) && !command.equals("/login") && !command.equals("/register")
                && !Settings.allowCommands.contains(command)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockedCommand(PlayerCommandPreprocessEvent event) {
        if (event.isCancelled()) {
            event.getPlayer().sendMessage("AuthMe: log in first");
        }
    }
}
