// Stand-in for the Bukkit server API: what a plugin's plugin.yml says of it.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final Map<String, Object> values;

    public PluginDescriptionFile(InputStream stream) {
        this.values = new Yaml().load(stream);
    }

    public String getName() {
        // Missing key throws NullPointerException; Bukkit rejects such plugin.yml when loading.
        return values.get("name").toString();
    }

    public String getVersion() {
        return values.get("version").toString();
    }

    public String getMain() {
        return values.get("main").toString();
    }

    /** Each command by name, with its keys (description, usage, aliases). */
    public Map<String, Map<String, Object>> getCommands() {
        return section("commands");
    }

    /** Each permission node, with its keys (description, default). */
    public Map<String, Map<String, Object>> getPermissions() {
        return section("permissions");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> section(String key) {
        Object section = values.get(key);
        return section == null ? Map.of() : (Map<String, Map<String, Object>>) section;
    }
}
