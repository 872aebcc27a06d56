package solleza.solleza;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Keeps per-player state in step with players joining and leaving the server.
 */
public class ServerEvents implements Listener
{
    private final SolleZa plugin;

    public ServerEvents(SolleZa plugin)
    {
        this.plugin = plugin;
    }

    /**
     * MONITOR runs after every other priority, so this sees the join as other listeners left it.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent e)
    {
        Player player = e.getPlayer();

        // A new player gets the server defaults; a known player keeps their settings
        if(!plugin.getCustomConfig().contains("auto.players." + player.getUniqueId().toString()))
            plugin.addDefaultCustomConfigForPlayer(player);

        plugin.updateChecker.onJoinNotify(player);
    }

    /**
     * Also at MONITOR, so the action bar entry is dropped only after other listeners have handled
     * the quit.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent e)
    {
        // Drop the player's action bar entry
        plugin.actionBarManager.disablePlayer(e.getPlayer());
    }
}
