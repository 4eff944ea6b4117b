/*
 * Asks the remote API, off the main thread, whether a joining player passed the check, and records
 * the result in Main's shared maps. Code "0" with status "1" schedules a ban kick. A check time
 * above Main.limitTime only warns the player. Otherwise the session is stored and the status
 * decides between bind and login. Code "404" under forced login schedules a kick, and any other
 * result, including no response, sends an error message.
 */
package com.lannerel.login.listener;

import com.lannerel.login.HttpUtil;
import com.lannerel.login.Main;
import com.lannerel.login.Messages;

import org.bukkit.event.player.PlayerJoinEvent;
import org.json.JSONObject;

class JoinCheckTask implements Runnable {
    final PlayerEventListener listener;
    final String playerName;
    final PlayerJoinEvent joinEvent;

    JoinCheckTask(PlayerEventListener listener, String playerName, PlayerJoinEvent event) {
        this.listener = listener;
        this.playerName = playerName;
        this.joinEvent = event;
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis();
        // The signature is the MD5 of sid, name, time and key joined in that order; the remote
        // side must build the same string, so changing the order makes every check fail.
        String sign = HttpUtil.md5(Main.sid + playerName + time + Main.key);

        if (Main.debug)
            listener.plugin.getLogger().info("发起请求 " + "/checklogin?sid=" + Main.sid + "&name=" + playerName + "&time=" + time + "&sign=" + sign);

        String response = HttpUtil.httpGet(Main.apiUrl + "/checklogin?sid=" + Main.sid + "&name=" + playerName + "&time=" + time + "&sign=" + sign);

        if (Main.debug) listener.plugin.getLogger().info("请求结果 " + response);

        if (response == null) {
            joinEvent.getPlayer().sendMessage(Messages.getMessage("check_error"));
        } else {
            JSONObject result = new JSONObject(response);

            // The code is compared with a string, so a numeric 0 in the JSON would not equal "0"
            // and would fall through to the error message.
            if (result.get("code").equals("0")) {
                /* BAN OR CHECK_OUT_DATE OR CHECKED */
                JSONObject data = result.getJSONObject("data");

                if (data.get("status").equals("1")) {
                 /* BAN */
                    listener.plugin.getServer().getScheduler().runTask(listener.plugin, new KickWithBanTask(this, data));
                    return;
                }

                if (data.getLong("time") > Main.limitTime) {
                 /* CHECK_OUT_Date */
                    joinEvent.getPlayer().sendMessage(Messages.getMessage("check_outdate"));
                } else {
                 /* PASS_CHECK */
                    Main.playerSessions.put(playerName, data.get("session").toString());
                    // Status "2" records a bind state of false. Status "0" lets the player
                    // log in with /dl. Any other status keeps only the session.
                    if (data.get("status").equals("2")) {
                  /* BIND REQUIRED */
                        Main.bindStates.put(playerName, false);
                        joinEvent.getPlayer().sendMessage(Messages.getMessage("check_need_bind"));
                    } else if (data.get("status").equals("0")) {
                  /* NORMAL */
                        Main.canLogin.put(playerName, true);
                        joinEvent.getPlayer().sendMessage(Messages.getMessage("check_canlogin"));
                    }
                }
            } else if (Main.forceLogin && result.get("code").equals("404")) {
                listener.plugin.getServer().getScheduler().runTask(listener.plugin, new ForceBindKickTask(this));
            } else {
                joinEvent.getPlayer().sendMessage(Messages.getMessage("check_error"));
            }
        }
    }
}
