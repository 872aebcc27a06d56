package solleza.solleza;

import org.bukkit.entity.AbstractHorse;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.vehicle.VehicleEnterEvent;

/**
 * Listens at MONITOR priority with ignoreCancelled, so it only reacts to mounts that other
 * handlers have let through and never changes the event itself.
 */
public class VehicleListener implements Listener {

    /**
     * A reference to the SolleZa plugin
     */
    public SolleZa plugin;

    /**
     * Called when a player enters a vehicle
     *
     * @param e VehicleEnterEvent
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onVehicleEnter(VehicleEnterEvent e) {
        //If the vehicle is an abstract horse and is entered by a player
        if (e.getVehicle() instanceof AbstractHorse && e.getEntered() instanceof Player) {
            //Cast the entered entity to a player
            Player player = (Player) e.getEntered();
            //If they have permission to use this plugin
            if (player.hasPermission("horse.enable")) {
                //Cast the vehicle to an AbstractHorse
                AbstractHorse horse = (AbstractHorse) e.getVehicle();
                //Set up the configuration root and default values for the player
                String configRoot = "auto.players." + player.getUniqueId().toString();
                // Each setting below is resolved in a fixed order: the player's entry in the
                // custom config first, then the server default in the main config, then this
                // hard-coded value. So a player with no entries and no defaults gets no automatic
                // display at all.
                boolean autoShowEnabled = false;
                // When true, untamed horses, which have no owner, are skipped. Tamed ones are
                // still shown.
                boolean autoShowForTamedOnly = false;
                //Default to 'condensed'
                int displayType = 1;

                //Check their settings in the custom config
                //If they have an entry
                if (plugin.getCustomConfig().contains(configRoot + ".enabled")) {
                    //Get the boolean value
                    autoShowEnabled = plugin.getCustomConfig().getBoolean(configRoot + ".enabled");
                } else if (plugin.getConfig().contains("defaults.autoDisplayHorseInfo.enabled")) {
                    //Otherwise, get the default value from the config
                    autoShowEnabled = plugin.getConfig().getBoolean("defaults.autoDisplayHorseInfo.enabled");
                }
                //If they have an entry
                if (plugin.getCustomConfig().contains(configRoot + ".displayType")) {
                    //Get the int value
                    displayType = plugin.getCustomConfig().getInt(configRoot + ".displayType");
                } else if (plugin.getConfig().contains("defaults.autoDisplayHorseInfo.displayType")) {
                    //Otherwise, get the default value from the config
                    displayType = plugin.getConfig().getInt("defaults.autoDisplayHorseInfo.displayType");
                }
                //If they have an entry
                if (plugin.getCustomConfig().contains(configRoot + ".onlyAutoDisplayForTamedHorses")) {
                    //Get the boolean value
                    autoShowForTamedOnly = plugin.getCustomConfig().getBoolean(configRoot + ".onlyAutoDisplayForTamedHorses");
                } else if (plugin.getConfig().contains("defaults.autoDisplayHorseInfo.onlyAutoDisplayForTamedHorses")) {
                    //Otherwise, get the default value from the config
                    autoShowForTamedOnly = plugin.getConfig().getBoolean("defaults.autoDisplayHorseInfo.onlyAutoDisplayForTamedHorses");
                }

                //If auto displaying horse info is enabled
                if (autoShowEnabled) {
                    //If the player is not setup to auto display info of tamed horses only, or the horse has an owner
                    if (!autoShowForTamedOnly || horse.getOwner() != null) {
                        //Display the info
                        switch (displayType) {
                            // Display types map 2 to core and 3 to full. Any other value shows the
                            // condensed view.
                            case 2:
                                //'core'
                                ChatTextHelper.DisplayMainCore(plugin, plugin.colorConfig, player, horse);
                                break;
                            case 3:
                                //'full'
                                ChatTextHelper.DisplayMain(plugin, plugin.colorConfig, player, horse);
                                break;
                            // Any displayType other than 2 or 3, including 1, 0, negatives, or a
                            // value that getInt cannot read as a number, falls through to the
                            // condensed view.
                            default:
                                //'condensed'
                                ChatTextHelper.DisplayMainCondensed(plugin, plugin.colorConfig, player, horse);
                                break;
                        }
                    }
                }
            }
        }
    }
}
