// Stand-in for the Bukkit server API: a player moved. It is raised before the player is moved, so the
// player's own location is still where the move starts.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerMoveEvent extends PlayerEvent {

    private final Location to;

    /**
     * from is ignored here; Bukkit keeps it for getFrom.
     */
    public PlayerMoveEvent(Player player, Location from, Location to) {
        super(player);
        this.to = to;
    }

    public Location getTo() {
        return to;
    }
}
