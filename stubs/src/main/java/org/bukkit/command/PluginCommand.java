// Stand-in for the Bukkit server API: a command a plugin declares in its plugin.yml.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, List<String> aliases) {
        super(name);
        setAliases(aliases);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // Unset executor returns false; Bukkit calls the owning plugin.
        return executor != null && executor.onCommand(sender, this, commandLabel, args);
    }

    /** The completer's words, or none without a completer. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, args);
    }
}
