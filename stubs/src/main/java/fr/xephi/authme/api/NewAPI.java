// Stand-in for AuthMe 5.x's NewAPI (stubs/), over the AuthMe stand-in's accounts.
package fr.xephi.authme.api;

import fr.xephi.authme.AuthMe;

import org.bukkit.entity.Player;

public class NewAPI {
    private static final NewAPI INSTANCE = new NewAPI();

    public static NewAPI getInstance() {
        return INSTANCE;
    }

    public boolean isRegistered(String playerName) {
        return AuthMe.instance.isRegistered(playerName);
    }

    public boolean isAuthenticated(Player player) {
        return AuthMe.instance.isLoggedIn(player);
    }

    public boolean registerPlayer(String playerName, String password) {
        return AuthMe.instance.register(playerName, password);
    }

    /** Registers the player and logs them in. */
    public void forceRegister(Player player, String password) {
        // The result of register is ignored, so a name that is already taken still gets logged in.
        AuthMe.instance.register(player.getName(), password);
        AuthMe.instance.login(player);
    }

    public void forceLogin(Player player) {
        AuthMe.instance.login(player);
    }
}
