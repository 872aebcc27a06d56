package solleza.solleza.Share.Commands;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * The subcommands of one primary command, with their permission nodes, usage lines and argument
 * words; usage lines and nodes start from the primary command name.
 */
public class CommandRegister {

    public String PrimaryCommandName;
    public List<RegisteredCommand> Commands = new ArrayList<RegisteredCommand>();
    //Every permission node in registration order, with its description
    public LinkedHashMap<String, String> PermissionNodes = new LinkedHashMap<String, String>();

    public CommandRegister(String primaryCommandName) {
        this.PrimaryCommandName = primaryCommandName;
    }

    /**
     * Each trailing list gives the words for one argument after the subcommand; a word such as
     * "[type:double]" is a hint and is shown in the usage as it is.
     */
    @SafeVarargs
    public final RegisteredCommand RegisterCommand(String name, String description, String permissionNode, String permissionMissingText, List<String> aliases, boolean showAliases, List<String>... arguments) {

        RegisteredCommand cmd = new RegisteredCommand();
        cmd.CommandName = name;
        cmd.Description = description;
        cmd.PermissionNode = permissionNode;
        cmd.PermissionMissingText = permissionMissingText;
        cmd.ShowAliases = showAliases;
        // Usage starts as "/horse auto" for primary "horse", and each argument list then appends
        // one part.
        cmd.Usage = "/" + PrimaryCommandName + " " + name;

        if (aliases != null) {
            cmd.Aliases.addAll(aliases);
        }

        for (List<String> argument : arguments) {
            cmd.Arguments.add(argument);
            String words = String.join("|", argument);
            // Joined words that start with "[" are a hint and get no angle brackets. For example,
            // {"[type:double]"} adds " [type:double]", while {"enable","disable"} adds "
            // <enable|disable>".
            cmd.Usage += words.startsWith("[") ? " " + words : " <" + words + ">";
        }

        Commands.add(cmd);
        // Every command's node also goes into the permission list. A node shared by stats and info
        // lists both descriptions.
        RegisterPermissionsWithoutCommand(permissionNode, description);

        return cmd;
    }

    public void RegisterHelpCommand() {
        RegisterCommand("help", "Displays the commands you can use", PrimaryCommandName + ".help", "You do not have permission to the help information", null, false).IsHelp = true;
    }

    public void RegisterPermissionListCommand() {
        RegisterCommand("permissions", "Lists the permissions and which of them you have", PrimaryCommandName + ".permissions", "You do not have permission to this command", null, false).IsPermissionList = true;
    }

    /**
     * A node that no subcommand checks, listed by the permission list. A node registered more than
     * once lists all its descriptions.
     */
    public void RegisterPermissionsWithoutCommand(String permissionNode, String description) {
        // For an existing key, merge joins the descriptions with "; ". A LinkedHashMap keeps the
        // key at its first insertion position.
        PermissionNodes.merge(permissionNode, description, (a, b) -> a + "; " + b);
    }

    /**
     * The command whose name or alias is the word, ignoring case, or null.
     */
    public RegisteredCommand GetCommand(String word) {

        // The first match in registration order wins, so a name or alias used twice resolves to
        // the earlier command.
        for (RegisteredCommand cmd : Commands) {
            if (cmd.CommandName.equalsIgnoreCase(word)) {
                return cmd;
            }

            for (String alias : cmd.Aliases) {
                if (alias.equalsIgnoreCase(word)) {
                    return cmd;
                }
            }
        }

        return null;
    }

    /**
     * args[0] is the subcommand. A command with argument lists needs at least one argument and no
     * more than it has lists; one without lists takes any. The values are left to the command.
     */
    public boolean ValidateCall(CommandSender sender, String[] args) {

        // args must hold at least one element, because an empty array throws here.
        RegisteredCommand cmd = GetCommand(args[0]);
        if (cmd == null) {
            return false;
        }

        if (cmd.Arguments.isEmpty()) {
            return true;
        }

        // With two argument lists, "auto" has args of length 1 and fails. "auto enable long" (3)
        // passes, and "auto enable long extra" (4) fails.
        return args.length >= 2 && args.length - 1 <= cmd.Arguments.size();
    }

    /**
     * The help command's node, or null when no help is registered.
     */
    public String GetHelpPermissionNode() {

        for (RegisteredCommand cmd : Commands) {
            if (cmd.IsHelp) {
                return cmd.PermissionNode;
            }
        }

        return null;
    }

    /**
     * One line for each command the sender has permission to: usage, shown aliases and description.
     */
    public void SendUserHelp(CommandSender sender) {

        for (RegisteredCommand cmd : Commands) {
            // A missing node hides the command from help entirely.
            if (!sender.hasPermission(cmd.PermissionNode)) {
                continue;
            }

            String line = ChatColor.GRAY + cmd.Usage;
            if (cmd.ShowAliases && !cmd.Aliases.isEmpty()) {
                line += ChatColor.DARK_GRAY + " (" + String.join(", ", cmd.Aliases) + ")";
            }

            sender.sendMessage(line + ChatColor.GREEN + " " + cmd.Description);
        }
    }

    /**
     * One line for each node with its description, green where the sender has it and red where not.
     */
    public void SendUserPermissionList(CommandSender sender) {

        // Lines come out in the order the nodes were first registered.
        PermissionNodes.forEach((node, description) ->
                sender.sendMessage((sender.hasPermission(node) ? ChatColor.GREEN : ChatColor.RED) + node + ChatColor.GRAY + " - " + description));
    }

}
