// Stand-in for the Bukkit server API: the server's plugins, listeners and permissions.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

    void registerEvents(Listener listener, Plugin plugin);

    /** The permission's default from the plugins' plugin.yml for an operator or not; a node nobody declared is for operators. */
    boolean hasDefaultPermission(String name, boolean op);
}
