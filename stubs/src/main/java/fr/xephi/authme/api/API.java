// Stand-in for AuthMe 3.x's API (stubs/), over the AuthMe stand-in's accounts.
package fr.xephi.authme.api;

import fr.xephi.authme.AuthMe;

import org.bukkit.entity.Player;

public class API {
    public static boolean isRegistered(String playerName) {
        return AuthMe.instance.isRegistered(playerName);
    }

    public static boolean registerPlayer(String playerName, String password) {
        return AuthMe.instance.register(playerName, password);
    }

    public static void forceLogin(Player player) {
        AuthMe.instance.login(player);
    }
}
