package solleza.solleza;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.AbstractHorse;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityTameEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Reacts to mounting, dismounting and taming of any AbstractHorse, so donkeys, mules and llamas
 * count as well.
 */
public class HorseEvents implements Listener
{
    private final SolleZa plugin;
    private final ChatTextColorConfig actionBarColor;

    public HorseEvents(SolleZa plugin)
    {
        this.plugin = plugin;
        // Action bar text uses its own fixed colors instead of the configurable chat colors.
        this.actionBarColor = new ChatTextColorConfig();
        this.actionBarColor.HORSE_GENERAL_COLOR = ChatColor.WHITE;
        this.actionBarColor.HEART_FULL_COLOR = ChatColor.DARK_GREEN;
        this.actionBarColor.HEART_EMPTY_COLOR = ChatColor.BLACK;
    }

    /**
     * MONITOR with ignoreCancelled means this runs last and only when the mount actually happens.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onVehicleEnter(VehicleEnterEvent e)
    {
        // Exceptions are caught and printed so a failing display cannot break the enter event for
        // other listeners.
        try
        {
            // Make sure this is a player entering a horse
            if(e.getVehicle() instanceof AbstractHorse && e.getEntered() instanceof Player)
            {
                Player player = (Player)e.getEntered();
                // Validate permissions and functions enabled
                if(player.hasPermission("horse.enable"))
                {
                    // Get the seated horse.
                    AbstractHorse horse = (AbstractHorse)e.getVehicle();

                    // Determine the display type
                    setHorseDisplay(player, horse);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onVehicleLeave(VehicleExitEvent e)
    {
        // Drop out of vehicle
        if(e.getVehicle() instanceof AbstractHorse && e.getExited() instanceof Player)
        {
            Player player = (Player) e.getExited();

            // Remove the action bar text if there was one
            plugin.actionBarManager.clearText(player);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onTame(EntityTameEvent e)
    {
        // Tamed an entity
        if(e.getEntity() instanceof AbstractHorse && e.getOwner() instanceof Player)
        {
            Player player = (Player) e.getOwner();
            AbstractHorse horse = (AbstractHorse)e.getEntity();
            String configRoot = "auto.players." + player.getUniqueId().toString();

            // Get display type user setting if it exists
            int displayType = 1;
            if(plugin.getCustomConfig().contains(configRoot + ".displayType"))
                displayType = plugin.getCustomConfig().getInt(configRoot + ".displayType");
            else if(plugin.getConfig().contains("defaults.autoDisplayHorseInfo.displayType"))
                displayType = plugin.getConfig().getInt("defaults.autoDisplayHorseInfo.displayType");

            plugin.console.sendDebugMessage("Horse tamed!");

            // Only the action bar display types need to be refreshed
            if(displayType == 4 || displayType == 5)
            {
                plugin.console.sendDebugMessage("Update players display...");

                // Delayed update by 5 ticks
                BukkitScheduler scheduler = plugin.getServer().getScheduler();
                // The 5 tick delay lets the tame finish applying, so the owner is set when the
                // text is rebuilt.
                scheduler.scheduleSyncDelayedTask(plugin, new Runnable() {
                    @Override
                    public void run() {
                        setHorseDisplay(player, horse);
                    }
                }, 5L);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onHorseRightClick(PlayerInteractEntityEvent e)
    {
        //Make sure we are interacting with a horse and the facing fix is enabled
		if(e.getRightClicked() instanceof AbstractHorse && plugin.getConfig().getBoolean("horseFix.changeHorseFacingToMatchPlayerOnMount", true))
		{
			//Gets player and horse object if right click is on horse
			Player player = e.getPlayer();
			AbstractHorse horse = (AbstractHorse)e.getRightClicked();
			//Gets initial location of the horse
			Location horseLoc = horse.getLocation().clone();

			//Sets the yaw and facing direction to persist on both axis
			horseLoc.setYaw(player.getLocation().getYaw());
			// setDirection overwrites the yaw set above and also copies pitch from the player.
			horseLoc.setDirection(player.getLocation().getDirection());

			//Teleports the horse with the new location data
			horse.teleport(horseLoc);
		}
    }

    /**
     * Resolution order for each setting: player value, then server default, then the hardcoded
     * value here (disabled, type 1, all horses).
     */
    public void setHorseDisplay(Player player, AbstractHorse horse)
    {
        String configRoot = "auto.players." + player.getUniqueId().toString();
        boolean autoShowEnabled = false;
        boolean autoShowForTamedOnly = false;
        int displayType = 1;

        // Get enabled state user setting if it exists
        if(plugin.getCustomConfig().contains(configRoot + ".enabled"))
            autoShowEnabled = plugin.getCustomConfig().getBoolean(configRoot + ".enabled");
        else if (plugin.getConfig().contains("defaults.autoDisplayHorseInfo.enabled"))
            autoShowEnabled = plugin.getConfig().getBoolean("defaults.autoDisplayHorseInfo.enabled");

        // Get display type user setting if it exists
        if(plugin.getCustomConfig().contains(configRoot + ".displayType"))
            displayType = plugin.getCustomConfig().getInt(configRoot + ".displayType");
        else if (plugin.getConfig().contains("defaults.autoDisplayHorseInfo.displayType"))
            displayType = plugin.getConfig().getInt("defaults.autoDisplayHorseInfo.displayType");

        // Get auto show only on tamed horses
        if(plugin.getCustomConfig().contains(configRoot + ".onlyAutoDisplayForTamedHorses"))
            autoShowForTamedOnly = plugin.getCustomConfig().getBoolean(configRoot + ".onlyAutoDisplayForTamedHorses");
        else if (plugin.getConfig().contains("defaults.autoDisplayHorseInfo.onlyAutoDisplayForTamedHorses"))
            autoShowForTamedOnly = plugin.getConfig().getBoolean("defaults.autoDisplayHorseInfo.onlyAutoDisplayForTamedHorses");

        // Check if automatic display is enabled
        if(autoShowEnabled)
        {
            // Check if only on owned to get Stats
            if(!autoShowForTamedOnly || horse.getOwner() != null)
            {
                // Handle display type
                switch (displayType)
                {
                    case 1: // Short Condensed
                        ChatTextHelper.DisplayMainCondensed(plugin, plugin.colorConfig, player, horse);
                        break;
                    case 2: // Medium Condensed
                        ChatTextHelper.DisplayMainCore(plugin, plugin.colorConfig, player, horse);
                        break;
                    case 3: // Long Format
                        ChatTextHelper.DisplayMain(plugin, plugin.colorConfig, player, horse);
                        break;
                    case 4: // Action Bar Condensed
                        // The last argument is true for type 4 and false for type 5, matching the
                        // visibility handleDisplayType gives those types.
                        plugin.actionBarManager.enablePlayer(player, ChatTextHelper.GetDisplayCondensed(plugin, actionBarColor, player, horse), true);
                        break;
                    case 5: // Action Bar Preview
                        plugin.actionBarManager.enablePlayer(player, ChatTextHelper.GetDisplayCondensed(plugin, actionBarColor, player, horse), false);
                        break;
                    default: // Default to short condensed
                        ChatTextHelper.DisplayMainCondensed(plugin, plugin.colorConfig, player, horse);
                        break;
                }
            }
        }
    }
}
