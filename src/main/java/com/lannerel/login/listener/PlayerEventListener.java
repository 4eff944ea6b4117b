package com.lannerel.login.listener;

import com.lannerel.login.Main;
import com.lannerel.login.Messages;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Listens for command, join and quit events and keeps the shared per-player maps and sets in Main
 * in step.
 */
public class PlayerEventListener implements Listener {

    Main plugin;

    public PlayerEventListener(Main plugin) {
        this.plugin = plugin;
    }

    /* let /dl through even if another handler cancelled it */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommandPreprocess(PlayerCommandPreprocessEvent event) {
        // Only the first space-separated word is compared, so "/dl" matches with or without
        // arguments, in any case.
        String command = event.getMessage().split(" ")[0];
        if (command.equalsIgnoreCase("/dl")) {
            event.setCancelled(false);
        }
    }

    /* catch player join event to check */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Names are lowercased so every map and set keyed by player name agrees whatever case the
        // client uses.
        String playerName = event.getPlayer().getName().toLowerCase();
        if (Main.debug) plugin.getLogger().info(playerName + " 加入服务器.");
        // A pending force login skips the reset and the remote check. The player may log in with
        // /dl and the force login is used up, so the next join takes the normal path.
        if (Main.pendingForceLogins.containsKey(playerName)) {
            event.getPlayer().sendMessage(Messages.getMessage("force_login"));
            Main.canLogin.put(playerName, true);
            Main.pendingForceLogins.remove(playerName);
        } else {
            // State left from an earlier session is cleared before the remote check fills it
            // again.
            Main.bindStates.remove(playerName);
            Main.playerSessions.remove(playerName);
            Main.canLogin.remove(playerName);
            Main.forcedLogins.remove(playerName);
            Main.onlinePlayers.add(playerName);
            if (Main.verified) {
                // The HTTP lookup runs off the main thread. Kicks are handed back to the main
                // thread by the task.
                plugin.getServer().getScheduler().runTaskAsynchronously(plugin, new JoinCheckTask(this, playerName, event));
            } else {
                event.getPlayer().sendMessage(Messages.getMessage("no_config"));
            }
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        String playerName = event.getPlayer().getName().toLowerCase();
        // Sessions and states survive a quit and are only cleared on the next join.
        Main.onlinePlayers.remove(playerName);
        Main.forcedLogins.remove(playerName);
    }
}
