// Stand-in for the Bukkit server API: how a YAML configuration is saved.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {

    private final FileConfiguration config;

    YamlConfigurationOptions(FileConfiguration config) {
        this.config = config;
    }

    public YamlConfigurationOptions header(String header) {
        config.header = header;
        return this;
    }

    /** With true, saving writes the defaults that are not set. */
    public YamlConfigurationOptions copyDefaults(boolean value) {
        config.copyDefaults = value;
        return this;
    }
}
