/*
 * AuthMe 5.x version of the login bridge, holding one NewAPI instance that init must fetch before
 * use. It force-registers unknown names with a random UUID password, forces login and records the
 * lowercased name in Main.forcedLogins.
 */
package com.lannerel.login;

import fr.xephi.authme.api.NewAPI;

import java.util.UUID;

import org.bukkit.entity.Player;

public class NewApiAuthBridge {
    static NewAPI api;
    public static void init()
    {
        api=NewAPI.getInstance();
    }
    //自动登陆
    public static void autoLogin(Player player) {
        if (!api.isRegistered(player.getName())) {
            api.forceRegister(player,UUID.randomUUID().toString());
        }
        api.forceLogin(player);
        Main.forcedLogins.put(player.getName().toLowerCase(), true);
    }

    public static void bindAccount(Player player) {
        // Known names only get the need_bind message.
        if (!api.isRegistered(player.getName())) {
            api.registerPlayer(player.getName(), UUID.randomUUID().toString());
            api.forceLogin(player);
            Main.forcedLogins.put(player.getName().toLowerCase(), true);
        } else {
            //准备登陆啊
            player.sendMessage(Messages.getMessage("need_bind"));
        }
    }

}
