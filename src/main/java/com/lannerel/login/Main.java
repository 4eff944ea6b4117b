/*
 * Bukkit plugin entry point that ties the plugin to AuthMe and a remote login service. onEnable
 * picks the AuthMe 3.x or 5.x bridge and listener by version. It then either reports the server as
 * enabled using saved settings or writes defaults on first start, and registers listeners,
 * commands and a reminder task. The static fields are shared state used by the bridges and tasks.
 * onDisable reports shutdown only after a successful status check.
 */
package com.lannerel.login;

import com.lannerel.login.command.BanCommand;
import com.lannerel.login.command.FkCommand;
import com.lannerel.login.command.LoginCommand;
import com.lannerel.login.listener.AuthMeApiListener;
import com.lannerel.login.listener.AuthMeLoginListener;
import com.lannerel.login.listener.PlayerEventListener;

import fr.xephi.authme.settings.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.JSONObject;

public class Main extends JavaPlugin {

    public static boolean debug = false;
    public static boolean authMe5Detected = false;
    public static HashMap<String, String> playerSessions = new HashMap<>();
    public static HashMap<String, Boolean> canLogin = new HashMap<>();
    public static HashMap<String, Boolean> bindStates = new HashMap<>();
    public static HashMap<String, Boolean> pendingForceLogins = new HashMap<>();
    public static HashMap<String, Boolean> forcedLogins = new HashMap<>();
    public static Set<String> onlinePlayers = new HashSet<>();
    public static Main instance;

    /**
     * Set to true only by verifyServerStatus after a code 0 reply; it gates the disable report and
     * silences SetupReminderTask.
     */
    public static boolean verified = false;
    public static String sid;
    public static String key;
    public static boolean forceLogin;
    public static int limitTime;
    /**
     * Default endpoint, replaced by the config value api when present.
     */
    public static String apiUrl = "http://login-service.example/Api";
    public static FileConfiguration config;

    /**
     * Runs the bind check on an async scheduler thread so the HTTP call does not block the server
     * tick; instance must already be set by onEnable.
     */
    public static void verifyBindAsync(Player player, String code) {
        Bukkit.getScheduler().runTaskAsynchronously(instance, new BindVerifyTask(player, code));
    }

    /**
     * Fills the config with placeholder sid and key plus message texts, saves it, and leaves
     * verified false so the reminder keeps firing until a real sid is set.
     */
    public void writeDefaultConfig() {
        config.set("sid", "服务器SID");
        config.set("key", "服务器KEY");
        config.set("limittime", 300);
        config.set("debug", false);
        config.set("force", false);
        config.set("prefix", "");
        config.set("message.login_success", "&a&l>>> 方块验证已经成功为您登陆本服！");
        config.set("message.error_code", "&c&l>>> 登陆码错误, 如果您刷新了登陆码, 请断开服务器重连~");
        config.set("message.ban", "&c&l>>> 您的玩家角色已经被封禁！");
        config.set("message.check_error", "&7&l>>> 未获取到方块盒子登陆信息~ 请使用Authme登陆~");
        config.set("message.check_outdate", "&7&l>>> 您的方块盒子登陆超时了~ 请使用Authme登陆或刷新登陆码~");
        config.set("message.check_need_bind", "&e&l>>> 方块验证有效, 输入/dl <登陆码> , 然后需要登陆Authme进行绑定~");
        config.set("message.check_canlogin", "&a&l>>> 方块验证有效, 输入/dl <登陆码> 登陆~ 使用方块盒子可自动登陆~");
        config.set("message.need_bind", "&a&l>>> 方块验证码通过~ 现在请用&b&l/login <原密码> &a&l来登入完成绑定~");
        config.set("message.bind_success", "&a&l>>> 方块验证绑定成功, 下次用方块盒子可以自动登陆啦~");
        config.set("message.force_login", "&a&l>>> 后台为您设置了强制登陆~ 请输入/dl <登陆码> 登陆~");
        config.set("message.no_config", "&c&l>>> 服主未配置方块验证插件~ 请使用Authme登陆~");
        this.saveConfig();
        Messages.setConfig(config);
        verified = false;
    }

