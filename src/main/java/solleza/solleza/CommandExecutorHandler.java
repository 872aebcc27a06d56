/*
 * Handles every subcommand of the plugin's primary command, which the constructor binds to this
 * executor. onCommand looks up the first argument in the plugin's command register, checks both
 * that command's permission node and "horse.enable", lets the register validate the whole call and
 * then routes to a private handler. Handlers read and write the plugin's main config, the
 * per-player settings under "auto.players.<uuid>" and the action bar manager's per-player flag, or
 * change attributes of the horse the player is riding. Handlers that parse arguments return false
 * on bad input so onCommand can send the registered usage text.
 */
package solleza.solleza;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.AbstractHorse;
import org.bukkit.entity.Player;
import org.bukkit.util.FileUtil;

import solleza.solleza.Share.Commands.RegisteredCommand;

public class CommandExecutorHandler implements CommandExecutor
{
    private final SolleZa plugin;

    public CommandExecutorHandler(SolleZa plugin)
    {
        this.plugin = plugin;
        // Registering here means that building this object is enough to route the primary command
        // to onCommand, so it should be built once the plugin's command register is ready.
        plugin.getCommand(SolleZa.PRIMARY_COMMAND_NAME).setExecutor(this);
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // args[0] is the subcommand name, so "/<primary> stats" gives args = ["stats"]; an empty
        // argument list goes straight to the help text.
        if(args.length >= 1)
        {
            // Get the command meta data
            RegisteredCommand cmdMeta = plugin.commandRegister.GetCommand(args[0]);
            // An unknown name gets "Invalid command" followed by the generic help, so the user
            // sees the valid choices.
            if(cmdMeta != null)
            {
                // Check permissions and function state
                if(sender.hasPermission(cmdMeta.PermissionNode) && sender.hasPermission("horse.enable"))
                {
                    // Validate command call
                    if(plugin.commandRegister.ValidateCall(sender, args))
                    {
                        // The help and permission-list flags are checked before the name switch,
                        // so those commands are handled whatever their CommandName is.
                        if(cmdMeta.IsHelp)
                            help(sender);
                        else if(cmdMeta.IsPermissionList)
                            plugin.commandRegister.SendUserPermissionList(sender);
                        else
                        {
                            // Handle command
                            switch (cmdMeta.CommandName)
                            {
                                // A registered command whose name matches none of these cases
                                // passes every check yet sends no reply.
                                case "reload":
                                    reload(sender);
                                    break;
                                case "resetconfig":
                                    resetConfig(sender);
                                    break;
                                case "resetuserdata":
                                    reset(sender);
                                    break;
                                case "stats":
                                    stats(sender);
                                    break;
                                case "info":
                                    info(sender);
                                    break;
                                case "auto":
                                    // auto returns false only for an enable/disable value it does
                                    // not recognise; non-players get their own message and a true
                                    // result.
                                    if(!auto(sender, args))
                                        sendInvalidUsage(sender, cmdMeta);
                                    break;
                                case "display":
                                    if(!displayType(sender, args))
                                        sendInvalidUsage(sender, cmdMeta);
                                    break;
                                case "cheat":
                                    if(!cheat(sender, args))
                                        sendInvalidUsage(sender, cmdMeta);
                                    break;
                            }
                        }
                    }
                    else
                        sendInvalidUsage(sender, cmdMeta);
                }
                else
                {
                    // Per command permission message
                    if (sender instanceof Player)
                        sender.sendMessage(ChatColor.RED + cmdMeta.PermissionMissingText);
                    else
                        sender.sendMessage(cmdMeta.PermissionMissingText);
                }
            }
            else
            {
                // Invalid command
                if (sender instanceof Player)
                    sender.sendMessage(ChatColor.RED + "Invalid command");
                else
                    sender.sendMessage("Invalid command");

                // Generic help message
                help(sender);
            }
        }
        else
            // Send help if no arguments are sent
            help(sender);

        // Returning true on every path stops Bukkit from printing its own usage line, so all error
        // feedback comes from the messages sent above.
        return true;
    }

    private void reload(CommandSender sender)
    {
        plugin.reload();
        sender.sendMessage(ChatColor.GREEN + "Config reloaded");
    }

    private void resetConfig(CommandSender sender) {
        // Order matters: copy config.yml to config.yml.deleted, delete the original, write the
        // defaults, then reload. A failed backup is reported, but the reset still goes ahead.
        File configFile = new File(plugin.getDataFolder(), "config.yml");

        // Backup the config file
        if (FileUtil.copy(configFile, new File(configFile.getPath() + ".deleted")))
            sender.sendMessage(ChatColor.GREEN + "Old config backed up");
        else
            sender.sendMessage(ChatColor.RED + "Failed to backup the old config file");

        // Delete the config file
        if (configFile.delete()) {
            // Reset the config file
            plugin.saveDefaultConfig();
            // The defaults are written only after a successful delete, because saveDefaultConfig
            // does not overwrite an existing config.yml.
            sender.sendMessage(ChatColor.GREEN + "Config set to the default values");

            // Reload config file
            reload(sender);
        } else
            sender.sendMessage(ChatColor.RED + "Failed to reset the config. Unable to delete the config.yml");
    }

