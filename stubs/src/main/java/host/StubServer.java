// Stand-in server: not a game server, only what lets a plugin run: its plugins, scheduler, console and
// commands, and the few things a player can do with a horse, each raising the event a server raises.
package host;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.AbstractHorse;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityTameEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StubServer implements Server {

    public final StubScheduler scheduler = new StubScheduler();
    public final StubPluginManager pluginManager = new StubPluginManager();
    public final ConsoleSender console = new ConsoleSender();

    public StubServer() {
        Bukkit.setServer(this);
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Loads every jar in the folder as a plugin, then enables them. */
    public void loadPlugins(File pluginsFolder) throws Exception {
        File[] jars = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            pluginManager.loadPlugin(jar, pluginsFolder, this);
        }
        pluginManager.enablePlugins();
    }

    /** Runs a command line (without the slash) for the sender; false when no plugin has that command. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = findCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions of the command's last (maybe empty) word. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = findCommand(words[0]);
        return command == null || words.length < 2 ? List.of()
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private PluginCommand findCommand(String label) {
        for (JavaPlugin plugin : pluginManager.plugins) {
            for (PluginCommand command : plugin.getCommands().values()) {
                if (command.getName().equalsIgnoreCase(label) || command.getAliases().contains(label.toLowerCase())) {
                    return command;
                }
            }
        }
        return null;
    }

    public void join(Player player) {
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
    }

    public void mount(Player player, AbstractHorse horse) {
        pluginManager.callEvent(new VehicleEnterEvent(horse, player));
        // The player is seated even when a listener cancelled the event, which on a server keeps
        // the player off; tame below likewise sets the owner regardless.
        player.setVehicle(horse);
    }

    public void dismount(Player player) {
        pluginManager.callEvent(new VehicleExitEvent(player.getVehicle(), player));
        player.setVehicle(null);
    }

    /** The tame event first, then the owner is set, as a server does. */
    public void tame(Player player, AbstractHorse horse) {
        pluginManager.callEvent(new EntityTameEvent(horse, player));
        horse.setOwner(player);
    }

    public void rightClick(Player player, Entity entity) {
        // Only the event is raised; a server would then also act on the click, for example by
        // mounting the player.
        pluginManager.callEvent(new PlayerInteractEntityEvent(player, entity));
    }
}
