/*
 * Sends one signed GET to the remote /unban endpoint off the main thread and reports the outcome.
 * The signature is built exactly as in BanTask, from sid, lowercased name, millisecond timestamp
 * and key, so the requests differ only in path and the missing reason. A code of "0" relays
 * data.msg to the sender, and any other code goes to the server log.
 */
package com.lannerel.login.command;

import com.lannerel.login.HttpUtil;
import com.lannerel.login.Main;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.json.JSONObject;

/**
 * 开启UNBAN多线程
 */
class UnbanTask implements Runnable {
    /**
     * Only args[0], the player name, is read; BanCommand schedules this task only with exactly one
     * argument.
     */
    final String[] args;
    final BanCommand owner;
    final CommandSender sender;

    /**
     * 构造方法，代表新建线程
     *
     * @param banCommand  BanCommand对象
     * @param args        参数
     * @param sender      执行者
     */
    UnbanTask(BanCommand banCommand, String[] args, CommandSender sender) {
        owner = banCommand;
        this.args = args;
        this.sender = sender;
    }

    @Override
    public void run() {
        // 解封玩家
        String sid = Main.sid;
        String key = Main.key;
        String apiUrl = Main.apiUrl;
        // 参与签名的GET
        String name = args[0].toLowerCase();
        long time = System.currentTimeMillis();
        // Example: sid "12", name "steve" and time 1000 give md5 of "12steve1000" followed by the
        // key, the same form a ban for that name and time would sign.
        String sign = HttpUtil.md5(sid + name + time + key);
        if (Main.debug) {
            // Logs only the path and query, without apiUrl, with the name unencoded.
            owner.plugin.getLogger().info("访问接口 /unban?sid=" + sid + "&name=" + name + "&time=" + time + "&sign=" + sign);
        }
        String rs = null;
        try {
            // Only the name is URL-encoded; the other query values are passed as produced.
            rs = HttpUtil.httpGet(apiUrl + "/unban?sid=" + sid + "&name=" + URLEncoder.encode(name, "UTF-8") + "&time=" + time + "&sign=" + sign);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // As in BanTask, success needs code to be the JSON string "0", because get returns the
        // parsed type.
        JSONObject json = new JSONObject(rs);
        // 返回数据
        if (json.get("code").equals("0")) {
            sender.sendMessage("§e§l>>> " + json.getJSONObject("data").getString("msg"));
        } else {
            // The sender receives nothing on failure; only the server log shows the code and msg.
            Bukkit.getLogger().info("Unban请求异常：" + json.get("code") + "-" + json.getString("msg"));
        }
    }
}
