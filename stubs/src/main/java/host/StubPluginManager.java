// Stand-in server: loads plugins from their plugin.yml, enables and disables them, passes events to their
// listeners and answers the permission defaults they declare.
package host;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StubPluginManager implements PluginManager {

    public final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();

    /** Loads the plugin in a jar (or a folder of classes) by its plugin.yml; its data folder is pluginsFolder/name. */
    public JavaPlugin loadPlugin(File file, File pluginsFolder, Server server) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        URL descriptionUrl = loader.findResource("plugin.yml");
        if (descriptionUrl == null) {
            throw new IllegalArgumentException(file + " has no plugin.yml");
        }
        PluginDescriptionFile description;
        try (InputStream in = descriptionUrl.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(pluginsFolder, description.getName()));
        description.getPermissions().forEach((node, keys) ->
                permissionDefaults.put(node, keys == null ? null : String.valueOf(keys.get("default"))));
        plugins.add(plugin);
        return plugin;
    }

    public void enablePlugins() {
        plugins.forEach(plugin -> plugin.setEnabled(true));
    }

    public void disablePlugins() {
        plugins.forEach(plugin -> plugin.setEnabled(false));
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin argument is ignored and nothing removes the listener later; Bukkit keeps
        // handlers per plugin and drops them when that plugin is disabled.
        listeners.add(listener);
    }

    /** Calls every registered @EventHandler method whose parameter takes the event. */
    public void callEvent(Event event) {
        // Handlers run in registration order, ignoring EventHandler priority and ignoreCancelled,
        // which Bukkit applies. Only public methods are found, while Bukkit also takes a
        // listener's own non-public ones.
        for (Listener listener : new ArrayList<>(listeners)) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException ex) {
                        System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + listener.getClass().getName());
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public boolean hasDefaultPermission(String name, boolean op) {
        if (!permissionDefaults.containsKey(name)) {
            return op;
        }
        return switch (String.valueOf(permissionDefaults.get(name)).toLowerCase()) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "notop", "!op" -> !op;
            default -> op;
        };
    }
}
