/*
 * Handles the horse chat command for players by matching substrings in the first argument.
 * Depending on the match, it changes per-player auto-display settings, shows help, or shows stats
 * or extended info for the horse the player is riding. Settings live in the plugin's shared
 * playerConfig list. An entry is found by comparing each UID with the player's UUID string, and a
 * new entry is appended when none matches. Most branches read the plugin field, so it must be
 * assigned before execute runs. Message formatting is handed to ChatTextHelper and MathHelper.
 */
package solleza.solleza;

import java.util.Arrays;

import org.bukkit.attribute.Attribute;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.AbstractHorse;
import org.bukkit.entity.Player;

import solleza.solleza.Share.Math.MathHelper;

public class CommandHandler extends BukkitCommand {
    /**
     * The constructor does not set this, so any branch that reads it throws NullPointerException
     * until it is assigned.
     */
    public SolleZa plugin;
    public CommandHandler(String name)
    {
        super(name);
        this.setPermissionMessage("You don't have enough permission to use this command!");
        this.setAliases(Arrays.asList("horse", "simplehorse", "horseInfo", "solleza"));
    }
    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if(sender instanceof Player)
        {
            Player player = (Player)sender;
            //the stat setting commands are disabled and silently ignored
            if(args.length >= 1)
            {
                // These checks use contains, so an argument such as "xsetmaxspeedy" is also
                // swallowed. Returning true with no message means Bukkit shows no usage text.
                if(args[0].contains("setmaxspeed") || args[0].contains("setnearmaxspeed3") || args[0].contains("setnearmaxspeed2") || args[0].contains("setnearmaxspeed1"))
                {
                    return true;
                }
            }
            if(args.length >= 2)
            {
                // Any first argument containing "auto" matches unless it also contains "help",
                // which drops through to the help branch. A bare "/horse auto" skips this block
                // and ends in the invalid-command reply further down.
                if(args[0].contains("auto") && !args[0].contains("help"))
                {
                    String playerResponse = "";
                    int index = -1;
                    // The scan stops at the first matching UID, so a duplicate entry later in the
                    // list is never updated.
                    for(int i = 0; i < plugin.playerConfig.size(); i++)
                    {
                        if(plugin.playerConfig.get(i).UID.equals(player.getUniqueId().toString()))
                        {
                            index = i;
                            break;
                        }
                    }
                    // A new entry starts disabled with type 1 and is then overwritten by the
                    // arguments below.
                    if(index < 0)
                    {
                        PlayerConfigHolder pch = new PlayerConfigHolder();
                        pch.UID = player.getUniqueId().toString();
                        pch.autoDisplayHorseStats = false;
                        pch.autoDisplayHorseStatsType = 1;
                        plugin.playerConfig.add(pch);
                        // Scanning from the end finds the entry just added first, so index becomes
                        // the last position.
                        for(int i = plugin.playerConfig.size() - 1; i >= 0 ; i--)
                        {
                            if(plugin.playerConfig.get(i).UID.equals(player.getUniqueId().toString()))
                            {
                                index = i;
                                break;
                            }
                        }
                    }
                    // The log message after this block is reached only if no index was found even
                    // after the add.
                    if(index >= 0)
                    {
                        // Trimming and lowercasing let " Enable" and "ENABLE" match. Any other
                        // word returns early, but a newly added entry stays in the list with its
                        // defaults.
                        if(args[1].trim().toLowerCase().equals("enable"))
                        {
                            playerResponse = "Auto display horse stats on mount enabled";
                            plugin.playerConfig.get(index).autoDisplayHorseStats = true;
                        }
                        else if(args[1].trim().toLowerCase().equals("disable"))
                        {
                            playerResponse = "Auto display horse stats on mount disabled";
                            plugin.playerConfig.get(index).autoDisplayHorseStats = false;
                        }
                        else
                        {
                            sender.sendMessage("Invalid command input. Example call: /horse auto enable 1");
                            return true;
                        }
                        // With no third argument, the stored type is left as it was (1 for a new
                        // entry) and the reply gets no suffix.
                        if(args.length >= 3)
                        {
                            switch(args[2].trim().toLowerCase())
                            {
                                case "1":
                                case "short":
                                    plugin.playerConfig.get(index).autoDisplayHorseStatsType = 1;
                                    playerResponse = playerResponse + " (short)";
                                    break;
                                case "2":
                                case "medium":
                                    plugin.playerConfig.get(index).autoDisplayHorseStatsType = 2;
                                    playerResponse = playerResponse + " (medium)";
                                    break;
                                case "3":
                                case "long":
                                    plugin.playerConfig.get(index).autoDisplayHorseStatsType = 3;
                                    playerResponse = playerResponse + " (long)";
                                    break;
                                // Unrecognised values such as "4" or "huge" fall back to type 1
                                // and the " (short)" suffix.
                                default:
                                    plugin.playerConfig.get(index).autoDisplayHorseStatsType = 1;
                                    playerResponse = playerResponse + " (short)";
                                    break;
                            }
                        }
                        player.sendMessage(playerResponse);
                        return true;
                    }
                    System.out.println("Simple Horse Info: Something went wrong executing auto command for player " + player.getName() + ", unable to locate player index...");
                    return true;
                }
            }
            if(args.length >= 1) {
                // Help is checked before the stat words, so "healthhelp" shows help, and so does
                // "auto help", which the auto branch let through.
                if (args[0].contains("help"))
                {
                    ChatTextHelper.SendHelpDisplayText(plugin.colorConfig, player);
                }
                else if (args[0].contains("stat") || args[0].contains("speed") || args[0].contains("height") || args[0].contains("health"))
                {
                    // "stat", "speed", "height" and "health" all lead to the same main display.
                    // The instanceof test also fails when the player rides nothing, because the
                    // vehicle is then null.
                    if(player.getVehicle() instanceof AbstractHorse)
                    {
                        AbstractHorse horse = (AbstractHorse)player.getVehicle();
                        ChatTextHelper.DisplayMain(plugin, plugin.colorConfig, player, horse);
                    }
                    else
                        player.sendMessage("You are not on a horse.");
                }
                else if (args[0].contains("inf"))
                {
                    // This is tested after the stat words, so "statinfo" gets the main display
                    // rather than this extended one.
                    if(player.getVehicle() instanceof AbstractHorse)
                    {
                        AbstractHorse horse = (AbstractHorse)player.getVehicle();
                        player.sendMessage(ChatTextHelper.DisplayHeader(plugin.colorConfig));
                        player.sendMessage(ChatTextHelper.DisplayHorseGeneralInfo(plugin, plugin.colorConfig, horse));
                        ChatTextHelper.DisplayMainCore(plugin, plugin.colorConfig, player, horse);
                        player.sendMessage("Horse Follow Range: " + MathHelper.Round(horse.getAttribute(Attribute.GENERIC_FOLLOW_RANGE).getValue(), 4));
                        // getAttribute returns null when the horse lacks that attribute. Luck and
                        // armor lines are then skipped by catching the NullPointerException, while
                        // follow range above has no such guard.
                        try {
                            player.sendMessage("Horse Luck: " + MathHelper.Round(horse.getAttribute(Attribute.GENERIC_LUCK).getValue(), 4));
                        } catch (NullPointerException npe) {
                        }
                        try {
                            player.sendMessage("Horse Armor: " + MathHelper.Round(horse.getAttribute(Attribute.GENERIC_ARMOR).getValue(), 4));
                        } catch (NullPointerException npe) { }
                        player.sendMessage(ChatTextHelper.DisplayFooter(plugin.colorConfig));
                    }
                    else
                        player.sendMessage("You are not on a horse.");
                }
                else
                {
                    // This branch is reached for any first argument that matched none of the
                    // checks above, including a lone "auto".
                    sender.sendMessage("Invalid command.");
                    ChatTextHelper.SendHelpDisplayText(plugin.colorConfig, player);
                }
            }
        }
        else
            sender.sendMessage("Command is only for Players.");
        // Every path returns true, so Bukkit never adds its own usage message.
        return true;
    }
}
