package solleza.solleza.Share.Utilities;

import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;

/**
 * Prints plugin-prefixed messages to stdout and turns '&' color codes into chat colors.
 */
public class PluginConsole {

	public Plugin plugin;

	public boolean EnableDebug;

	public PluginConsole(Plugin plugin){
		this.plugin = plugin;
		this.EnableDebug = false;
	}

	public PluginConsole(Plugin plugin, boolean enableDebug){
		this.plugin = plugin;
		this.EnableDebug = enableDebug;
	}

	/**
	 * Send a debug message to console
	 * @param message
	 */
	public void sendDebugMessage(String message){
		if(this.EnableDebug){
			sendConsoleMessage(ChatColor.YELLOW, "[Debug] " + message);
		}
	}

	/**
	 * Console will print message
	 * @param message
	 */
	public void sendConsoleMessage(String message){
		message = ChatColor.translateAlternateColorCodes('&', "[" + this.plugin.getDescription().getName() + "] " + message);
		System.out.println(message);
	}

	/**
	 * Console will print a colored message
	 * @param color
	 * @param message
	 */
	public void sendConsoleMessage(ChatColor color, String message){
		// The color goes before the prefix, so the whole line takes that color unless the message
		// sets its own codes.
		message = ChatColor.translateAlternateColorCodes('&', color + "[" + plugin.getDescription().getName() + "] " + message);
		System.out.println(message);
	}

}
