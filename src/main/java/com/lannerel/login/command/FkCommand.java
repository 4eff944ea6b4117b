/*
 * Handles the /fk admin subcommands, chosen case-insensitively by args[0], each guarded by its own
 * permission. With no arguments it prints the help list. Setspawn and config write configuration
 * keys and then call reloadAndVerify. Login fills static maps in Main that a later /dl reads
 * through LoginCommand. Every path returns true, so Bukkit never prints usage, and an unrecognised
 * subcommand does nothing.
 */
package com.lannerel.login.command;

import com.lannerel.login.Main;

import java.security.SecureRandom;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * 管理员命令类
 */
public class FkCommand implements CommandExecutor {

    /**
     * Used for configuration writes, reloads and verification calls.
     */
    public Main plugin;

    public FkCommand(Main p) {
        plugin = p;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (label.equalsIgnoreCase("fk")) {
            if (args.length == 0) {
                sender.sendMessage("§e********感谢使用方块验证系统*********");
                sender.sendMessage("§c/dl <验证码> 登陆服务器, 玩家可用");
                sender.sendMessage("§b/fk config <sid> <key> 快速设置对接, 权限：fklogin.config");
                sender.sendMessage("§b/fk reload 重载插件, 权限fklogin.reload");
                sender.sendMessage("§b/fk status 查看插件状态, 权限fklogin.status");
                sender.sendMessage("§b/fk login <玩家名> 强制登陆某个玩家, 权限fklogin.login");
                sender.sendMessage("§d/ban <玩家名> <原因> 封禁玩家, 权限fklogin.ban");
                sender.sendMessage("§d/unban <玩家名> <原因> 封禁玩家, 权限fklogin.unban");
                return true;
            }
            // Reading args[0] is safe here because the zero-argument case returned above.
            if (args[0].equalsIgnoreCase("setspawn")) {
                // 强制出生在点设置
                if (sender instanceof Player) {
                    // 判断为玩家执行
                    if (sender.hasPermission("fklogin.setspawn")) {
                        // 获取当前玩家位置
                        Location spawn = ((Player) sender).getLocation();
                        // 将游戏世界的出生点已当前位置为出生点
                        ((Player) sender).getWorld().setSpawnLocation(spawn.getBlockX(), spawn.getBlockY(), spawn.getBlockZ());
                        // The world spawn receives floored block coordinates while the config
                        // keeps the exact position plus yaw and pitch; for example x 10.7 becomes
                        // 10 in the world and stays 10.7 in the config, and -0.5 becomes -1.
                        plugin.getConfig().set("spawn.world", spawn.getWorld().getName());
                        plugin.getConfig().set("spawn.x", spawn.getX());
                        plugin.getConfig().set("spawn.y", spawn.getY());
                        plugin.getConfig().set("spawn.z", spawn.getZ());
                        plugin.getConfig().set("spawn.yaw", spawn.getYaw());
                        plugin.getConfig().set("spawn.pitch", spawn.getPitch());
                        // The boolean returned by reloadAndVerify is ignored here, so the success
                        // message is sent even if verification fails.
                        plugin.reloadAndVerify();
                        sender.sendMessage("§a出生点已经成功设置");
                    } else {
                        sender.sendMessage("§c您的权限不足：fklogin.setspawn");
                    }
                } else {
                    sender.sendMessage("§c强制出生点仅能在游戏内设置");
                }
            } else if (args[0].equalsIgnoreCase("reload")) {
                // 重载系统
                if (sender.hasPermission("fklogin.reload")) {
                    // 有fklogin.reload的权限
                    plugin.verifyServerStatus();
                    // Confirmation is sent without checking any outcome of verifyServerStatus.
                    sender.sendMessage("§a配置及系统重载成功！");
                } else {
                    sender.sendMessage("§c您的权限不足：fklogin.reload");
                }
            } else if (args[0].equalsIgnoreCase("status")) {
                // 查看服务器插件运行情况
                if (sender.hasPermission("fklogin.status")) {
                    // Each line reads Main's static state as it stands now, for example the
                    // verified flag from the most recent verification.
                    sender.sendMessage("§aSID： " + Main.sid);
                    sender.sendMessage("§aKEY： " + Main.key);
                    sender.sendMessage("§a接口对接正常： " + Main.verified);
                    sender.sendMessage("§a是否Authme5： " + Main.authMe5Detected);
                    sender.sendMessage("§a强制要求方块验证： " + Main.forceLogin);
                    sender.sendMessage("§a登陆码有效期： " + Main.limitTime + " 秒");
                    sender.sendMessage("§a当前在线玩家： " + Main.onlinePlayers.size());
                    sender.sendMessage("§aDebug模式： " + Main.debug);
                } else {
                    sender.sendMessage("§c您的权限不足：fklogin.status");
                }
            } else if (args[0].equalsIgnoreCase("config")) {
                // 管理员直接配置服务器
                if (sender.hasPermission("fklogin.config")) {
                    // 有fklogin.config的权限
                    if (args.length == 3) {
                        // 检测SID是否为数字
                        if (args[1].matches("^[1-9]\\d*$")) {
                            // 写入config.yml
                            Main.config.set("sid", args[1]);
                            // Values are written before verification, so they stay set even when
                            // the following check fails.
                            Main.config.set("key", args[2]);
                            // The boolean result only selects which message the sender sees.
                            if (plugin.reloadAndVerify()) {
                                sender.sendMessage("§a已经成功设置您的Sid和Key并对接接口！");
                            } else {
                                sender.sendMessage("§cSid和Key重设完成，但接口对接失败，请检查！");
                            }
                        } else {
                            // Reached when args[1] fails ^[1-9]\d*$, which accepts only positive
                            // integers without a leading zero: "12" passes; "0", "012" and "12a"
                            // do not.
                            sender.sendMessage("§cSid必须为数字，你输入的是" + args[1]);
                        }
                    } else {
                        sender.sendMessage("§c配置服务器的Sid和Key /fk config <sid> <key>");
                    }
                } else {
                    sender.sendMessage("§c您的权限不足：fklogin.config");
                }
            } else if (args[0].equalsIgnoreCase("login")) {
                // 管理员强制登陆玩家
                if (sender.hasPermission("fklogin.login")) {
                    // Exactly two arguments are required; any extra argument gives the usage
                    // message.
                    if (args.length == 2) {
                        // 生成随机数
                        String code = String.valueOf((new SecureRandom()).nextInt(9000) + 1000);
                        //登陆码
                        Main.playerSessions.put(args[1].toLowerCase(), code);
                        // 执行强制登陆
                        Main.pendingForceLogins.put(args[1].toLowerCase(), true);
                        // The code is nextInt(9000)+1000, so always four digits from 1000 to 9999.
                        // Both maps are keyed by the lowercased name, and put replaces any earlier
                        // code for that player. The player must then type /dl with this code,
                        // which LoginCommand compares against playerSessions.
                        sender.sendMessage("§a已经为玩家" + args[1] + "强行通过验证！请上线并用/dl " + code + " 进行登陆");
                    } else {
                        sender.sendMessage("§c强行登陆某玩家/fk login <玩家名>");
                    }
                } else {
                    sender.sendMessage("§c您的权限不足：fklogin.login");
                }
            }
        }
        // Always true, so Bukkit never appends this command's usage text.
        return true;
    }
}
