/*
 * Holds one tracked player's key, last block position and move time.
 */
package solleza.solleza.Share.Player.Movement;

import java.util.Date;

import org.bukkit.Location;

public class PlayerLocHolder {

    public String UID;

    public Location Position;

    public Date LastMoveTime;

}