    /**
     * Reloads config into the static settings, then asks the login service to mark this server
     * enabled and returns whether it accepted with code 0; a sid failing the check below returns
     * false without touching verified.
     */
    public boolean verifyServerStatus() {
        this.reloadSettings();
        Messages.setConfig(config);
        sid = config.getString("sid");

        key = config.getString("key");
        forceLogin = config.getBoolean("force", false);
        limitTime = config.getInt("limittime", 300);
        debug = config.getBoolean("debug", false);
        apiUrl = config.getString("api", apiUrl);
        // Accepts only a positive integer without leading zeros, for example 42 but not 042, so
        // the placeholder sid from writeDefaultConfig skips the request.
        if (sid.matches("^[1-9]\\d*$")) {
            //验证服务器状态
            long time = System.currentTimeMillis();
            String sign = HttpUtil.md5(sid + time + key);
            String loginmessage = "2.0";
            if (debug) {
                System.out.print(apiUrl + "/status?sid=" + sid + "&key***" + "&do=enable&version=" + this.getServer().getPluginManager().getPlugin("FkLogin").getDescription().getVersion() + "&loginmessage=" + loginmessage + "&sign=" + sign + "&time=" + time);
            }

            String result = null;
            try {
                result = HttpUtil.httpGet(apiUrl + "/status?sid=" + sid + "&key=" + key + "&do=enable&version=" + this.getServer().getPluginManager().getPlugin("FkLogin").getDescription().getVersion() + "&loginmessage=" + URLEncoder.encode(loginmessage, "UTF-8") + "&sign=" + sign + "&time=" + time);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The code is compared with the string "0", so the service must send code as a JSON
            // string, not a number.
            JSONObject res = new JSONObject(result);

            if (res.get("code").equals("0")) {
                verified = true;
            } else if (res.get("code").equals("233")) {
                verified = false;
                this.getLogger().info("██████████ 方块验证插件已出现新版本，请更新后使用咯！ ██████████");
                this.getLogger().info("██████████ 方块验证插件已出现新版本，请更新后使用咯！ ██████████");
                this.getLogger().info("██████████ 方块验证插件已出现新版本，请更新后使用咯！ ██████████");
            } else {
                verified = false;
                this.getLogger().info(res.get("msg") + "(" + res.get("code") + ")");
            }
            return verified;
        }
        return false;
    }


    /**
     * Saves the in-memory config first so changes made through it survive the reload inside
     * verifyServerStatus.
     */
    public boolean reloadAndVerify() {
        this.saveConfig();
        return verifyServerStatus();
    }

    /**
     * Both steps are needed: reloadConfig reads the file again, and config must be refreshed to
     * the object getConfig then returns.
     */
    public void reloadSettings() {
        this.reloadConfig();
        config = this.getConfig();
    }

    @Override
    public void onEnable() {
        Plugin authme = this.getServer().getPluginManager().getPlugin("AuthMe");
        if (authme != null) {
            this.getLogger().info("Authme存在！");
            // Matching uses contains, so any version string holding 5. counts as 5.x, and it is
            // checked before 3.x.
            if (authme.getDescription().getVersion().contains("5.")) {
                authMe5Detected = true;
                NewApiAuthBridge.init();
                this.getLogger().info("Authme版本为5.x系列！");
                //Authme 5.x版本监听器
                this.getServer().getPluginManager().registerEvents(new AuthMeApiListener(), this);
            } else if (authme.getDescription().getVersion().contains("3.")) {
                // Lets players who have not logged in run /dl under AuthMe 3.x.
                Settings.allowCommands.add("/dl");
                this.getLogger().info("Authme版本为3.x系列！");
                //3.X版本监听器
                this.getServer().getPluginManager().registerEvents(new AuthMeLoginListener(), this);
            } else {
                this.getLogger().info("Authme版本非3.x或5.x系列！请您升级~ 方块验证将停止工作！");
                this.getServer().getPluginManager().disablePlugin(this);
                return;
            }
            // instance must be set before any bind verification is scheduled.
            instance = this;
            //检查是否存在sid
            config = this.getConfig();
            // A present sid means setup was done before; otherwise defaults are written and
            // reloaded so Messages and the static config read the saved file.
            if (config.isSet("sid")) {
                verifyServerStatus();
            } else {
                writeDefaultConfig();
                reloadSettings();
            }
            //事件监听
            this.getServer().getPluginManager().registerEvents(new PlayerEventListener(this), this);
            this.getCommand("fk").setExecutor(new FkCommand(this));
            this.getCommand("dl").setExecutor(new LoginCommand(this));

            this.getCommand("ban").setExecutor(new BanCommand(this));
            this.getCommand("unban").setExecutor(new BanCommand(this));
            // Runs every 600 ticks, about 30 seconds at 20 ticks per second, starting after the
            // same delay.
            Bukkit.getScheduler().runTaskTimerAsynchronously(this, new SetupReminderTask(this), 600, 600);
        } else {
            this.getLogger().info("Authme不存在！方块验证插件无法工作，即将禁用！");
            this.getServer().getPluginManager().disablePlugin(this);
        }
    }

    @Override
    public void onDisable() {
        // Only a server that was reported enabled is reported disabled; the request is synchronous
        // and its reply is ignored.
        if (verified) {
            long time = System.currentTimeMillis();
            String sign = HttpUtil.md5(sid + time + key);
            if (Main.debug) {
                this.getLogger().info(apiUrl + "/status?sid=" + sid + "&do=disable&sign=" + sign + "&key=***" + "&time=" + time);
            }
            HttpUtil.httpGet(apiUrl + "/status?sid=" + sid + "&do=disable&sign=" + sign + "&key=" + key + "&time=" + time);
        }
        // Cancels the repeating reminder and any still-scheduled bind checks.
        Bukkit.getScheduler().cancelTasks(this);
        this.getLogger().info("方块验证插件已停止! 感谢您的使用~");
    }
}
