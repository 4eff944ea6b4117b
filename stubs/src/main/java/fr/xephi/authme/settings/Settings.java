// Stand-in for AuthMe 3.x's settings (stubs/): the commands a logged-out player may still use.
package fr.xephi.authme.settings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Settings {
    public static List<String> allowCommands = new CopyOnWriteArrayList<>();
}
