/*
 * Sends one signed GET to the remote /ban endpoint off the main thread and reports the outcome.
 * The signature is an md5 over sid, lowercased name, millisecond timestamp and key, concatenated
 * in that order; the reason is not signed. A response code of "0" relays data.msg to the sender,
 * and any other code is written to the server log.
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
 * 开启BAN多线程
 */
class BanTask implements Runnable {

    /**
     * Passed from BanCommand, which schedules this task only when there are exactly two arguments:
     * args[0] is the player name, args[1] the reason.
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
    BanTask(BanCommand banCommand, String[] args, CommandSender sender) {
        owner = banCommand;
        this.args = args;
        this.sender = sender;
    }

    @Override
    public void run() {
        // BAN玩家
        String sid = Main.sid;
        String key = Main.key;
        String apiUrl = Main.apiUrl;
        // 参与签名的GET
        String name = args[0].toLowerCase();
        long time = System.currentTimeMillis();
        // Example: sid "12", name "Steve" lowered to "steve" and time 1000 give md5 of
        // "12steve1000" followed by the key; the same unencoded values are sent, so the server can
        // rebuild it.
        String sign = HttpUtil.md5(sid + name + time + key);
        if (Main.debug) {
            // Logs the name and reason before URL encoding, so the line differs from the URL
            // actually sent when they contain spaces or non-ASCII text.
            owner.plugin.getLogger().info(apiUrl + "/ban?sid=" + sid + "&name=" + name + "&reason=" + args[1] + "&time=" + time + "&sign=" + sign);
        }
        String rs = null;
        try {
            // Only name and reason are URL-encoded, because they are free text; sid, time and sign
            // are passed as produced.
            rs = HttpUtil.httpGet(apiUrl + "/ban?sid=" + sid + "&name=" + URLEncoder.encode(name, "UTF-8") + "&reason=" + URLEncoder.encode(args[1], "UTF-8") + "&time=" + time + "&sign=" + sign);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // org.json returns the parsed value type from get, so success needs code to be the JSON
        // string "0"; a numeric 0 is an Integer and takes the else branch.
        JSONObject json = new JSONObject(rs);
        // 返回数据
        if (json.get("code").equals("0")) {
            sender.sendMessage("§e§l>>> " + json.getJSONObject("data").getString("msg"));
        } else {
            // On failure the sender receives nothing; only the server log records the code and
            // msg.
            Bukkit.getLogger().info("Ban请求异常：" + json.get("code") + "-" + json.getString("msg"));
        }
    }
}