    /**
     * Only the in-memory player-settings object is replaced with an empty one. Nothing is written
     * to disk here.
     */
    private void reset(CommandSender sender) {
        // Reset the custom config object reference
        plugin.playerDataConfig = new YamlConfiguration();

        sender.sendMessage(ChatColor.GREEN + "User config setting data has been reset");
    }

    private void help(CommandSender sender)
    {
        String helpPermissionNode = plugin.commandRegister.GetHelpPermissionNode();
        // A null help node means help is open to everyone. Otherwise a sender without the node
        // gets a refusal instead of the help.
        if(!(helpPermissionNode == null) && !sender.hasPermission(helpPermissionNode))
            sender.sendMessage(ChatColor.RED + "You do not have permission to the help information");
        else
            plugin.commandRegister.SendUserHelp(sender);
    }

    private void stats(CommandSender sender)
    {
        if(sender instanceof Player)
        {
            Player player = (Player)sender;
            // getVehicle is null for a player who is not riding, and the instanceof test is then
            // false, so this also covers players on foot.
            if(player.getVehicle() instanceof AbstractHorse)
            {
                AbstractHorse horse = (AbstractHorse)player.getVehicle();
                ChatTextHelper.DisplayMain(plugin, plugin.colorConfig, player, horse);
            }
            else
                sendNotOnHorseMessage(sender);
        }
        else
            sendPlayerOnlyMessage(sender);
    }

    private void info(CommandSender sender)
    {
        // info currently gives exactly the same output as stats.
        stats(sender); //Initial behavior copies stats
    }


    private boolean auto(CommandSender sender, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            // Settings are keyed by UUID, so a key reads like "auto.players.<uuid>.enabled". The
            // stored name is kept for readability and is refreshed on each call.
            String configRoot = "auto.players." + player.getUniqueId().toString();
            String playerResponse = "";

            // The name is written before args[1] is checked, so even a rejected call stores it.
            plugin.getCustomConfig().set(configRoot + ".playerName", player.getName());

            // Update enabled state
            if (args[1].trim().toLowerCase().equals("enable")) {
                playerResponse = "Auto display horse stats on mount " + ChatColor.GREEN + "enabled" + ChatColor.RESET;
                plugin.getCustomConfig().set(configRoot + ".enabled", true);
            } else if (args[1].trim().toLowerCase().equals("disable")) {
                playerResponse = "Auto display horse stats on mount " + ChatColor.RED + "disabled" + ChatColor.RESET;
                plugin.getCustomConfig().set(configRoot + ".enabled", false);
                // Disabling also turns off the player's persistent action bar flag, so a bar shown
                // by display type 4 does not stay after auto display is switched off.
                plugin.actionBarManager.setData(player, false);
            }
            else
                return false; // Invalid value for enable/disable

            // Update display type
            if(args.length >= 3) {
                // The third argument is optional. For example, "auto enable always" stores
                // enabled=true and displayType=4 and replies with both parts. An unrecognised type
                // falls back to the server default and adds nothing to the reply.
                String displayTypeResponse = handleDisplayType(player, args[2], configRoot + ".displayType");
                if (!displayTypeResponse.isEmpty())
                    playerResponse += ", " + displayTypeResponse;
            }

            player.sendMessage(playerResponse);
        }
        else
            sendPlayerOnlyMessage(sender);

