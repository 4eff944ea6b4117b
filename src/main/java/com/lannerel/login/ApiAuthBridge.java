/*
 * Forces AuthMe logins through the static API, registering unknown names first with a random UUID
 * as password and recording each forced login under the lowercased name in Main.forcedLogins.
 */
package com.lannerel.login;

import fr.xephi.authme.api.API;

import java.util.UUID;

import org.bukkit.entity.Player;

public class ApiAuthBridge {
    //自动登陆
    public static void autoLogin(Player player) {
        if (!API.isRegistered(player.getName())) {
            API.registerPlayer(player.getName(), UUID.randomUUID().toString());
        }
        API.forceLogin(player);
        Main.forcedLogins.put(player.getName().toLowerCase(), true);
    }

    public static void bindAccount(Player player) {
        // Registered players are not forced in; they get the need_bind message and must log in
        // themselves to finish binding.
        if (!API.isRegistered(player.getName())) {
            API.registerPlayer(player.getName(), UUID.randomUUID().toString());
            API.forceLogin(player);
            Main.forcedLogins.put(player.getName().toLowerCase(), true);
        } else {
            //准备登陆啊
            player.sendMessage(Messages.getMessage("need_bind"));
        }
    }
}
