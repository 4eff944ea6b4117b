/*
 * Handles login events: when the API reports the player as authenticated and the player has a
 * stored session with a bind state of true, it starts bind verification with that session
 * asynchronously.
 */
package com.lannerel.login.listener;

import com.lannerel.login.Main;

import fr.xephi.authme.api.NewAPI;
import fr.xephi.authme.events.LoginEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class AuthMeApiListener implements Listener {
    NewAPI api;

    /**
     * The API instance is looked up once, when the listener is built, and reused for every event.
     */
    public AuthMeApiListener() {
        this.api = NewAPI.getInstance();
    }

    @EventHandler
    public void onLogin(LoginEvent event) {
        if (this.api.isAuthenticated(event.getPlayer())) {
            // Lowercasing matches the keys that the join handling uses to fill Main's maps.
            String playerName = event.getPlayer().getName().toLowerCase();
            // Same rule as the login listener: a session and a bind state of true are both
            // required.
            if (Main.playerSessions.containsKey(playerName)
                    && Main.bindStates.containsKey(playerName) && Main.bindStates.get(playerName)) {
                Main.verifyBindAsync(event.getPlayer(), Main.playerSessions.get(playerName));
            }
        }
    }
}