        return true;
    }

    private boolean displayType(CommandSender sender, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            String configRoot = "auto.players." + player.getUniqueId().toString();
            String playerResponse = "";

            plugin.getCustomConfig().set(configRoot + ".playerName", player.getName());

            // The only accepted form is "display type <value>", giving args = ["display", "type",
            // "always"]. The player name is saved even when this check rejects the call.
            if (args.length != 3)
                return false;
            if (!args[1].trim().toLowerCase().equals("type"))
                return false;

            // Update display type
            String displayTypeResponse = handleDisplayType(player, args[2], configRoot + ".displayType");
            if (!displayTypeResponse.isEmpty())
                playerResponse += "Horse auto " + displayTypeResponse;

            // An unrecognised value stores the server default but sends no reply, since
            // handleDisplayType returns an empty string for it.
            if (!playerResponse.isEmpty())
                player.sendMessage(playerResponse);
        } else
            sendPlayerOnlyMessage(sender);

        return true;
    }

    private boolean cheat(CommandSender sender, String[] args)
    {
        if (sender instanceof Player)
        {
            Player player = (Player)sender;
            // The expected form is ["cheat", "set", attribute, value]. The length is checked
            // before the vehicle, so a wrong length shows usage even when the player is on foot.
            if(args.length != 4)
                return false;
            if(player.getVehicle() instanceof AbstractHorse)
            {
                AbstractHorse horse = (AbstractHorse)player.getVehicle();
                if(!args[1].trim().toLowerCase().equals("set"))
                    return false;

                // Validate attribute and set min max values
                Attribute attribute = null;
                double maxValue = 999d, minValue = 0;
                // Each attribute sets its own clamp range: speed 0.1–0.5, jump 0.2–1.5, health
                // 5–60. Any other name returns false, which shows the usage text.
                switch(args[2].trim().toLowerCase())
                {
                    case "speed":
                        attribute = Attribute.GENERIC_MOVEMENT_SPEED;
                        minValue = 0.1d;
                        maxValue = 0.5d;
                        break;
                    case "jump":
                        attribute = Attribute.HORSE_JUMP_STRENGTH;
                        minValue = 0.2d;
                        maxValue = 1.5d;
                        break;
                    case "health":
                        attribute = Attribute.GENERIC_MAX_HEALTH;
                        minValue = 5d;
                        maxValue = 60d;
                        break;
                    default:
                        return false;
                }

                // Validate new value
                try
                {
                    // Parsing accepts forms like "1e0" or "NaN"; NaN would fail both comparisons, so
                    // it is refused as an invalid value.
                    Double newValue = Double.parseDouble(args[3].trim());
                    if(newValue.isNaN())
                        throw new NumberFormatException();
                    // Out-of-range values are clamped, not rejected. For example, "health 100"
                    // sets 60.0 and "speed 0.05" sets 0.1; "Infinity" parses and clamps to the
                    // maximum. The reply reports the clamped value.
                    if(newValue < minValue)
                        newValue = minValue;
                    if(newValue > maxValue)
                        newValue = maxValue;

                    // Set attribute
                    horse.getAttribute(attribute).setBaseValue(newValue);
                    // The attribute name is echoed exactly as typed, untrimmed, while the value
                    // shown is the parsed and clamped number.
                    sender.sendMessage(ChatColor.GREEN + "Successfully set horse attribute " + args[2] + " to " + newValue);
                }
                catch (NumberFormatException | NullPointerException npe)
                {
                    // A null pointer here comes from a horse type that lacks the attribute, since
                    // getAttribute returns null for that. Both cases report the raw argument, and
                    // returning false adds the usage message after it.
                    sender.sendMessage(ChatColor.RED + "Invalid value: " + args[3]);
                    return false;
                }
            }
            else
                sendNotOnHorseMessage(sender);
        }
        else
            sendPlayerOnlyMessage(sender);

        return true;
    }

    // Handles updating a players personal version of the display type and action bar visibility
    // Returns the result message to send to the user, if any
    private String handleDisplayType(Player player, String argIn, String configNode)
    {
        String playerResponse = "";
        // Both the name and the digit are accepted, so "always" and "4" give the same result. Type
        // 4 is the only choice that turns the action bar's persistent flag on; every other choice
        // turns it off.
        switch (argIn.trim().toLowerCase())
        {
            case "preview":
            case "5":
                plugin.getCustomConfig().set(configNode, 5);
                playerResponse += "Display type set to preview";
                plugin.actionBarManager.setData(player, false);
                break;
            case "always":
            case "4":
                plugin.getCustomConfig().set(configNode, 4);
                playerResponse += "Display type set to always";
                plugin.actionBarManager.setData(player, true);
                break;
            case "long":
            case "3":
                plugin.getCustomConfig().set(configNode, 3);
                playerResponse += "Display type set to long";
                plugin.actionBarManager.setData(player, false);
                break;
            case "medium":
            case "2":
                plugin.getCustomConfig().set(configNode, 2);
                playerResponse += "Display type set to medium";
                plugin.actionBarManager.setData(player, false);
                break;
            case "short":
            case "1":
                plugin.getCustomConfig().set(configNode, 1);
                playerResponse += "Display type set to short";
                plugin.actionBarManager.setData(player, false);
                break;
            default:
                // With no default configured, getInt returns 0. That 0 is stored, and
                // setHorseDisplay's default branch treats it as the short condensed format. The
                // returned message stays empty on this path.
                int defaultType = plugin.getConfig().getInt("defaults.autoDisplayHorseInfo.displayType");
                plugin.getCustomConfig().set(configNode, defaultType);

                // Determine chat or action bar
                if (defaultType == 4) {
                    // The action bar flag follows the default type, mirroring the explicit case
                    // "4", so the bar's behaviour matches whatever type was stored.
                    plugin.actionBarManager.setData(player, true);
                } else {
                    plugin.actionBarManager.setData(player, false);
                }
        }

        return playerResponse;
    }

    private void sendPlayerOnlyMessage(CommandSender sender) { sender.sendMessage("Command is only for Players."); }

    private void sendNotOnHorseMessage(CommandSender sender) { sender.sendMessage(ChatColor.RED + "You are not on a horse."); }

    private void sendInvalidUsage(CommandSender sender, RegisteredCommand cmdMeta) {
        // The usage text comes from the registered command. Only players get red text, so console
        // output carries no colour codes.
        String invalidMsg = "Invalid Command usage. Proper usage: " + cmdMeta.Usage;
        if (sender instanceof Player)
            sender.sendMessage(ChatColor.RED + invalidMsg);
        else
            sender.sendMessage(invalidMsg);
    }
}
