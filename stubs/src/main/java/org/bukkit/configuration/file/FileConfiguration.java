// Stand-in for the Bukkit server API: a configuration file of nested sections, read and written as YAML,
// with dotted paths ("a.b.c") into the sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Keeps values in a tree of nested maps that dotted paths reach by splitting on each dot, with
 * defaults in a separate flat map; load swaps in the parsed YAML tree and save writes the tree out
 * in block style.
 */
public abstract class FileConfiguration {

    private Map<String, Object> root = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    String header;
    boolean copyDefaults;

    /** The value at the path (a map for a section), else its default, else null. */
    public Object get(String path) {
        Object value = find(path);
        // Defaults are looked up only under their whole path string, so a default set at "a.b"
        // does not make "a" a section, and a section comes back as a plain Map, where Bukkit
        // returns a ConfigurationSection.
        return value != null ? value : defaults.get(path);
    }

    public Object get(String path, Object def) {
        Object value = get(path);
        return value != null ? value : def;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    /** Whether the path holds a value of its own, not a default. */
    public boolean isSet(String path) {
        return find(path) != null;
    }

    private Object find(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    /** Sets the value at the path, making the sections on the way; null removes it. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = new LinkedHashMap<String, Object>();
                section.put(keys[i], child);
            }
            section = (Map<String, Object>) child;
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    @SuppressWarnings("unchecked")
    public void load(File file) throws IOException, InvalidConfigurationException {
        String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
        Object loaded;
        try {
            loaded = new Yaml().load(text);
        } catch (YAMLException ex) {
            throw new InvalidConfigurationException("Invalid YAML in " + file, ex);
        }
        if (loaded != null && !(loaded instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a map in " + file, null);
        }
        root = loaded == null ? new LinkedHashMap<>() : (Map<String, Object>) loaded;
    }

    /** Writes the header as comment lines, then the values (and the missing defaults, when copied). */
    public void save(File file) throws IOException {
        if (copyDefaults) {
            defaults.forEach((path, value) -> {
                if (!isSet(path)) {
                    set(path, value);
                }
            });
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String text = root.isEmpty() ? "" : new Yaml(options).dump(root);
        if (header != null) {
            text = "# " + header.replace("\n", "\n# ") + "\n" + text;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
    }
}
