package com.lannerel.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.xephi.authme.AuthMe;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs that need no login service, with AuthMe 5.x; the plug-in is not set up with a sid. */
class AuthMe5Test {
    static TestServer t;

    @BeforeAll
    static void start() throws Exception {
        t = new TestServer("5.6.0");
        t.run("op alice", "join alice", "alice: /register pw");
    }

    @Test
    void enablesOnTheFiveXPathAndWritesTheDefaultConfig() throws Exception {
        assertTrue(t.lines.contains("[FkLogin] Authme版本为5.x系列！"));
        for (String command : new String[] {"fk", "dl", "ban", "unban"}) {
            assertNotNull(t.server.getPluginCommand(command).getExecutor(), command);
        }
        FileConfiguration config = FileConfiguration.load(t.config);
        assertEquals(300, config.getInt("limittime", 0));
        assertTrue(config.getString("message.login_success").startsWith("&a&l>>> "));
        assertTrue(config.getString("api").startsWith("http://127.0.0.1:"));
        t.run("join dora");
        // dora's join reports no_config because no sid is set on this server.
        t.await("[dora] " + Messages.getMessage("no_config"));
    }

    @Test
    void fkPrintsTheHelp() throws Exception {
        t.run("alice: /fk");
        t.await("[alice] §b/fk config <sid> <key> 快速设置对接, 权限：fklogin.config");
    }

    @Test
    void statusShowsTheSettingsToOpsOnly() throws Exception {
        t.run("alice: /fk status");
        t.await("[alice] §a是否Authme5： true");
        t.await("[alice] §aDebug模式： false");
        t.run("join eve", "eve: /register pw", "eve: /fk status");
        t.await("[eve] §c您的权限不足：fklogin.status");
    }

    @Test
    void setspawnSetsTheBlockAndStoresTheExactPlace() throws Exception {
        // -3.2 floors to block x -4 and 5.5 to 5 in the printed place, while the config keeps the
        // exact -3.2.
        t.run("tp alice -3.2 70 5.5 90 10", "alice: /fk setspawn");
        t.await("spawn set to -4 70 5");
        FileConfiguration config = FileConfiguration.load(t.config);
        assertEquals(-3.2, config.get("spawn.x"));
        assertEquals(90.0, ((Number) config.get("spawn.yaw")).doubleValue());
        // From the console there is no location to store, so the command refuses.
        t.run("fk setspawn");
        t.await("§c强制出生点仅能在游戏内设置");
    }

    @Test
    void forcedLoginLetsTheCodeInWithoutTheService() throws Exception {
        t.run("fk login Bob");
        // The console reply holds "/dl NNNN " with the code bob must type; group 1 captures those
        // four digits.
        Matcher code = Pattern.compile("/dl (\\d{4}) ").matcher(t.await("强行通过验证"));
        assertTrue(code.find());
        t.run("join bob");
        t.await("[bob] " + Messages.getMessage("force_login"));
        t.run("bob: /dl 1");
        t.await("[bob] " + Messages.getMessage("error_code"));
        t.run("bob: /dl " + code.group(1));
        t.await("[bob] " + Messages.getMessage("login_success"));
        assertFalse(AuthMe.instance.passwords.get("bob").matches("\\d+"), "the password is the time of registration");
        t.run("quit bob");
        assertFalse(Main.forcedLogins.containsKey("bob"));
    }

    @Test
    void dlPassesAuthMeWhileLoggedOut() throws Exception {
        // carl never registers, so AuthMe cancels /fk with "log in first" while /dl still reaches
        // the plug-in and fails on the wrong code.
        t.run("join carl", "carl: /fk", "carl: /dl 1");
        t.await("[carl] AuthMe: log in first");
        t.await("[carl] " + Messages.getMessage("error_code"));
    }

    @Test
    void quitLeavesTheOnlineCount() throws Exception {
        t.run("join fred");
        assertTrue(Main.onlinePlayers.contains("fred"));
        t.run("quit fred");
        assertFalse(Main.onlinePlayers.contains("fred"));
    }

    @Test
    void remindsTheConsoleEvery600TicksWhileNotSetUp() throws Exception {
        // An empty run only moves the mark so await sees fresh lines; at 2 ms a tick, 600 ticks
        // take about 1.2 s, well inside await's 5 s.
        t.run();
        t.await("[FkLogin] §c 您的方块验证插件未完成设置");
    }
}
