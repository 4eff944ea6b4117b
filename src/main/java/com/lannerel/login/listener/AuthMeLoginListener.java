package com.lannerel.login.listener;

import com.lannerel.login.Main;

import fr.xephi.authme.events.LoginEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class AuthMeLoginListener implements Listener {

    @EventHandler
    public void onLogin(LoginEvent event) {
        if(event.isLogin()) {
            String playerName = event.getPlayer().getName().toLowerCase();
            // Only a player with a session and a bind state of true is verified. containsKey is
            // checked first, so get never unboxes null.
            if (Main.playerSessions.containsKey(playerName)
                    && Main.bindStates.containsKey(playerName) && Main.bindStates.get(playerName)) {
                Main.verifyBindAsync(event.getPlayer(), Main.playerSessions.get(playerName));
            }
        }
    }
}
