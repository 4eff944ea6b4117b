package com.lannerel.login;

import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.xephi.authme.settings.Settings;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs that take AuthMe 3.x's own path. */
class AuthMe3Test {
    static TestServer t;

    @BeforeAll
    static void start() throws Exception {
        t = new TestServer("3.4");
    }

    @Test
    void enablesOnTheThreeXPath() {
        assertTrue(t.lines.contains("[FkLogin] Authme版本为3.x系列！"));
        assertTrue(Settings.allowCommands.contains("/dl"));
    }

    @Test
    void loginListenerConfirmsTheBindAfterAuthMeLogin() throws Exception {
        t.run("fk config 1001 demo-key", "join alex", "alex: /register pw", "quit alex", "join alex");
        t.await("[alex] " + Messages.getMessage("check_need_bind"));
        t.run("alex: /dl 7713");
        // On this path /dl alone gives need_bind, and bind_success only follows the AuthMe login
        // that fires LoginEvent.
        t.await("[alex] " + Messages.getMessage("need_bind"));
        t.run("alex: /login pw");
        t.await("[alex] " + Messages.getMessage("bind_success"));
    }
}
