package solleza.solleza.Share.Commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Completes the primary command from the register: the subcommands the sender may use, then the
 * words of each argument. The register is read when asked, so later registrations are offered too.
 */
public class CommandTabComplete implements TabCompleter {

    private CommandRegister commandRegister;

    public CommandTabComplete(JavaPlugin plugin, CommandRegister commandRegister, String commandName) {
        this.commandRegister = commandRegister;
        // getCommand returns null for a name not declared in plugin.yml, so an undeclared name
        // throws here.
        plugin.getCommand(commandName).setTabCompleter(this);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {

        List<String> options = new ArrayList<String>();

        // Aliases with ShowAliases off are not offered, though GetCommand still resolves them when
        // typed.
        if (args.length == 1) {
            //Subcommand names, and the aliases that are shown
            for (RegisteredCommand cmd : commandRegister.Commands) {
                if (sender.hasPermission(cmd.PermissionNode)) {
                    options.add(cmd.CommandName);
                    if (cmd.ShowAliases) {
                        options.addAll(cmd.Aliases);
                    }
                }
            }
        } else if (args.length > 1) {
            //The words of the argument list at this place
            RegisteredCommand cmd = commandRegister.GetCommand(args[0]);
            // args.length - 2 indexes the list for the word being typed. For example, "horse auto
            // " gives {"auto", ""}, which is index 0. Past the last list nothing is offered.
            if (cmd != null && args.length - 2 < cmd.Arguments.size()) {
                options.addAll(cmd.Arguments.get(args.length - 2));
            }
        }

        // Both sides are lowercased, so "S" matches "stats" and "speed".
        String typed = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        options.removeIf(option -> !option.toLowerCase().startsWith(typed));

        return options;
    }

}
