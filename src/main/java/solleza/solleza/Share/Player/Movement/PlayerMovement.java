/*
 * Tracks when each player last changed block, so other code can ask whether a player moved within
 * the last second. Move events feed a shared map keyed by the player's UUID string. The first
 * event for a player creates a PlayerLocHolder, and later events update it only when the block
 * coordinates differ. isPlayerMoving reads that map, and a quit event drops the player's entry.
 */
package solleza.solleza.Share.Player.Movement;

import java.util.Date;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerMovement implements Listener {

    /**
     * Read and written by both event handlers and isPlayerMoving; an entry exists from a player's
     * first move event until they quit.
     */
    public HashMap<String, PlayerLocHolder> playerMovementData = new HashMap<String, PlayerLocHolder>();


    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {

        Player p = e.getPlayer();
        // Where the move ends; the player's own location is still where it starts
        Location loc = e.getTo();

        PlayerLocHolder playerLoc = playerMovementData.get(p.getUniqueId().toString());

        if (playerLoc == null) {
            //Track this player
            PlayerLocHolder newLoc = new PlayerLocHolder();

            newLoc.UID = p.getUniqueId().toString();
            // The first record also stamps the current time, so a newly tracked player counts as
            // moving for up to one second after their first move event.
            newLoc.Position = loc;
            newLoc.LastMoveTime = new Date();

            playerMovementData.put(p.getUniqueId().toString(), newLoc);
        } else {
            //Player already being tracked
            if (hasMoved(loc, playerLoc)) {
                //Update the time
                playerLoc.LastMoveTime = new Date();
                playerLoc.Position = loc;

                playerMovementData.put(p.getUniqueId().toString(), playerLoc);
            }
        }
    }

    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent e) {
        try {
            playerMovementData.remove(e.getPlayer().getUniqueId().toString());
        } catch (Exception ex) {

        }
    }


    @SuppressWarnings("Duplicates")
    public boolean isPlayerMoving(String uid) {

        PlayerLocHolder playerLoc = playerMovementData.get(uid);

        if (playerLoc != null) {

            //Get amount of seconds
            long diffSeconds = (new Date().getTime() - playerLoc.LastMoveTime.getTime()) / 1000;

            // The millisecond gap is cut to whole seconds by integer division: 999 ms gives 0 and
            // reports moving, while 1000 ms gives 1 and reports still. An untracked uid also gives
            // false.
            if (diffSeconds < 1) {
                //Player is in last second
                return true;
            } else {
                return false;
            }

        }

        return false;
    }

    /**
     * Only whole-block coordinates are compared, so turning the head or stepping within one block
     * does not reset the timer. For example, x going from 10.2 to 10.8 stays in block 10 and is
     * not a move, but 10.8 to 11.1 enters block 11 and is.
     */
    @SuppressWarnings("Duplicates")
    private boolean hasMoved(Location currentPosition, PlayerLocHolder lastRecordedLocation){

        //If any 1 thing moves
        if( (lastRecordedLocation.Position.getBlockX() != currentPosition.getBlockX() )
                || (lastRecordedLocation.Position.getBlockY() != currentPosition.getBlockY() )
                ||( lastRecordedLocation.Position.getBlockZ() != currentPosition.getBlockZ() ) ){

            return true;
        }

        return false;
    }
}
