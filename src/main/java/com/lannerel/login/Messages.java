/*
 * Holds the shared config and builds chat text from it: the prefix plus message.<name>, with every
 * & turned into the § colour-code sign.
 */
package com.lannerel.login;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * 读取message
 */
public class Messages {
    public static FileConfiguration config;

    public static void setConfig(FileConfiguration configuration) {
        config = configuration;
    }

    public static String getMessage(String name) {

        // Both prefix and the named message must be set, and setConfig must have run first.
        return config.getString("prefix").replaceAll("&", "§") + config.getString("message." + name).replaceAll("&", "§");
    }

    public static String getMessageWithDefault(String name, String defaultValue) {
        return config.getString("prefix").replaceAll("&", "§") + config.getString("message." + name, defaultValue).replaceAll("&", "§");
    }

    public static String getPrefix() {
        return config.getString("prefix").replaceAll("&", "§");
    }
}
