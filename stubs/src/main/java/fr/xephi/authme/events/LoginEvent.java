// Stand-in for AuthMe's LoginEvent (stubs/): fired when a player logs in.
package fr.xephi.authme.events;

import org.bukkit.entity.Player;

public class LoginEvent {
    private final Player player;

    public LoginEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isLogin() {
        return true;
    }
}
