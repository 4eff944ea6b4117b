/*
 * Runs off the main thread to confirm a bind code with the remote login service. It signs the
 * lowercased name, code and current time with the server sid and key, sends a GET, and then either
 * tells the player the bind succeeded or logs the service's error. After the reply is handled, the
 * name is removed from Main.canLogin.
 */
package com.lannerel.login;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.json.JSONObject;

final class BindVerifyTask implements Runnable
{
        final Player player;
        final String code;

        BindVerifyTask(Player p, String s)
        {
            player = p;
            code = s;
        }

        @Override
        public void run()
        {
            String playerName = player.getName().toLowerCase();
            long time = System.currentTimeMillis();
            // The MD5 covers the unencoded code, while the URL carries the encoded one.
            String sign = HttpUtil.md5(Main.sid + playerName + code + time + Main.key);
            String encodedCode;
            try
            {
                encodedCode = URLEncoder.encode(code, "UTF-8");
            } catch (UnsupportedEncodingException e)
            {
                // UTF-8 is a charset every Java runtime must support, so this fallback to the raw
                // code is not expected to run.
                encodedCode = code;
            }
            if (Main.debug)
            {
                System.out.println(Main.apiUrl + "/vertifyplayer?sid=" + Main.sid + "&name=" + playerName + "&code=" + encodedCode + "&time=" + time + "&sign=" + sign);
            }
            String result = HttpUtil.httpGet(Main.apiUrl + "/vertifyplayer?sid=" + Main.sid + "&name=" + playerName + "&code=" + encodedCode + "&time=" + time + "&sign=" + sign);
            JSONObject res = new JSONObject(result);

            if (res.get("code").equals("0"))
            {
                player.sendMessage(Messages.getMessage("bind_success"));
            } else
            {
                Bukkit.getLogger().info("Vertifyplayer 异常：" + res.get("code") + "-" + res.getString("msg"));
            }
            Main.canLogin.remove(playerName);
        }
    }
