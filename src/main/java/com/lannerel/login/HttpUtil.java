/*
 * Two static helpers used for the login service calls: md5 turns a string into a 32-character
 * lowercase hex digest, and httpGet fetches a URL and returns its body as one string, or null on
 * any failure.
 */
package com.lannerel.login;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HttpUtil {
    public static String md5(String content) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that setting.
            md.update(content.getBytes());
            byte[] digest = md.digest();
            StringBuilder buf = new StringBuilder();
            int value;
            for (int i = 0; i < digest.length; i++) {
                value = digest[i];
                // Java bytes are signed; adding 256 maps, for example, -1 to 255 so it prints as
                // ff.
                if (value < 0) {
                    value += 256;
                }
                // Pads single hex digits, for example 10 becomes 0a, keeping two characters per
                // byte.
                if (value < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(value));
            }
            return buf.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String httpGet(String url) {
        BufferedReader reader = null;
        String line;
        StringBuilder result = new StringBuilder();
        try {
            URL realUrl = new URL(url);
            URLConnection conn = realUrl.openConnection();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped, so a multi-line body comes back as one line.
                result.append(line);
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
