// Stand-in for the Bukkit server API: a plugin, as the server and other code see it.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {

    PluginDescriptionFile getDescription();

    File getDataFolder();
}
