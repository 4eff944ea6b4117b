/*
 * Handles /dl <code> from players. It compares the argument case-insensitively with the code
 * stored in Main.playerSessions under the lowercased player name. On a match it routes by the
 * player's entries in Main's static maps: forcedLogins does nothing, canLogin logs in through a
 * bridge, and bindStates marks the account bound. The bridge is NewApiAuthBridge or ApiAuthBridge,
 * chosen by Main.authMe5Detected. A console sender gets no reply.
 */
package com.lannerel.login.command;

import com.lannerel.login.ApiAuthBridge;
import com.lannerel.login.Main;
import com.lannerel.login.Messages;
import com.lannerel.login.NewApiAuthBridge;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * 玩家请求登录/dl <验证码>
 */
public class LoginCommand implements CommandExecutor {

    public Main plugin;

    public LoginCommand(Main p) {
        plugin = p;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Non-player senders fall through to return true without any message.
        if (sender instanceof Player) {
            // 保障不是控制台发送的
            Player player = (Player) sender;
            if (label.equalsIgnoreCase("dl")) {
                if (args.length == 1) {
                    // equalsIgnoreCase returns false for a null argument, so a player with no
                    // stored code takes the mismatch branch.
                    if (args[0].equalsIgnoreCase(Main.playerSessions.get(player.getName().toLowerCase()))) {
                        String playerKey = player.getName().toLowerCase();
                        // A forced player gets no message or bridge call here, whatever the code.
                        if (Main.forcedLogins.containsKey(playerKey)) {
                            // 如果需要管理员强制过自动/dl，反之不过
                        } else {
                            // canLogin is checked before bindStates. A player present in
                            // both is logged in through the bridge and is not bound.
                            if (Main.canLogin.containsKey(playerKey)) {
                                // The success message is sent before the bridge call.
                                player.sendMessage(Messages.getMessage("login_success"));
                                // 用户登陆成功
                                if (Main.authMe5Detected) {
                                    NewApiAuthBridge.autoLogin(player);
                                } else {
                                    ApiAuthBridge.autoLogin(player);
                                }
                            } else {
                                // A player with a correct code who is in none of the three maps
                                // gets no message and no state change.
                                if (Main.bindStates.containsKey(playerKey)) {
                                    // 成功放行，设置为TRUE
                                    Main.bindStates.put(playerKey, true);
                                    if (Main.authMe5Detected) {
                                        NewApiAuthBridge.bindAccount(player);
                                    } else {
                                        ApiAuthBridge.bindAccount(player);
                                    }
                                }
                            }
                        }
                    } else {
                        // 检测是否强制登陆玩家
                        if (!Main.forcedLogins.containsKey(player.getName().toLowerCase())) {
                            // 验证码验证
                            player.sendMessage(Messages.getMessage("error_code"));
                        }
                    }
                } else {
                    // Returning false makes Bukkit show the usage text for a missing or extra
                    // argument.
                    return false;
                }
            }
        }
        // Every other path returns true, whether or not a message was sent.
        return true;
    }
}
