// Stand-in for the Bukkit API (stubs/): a plug-in's plugin.yml (name, version, main, softdepend, commands).
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> yaml;
    private String version;

    public PluginDescriptionFile(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            yaml = new Yaml().load(in);
        }
        // A missing version becomes the text "null" here; Bukkit instead throws
        // InvalidDescriptionException for a missing version, name or main.
        version = String.valueOf(yaml.get("version"));
    }

    public String getName() {
        return (String) yaml.get("name");
    }

    public String getMain() {
        return (String) yaml.get("main");
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @SuppressWarnings("unchecked")
    public List<String> getSoftDepend() {
        return (List<String>) yaml.getOrDefault("softdepend", Collections.emptyList());
    }

    /** Each command's name with its settings (usage). */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Collections.emptyMap());
    }
}
