// Stand-in for the Bukkit server API: a YAML configuration file.
package org.bukkit.configuration.file;

import java.io.File;

public class YamlConfiguration extends FileConfiguration {

    private final YamlConfigurationOptions options = new YamlConfigurationOptions(this);

    public YamlConfigurationOptions options() {
        return options;
    }

    /** The file's configuration; an empty one when it is missing or unreadable. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            // Bukkit logs a broken file; this stub stays silent.
            config.load(file);
        } catch (Exception ignored) {
            // A missing or broken file gives an empty configuration
        }
        return config;
    }
}
