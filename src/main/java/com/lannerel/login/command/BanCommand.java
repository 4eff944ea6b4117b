/*
 * Dispatches the ban and unban commands. The branch is chosen by the label the sender typed, and
 * each branch first checks a permission and an exact argument count. Ban kicks the named player if
 * they are online, and both commands then hand the remote request to a Runnable. That Runnable
 * runs as a Bukkit async task, so the HTTP call never blocks the main server thread.
 */
package com.lannerel.login.command;

import com.lannerel.login.Main;
import com.lannerel.login.Messages;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * 处理/ban 和 /unban内置命令
 */
public class BanCommand implements CommandExecutor {

    /**
     * Read by BanTask and UnbanTask through their owner field, for debug logging.
     */
    public Main plugin;

    public BanCommand(Main p) {
        plugin = p;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Matching on the typed label rather than cmd.getName() means any other alias routed here
        // matches neither branch and reaches return true with no action.
        if (label.equalsIgnoreCase("ban")) {
            if (sender.hasPermission("fklogin.ban")) {
                // 有权限才执行
                if (args.length == 2) {
                    if (plugin.getServer().getPlayerExact(args[0]) != null) {
                        // The kick runs synchronously before the request is scheduled, so the
                        // player is removed whatever the remote call later returns.
                        plugin.getServer().getPlayerExact(args[0]).kickPlayer("§c您已被本服务器封禁，原因：" + args[1]);
                    }
                    // 开启网络请求多线程
                    Bukkit.getScheduler().runTaskAsynchronously(plugin, new BanTask(this, args, sender));
                } else {
                    // Returning false makes Bukkit print the command's registered usage text.
                    return false;
                }
            } else {
                sender.sendMessage(Messages.getPrefix() + "§c你缺少权限： fklogin.ban");
            }
        } else if (label.equalsIgnoreCase("unban")) {
            if (sender.hasPermission("fklogin.unban")) {
                // 有权限才执行
                if (args.length == 1) {
                    Bukkit.getScheduler().runTaskAsynchronously(plugin, new UnbanTask(this, args, sender));
                } else {
                    return false;
                }
            } else {
                sender.sendMessage("§c你缺少权限： fklogin.unban");
            }
        }
        // Permission failures return true, so Bukkit adds no usage text to the denial message.
        return true;
    }
}
