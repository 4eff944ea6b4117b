package com.lannerel.login;

import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.xephi.authme.AuthMe;

import java.io.File;

import loginservice.LoginService;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs that talk to the login service, with AuthMe 5.x; the plug-in is set up with sid 1001. */
class LoginServiceTest {
    static TestServer t;

    @BeforeAll
    static void start() throws Exception {
        t = new TestServer("5.6.0");
        t.run("fk config 1001 demo-key");
        // Waiting makes sure the service accepted the sid and key before any test relies on it.
        t.await("§a已经成功设置您的Sid和Key并对接接口！");
    }

    @Test
    void checksTheServerOnStartAndTellsOfUpdates() throws Exception {
        t.stop();
        t.start();
        t.await("do=enable");
        assertTrue(t.printed("\"code\":\"0\"") && Main.verified);
        String api = Main.apiUrl;
        // A second service naming 1.1 as newest, so a plug-in below 1.1 gets code 233 on enable;
        // its log is dropped.
        LoginService newer = new LoginService("1001", "demo-key", "1.1", new File("stubs/players.txt"), line -> { });
        t.set("api", "http://127.0.0.1:" + newer.start(0) + "/Api");
        t.run("fk reload");
        t.await("方块验证插件已出现新版本，请更新后使用咯！");
        newer.stop();
        t.set("api", api);
        t.run("fk reload");
        t.await("do=enable");
        assertTrue(Main.verified);
    }

    @Test
    void configChecksItsArgumentsAndReportsTheService() throws Exception {
        t.run("join eve", "eve: /register pw", "eve: /fk config 1001 demo-key");
        t.await("[eve] §c您的权限不足：fklogin.config");
        t.run("fk config 012 x");
        t.await("§cSid必须为数字，你输入的是012");
        t.run("fk config 1001");
        t.await("§c配置服务器的Sid和Key /fk config <sid> <key>");
        // The wrong key makes the service answer 403, which the plug-in logs before reporting the
        // failure.
        t.run("fk config 1001 wrong");
        t.await("[FkLogin] wrong sign(403)");
        t.await("§cSid和Key重设完成，但接口对接失败，请检查！");
        t.run("fk config 1001 demo-key", "fk status");
        t.await("§aSID： 1001");
        t.await("§a接口对接正常： true");
    }

    @Test
    void joinCheckTellsEachPlayerTheirState() throws Exception {
        t.run("join steve", "join alex", "join olga", "join zed");
        t.await("[steve] " + Messages.getMessage("check_canlogin"));
        t.await("[alex] " + Messages.getMessage("check_need_bind"));
        t.await("[olga] " + Messages.getMessage("check_outdate"));
        t.await("[zed] " + Messages.getMessage("check_error"));
        // With force on, zed is kicked instead of warned; zed quits first so the join is fresh,
        // and reload reads the changed config.
        t.set("force", true);
        t.run("quit zed", "fk reload", "join zed");
        t.await("zed was kicked: §c§l>>> 本服已强制要求方块盒子登陆~");
        // force goes back off and the players leave, so other tests can join them again without
        // "already online".
        t.set("force", false);
        t.run("fk reload", "quit steve", "quit alex", "quit olga");
    }

    @Test
    void dlLogsABoundPlayerIn() throws Exception {
        t.run("join steve");
        t.await("[steve] " + Messages.getMessage("check_canlogin"));
        // Bare /dl prints its usage; the code then logs steve in, and AuthMe's own "logged in"
        // shows the plug-in called its login.
        t.run("steve: /dl", "steve: /dl 4821");
        t.await("[steve] /dl <code>");
        t.await("[steve] " + Messages.getMessage("login_success"));
        t.await("[steve] AuthMe: logged in");
        assertTrue(AuthMe.instance.isRegistered("steve"));
        t.run("quit steve");
    }

    @Test
    void apiListenerConfirmsTheBindOfANewAccount() throws Exception {
        t.run("join nina");
        t.await("[nina] " + Messages.getMessage("check_need_bind"));
        t.run("nina: /dl 3307");
        t.await("[nina] " + Messages.getMessage("bind_success"));
        t.run("quit nina", "join nina");
        t.await("[nina] " + Messages.getMessage("check_canlogin"));
        t.run("quit nina");
    }

    @Test
    void banKicksAndUnbanLetsBackIn() throws Exception {
        t.run("join olga", "ban olga cheating");
        t.await("olga was kicked: §c您已被本服务器封禁，原因：cheating");
        t.await("§e§l>>> olga banned");
        t.run("join olga");
        t.await("olga was kicked: " + Messages.getMessage("ban") + "【cheating】");
        t.run("unban olga");
        t.await("§e§l>>> olga unbanned");
        t.run("join olga");
        t.await("[olga] " + Messages.getMessage("check_outdate"));
        t.run("quit olga");
    }

    @Test
    void stopTellsTheService() throws Exception {
        t.stop();
        t.await("do=disable");
        t.start();
    }
}
