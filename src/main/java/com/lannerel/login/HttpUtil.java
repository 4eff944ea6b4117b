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
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(content.getBytes());
            byte[] tmp = md.digest();
            StringBuilder buf = new StringBuilder("");
            int offset;
            for (int i1 = 0; i1 < tmp.length; i1++) {
                offset = tmp[i1];
                if (offset < 0) {
                    offset += 256;
                }
                if (offset < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(offset));
            }
            content = buf.toString().toLowerCase();
            return content;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String httpGet(String urlAll) {
        BufferedReader reader = null;
        String line;
        StringBuilder result = new StringBuilder();
        try {
            URL realUrl = new URL(urlAll);
            URLConnection conn = realUrl.openConnection();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            String resultString = result.toString();
            return resultString;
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
