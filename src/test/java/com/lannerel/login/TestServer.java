package com.lannerel.login;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import loginservice.LoginService;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * The server stand-in in a new folder, loading this plug-in and the AuthMe stand-in of the given version, and
 * the login-service stand-in on a loopback port that config.yml's api points at. Ticks last 2 ms.
 */
class TestServer {
    final List<String> lines = Collections.synchronizedList(new ArrayList<>());
    final File config;
    final LoginService service;
    Server server;
    private final File folder;
    private int mark;

    TestServer(String authMe) throws Exception {
        System.setProperty("authme", authMe);
        System.setProperty("tick", "2");
        folder = Files.createTempDirectory("server").toFile();
        config = new File(folder, "plugins/FkLogin/config.yml");
        service = new LoginService("1001", "demo-key", "1.0", new File("stubs/players.txt"), lines::add);
        set("api", "http://127.0.0.1:" + service.start(0) + "/Api");
        start();
    }

    void set(String path, Object value) {
        FileConfiguration file = FileConfiguration.load(config);
        file.set(path, value);
        file.save(config);
    }

    void start() throws Exception {
        mark = lines.size();
        server = new Server(folder, lines::add);
        server.start();
    }

    void stop() throws Exception {
        mark = lines.size();
        server.stop();
    }

    /** Runs console lines; what they print is then looked for by await and printed. */
    void run(String... consoleLines) throws Exception {
        mark = lines.size();
        for (String line : consoleLines) {
            server.console(line);
        }
    }

    /** Waits up to 5 s for a line holding the text, printed since the last run, start or stop. */
    String await(String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (String line : printed()) {
                if (line.contains(text)) {
                    return line;
                }
            }
        }
        return fail("No line with " + text + " in " + printed());
    }

    boolean printed(String text) {
        return printed().stream().anyMatch(line -> line.contains(text));
    }

    private List<String> printed() {
        synchronized (lines) {
            return new ArrayList<>(lines.subList(mark, lines.size()));
        }
    }
}
