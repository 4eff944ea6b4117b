// Stand-in for the login service (stubs/): the JDK's HTTP server on a loopback port answers /status,
// /checklogin, /vertifyplayer, /ban and /unban under /Api, checks each sign with the key it holds for its
// sid, keeps bans and binds in memory and reads its players from a file (see players.txt).
package loginservice;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.json.JSONObject;

public class LoginService {
    private final String sid;
    private final String key;
    private final String newestVersion;
    private final Consumer<String> out;
    private final Map<String, String[]> players = new ConcurrentHashMap<>();
    private final Map<String, String> bans = new ConcurrentHashMap<>();
    private HttpServer http;

    /** Players file lines: name, login code, age of the code in seconds, bound (yes or no). */
    public LoginService(String sid, String key, String newestVersion, File playersFile, Consumer<String> out)
            throws IOException {
        this.sid = sid;
        this.key = key;
        this.newestVersion = newestVersion;
        this.out = out;
        for (String line : Files.readAllLines(playersFile.toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 4 && !fields[0].startsWith("#")) {
                players.put(fields[0].toLowerCase(), new String[] {fields[1], fields[2], fields[3]});
            }
        }
    }

    /** Arguments: port sid key players-file [newest plug-in version, 1.0 by default]. */
    public static void main(String[] args) throws IOException {
        PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        LoginService service = new LoginService(args[1], args[2], args.length > 4 ? args[4] : "1.0",
                new File(args[3]), line -> stdout.println("[service] " + line));
        int port = service.start(Integer.parseInt(args[0]));
        stdout.println("[service] login service on http://127.0.0.1:" + port + "/Api, sid " + args[1]);
    }

    /** Starts on the loopback port (0 picks a free one) and gives the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/Api/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int equals = pair.indexOf('=');
                query.put(equals < 0 ? pair : pair.substring(0, equals),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
            String path = exchange.getRequestURI().getPath().substring("/Api/".length());
            JSONObject answer;
            try {
                answer = answer(path, query);
            } catch (RuntimeException e) {
                answer = reply("500", e.toString());
            }
            out.accept(path + " " + query + " -> " + answer);
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            // Every answer, errors included, goes out with HTTP status 200, and the outcome is
            // carried only in the JSON code field.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream response = exchange.getResponseBody()) {
                response.write(body);
            }
        });
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private JSONObject answer(String path, Map<String, String> query) {
        String name = query.getOrDefault("name", "");
        String code = query.getOrDefault("code", "");
        if (!sid.equals(query.get("sid"))) {
            return reply("401", "unknown sid");
        }
        // Each request signs sid, name (if any), code (if any) and time, then the key.
        if (!md5(sid + name + code + query.get("time") + key).equals(query.get("sign"))) {
            return reply("403", "wrong sign");
        }
        // Rows were stored under lowercase names, but the lookup uses the name exactly as sent, so
        // a name with capitals finds no row.
        String[] player = players.get(name);
        switch (path) {
            case "status":
                // Versions are compared part by part as numbers, with missing parts counting as 0,
                // so version 1.0 against newest 1.0.1 gives -1 and enable gets code 233.
                if ("enable".equals(query.get("do")) && compareVersions(query.get("version"), newestVersion) < 0) {
                    return reply("233", "a newer plug-in version is out");
                }
                return reply("0", "server " + query.get("do") + "d");
            case "checklogin":
                if (bans.containsKey(name)) {
                    return data(new JSONObject().put("status", "1").put("banreason", bans.get(name)));
                }
                if (player == null) {
                    return reply("404", "no launcher login for " + name);
                }
                return data(new JSONObject().put("status", player[2].equals("yes") ? "0" : "2")
                        .put("time", player[1]).put("session", player[0]));
            case "vertifyplayer":
                if (player == null || !player[0].equalsIgnoreCase(code)) {
                    return reply("1", "wrong code");
                }
                // Binding changes only the row held in memory, and the players file is never
                // written back.
                player[2] = "yes";
                return reply("0", name + " bound");
            case "ban":
                bans.put(name, query.getOrDefault("reason", ""));
                return data(new JSONObject().put("msg", name + " banned"));
            case "unban":
                return data(new JSONObject().put("msg", name + (bans.remove(name) != null ? " unbanned" : " was not banned")));
            default:
                return reply("404", "no such call");
        }
    }

    private static JSONObject reply(String code, String msg) {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static JSONObject data(JSONObject data) {
        return new JSONObject().put("code", "0").put("data", data);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int difference = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The digest is padded to 32 lowercase hex digits, and the sign must match this
            // exactly because the comparison is case-sensitive.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
