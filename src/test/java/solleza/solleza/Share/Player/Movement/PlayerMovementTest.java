package solleza.solleza.Share.Player.Movement;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.junit.jupiter.api.Test;

import host.StubServer;

/**
 * The Share listener, registered as a plugin that wants isPlayerMoving would register it.
 */
class PlayerMovementTest {

    @Test
    void playerIsMovingForASecondAfterChangingBlock() {
        StubServer server = new StubServer();
        PlayerMovement movement = new PlayerMovement();
        // The listener is registered with no owning plugin.
        server.pluginManager.registerEvents(movement, null);
        Player player = new Player("Alex", new Location(0.5, 64, 0.5, 0, 0));
        String uid = player.getUniqueId().toString();

        assertFalse(movement.isPlayerMoving(uid));
        move(server, player, player.getLocation());
        // The time is backdated past the one-second window, so the first move no longer counts as
        // moving.
        movement.playerMovementData.get(uid).LastMoveTime = new Date(System.currentTimeMillis() - 2000);
        assertFalse(movement.isPlayerMoving(uid));

        // Within the same block nothing changes
        move(server, player, new Location(0.9, 64, 0.1, 0, 0));
        assertFalse(movement.isPlayerMoving(uid));

        move(server, player, new Location(1.5, 64, 0.5, 0, 0));
        // Crossing into the next block counts as a move.
        assertTrue(movement.isPlayerMoving(uid));

        server.pluginManager.callEvent(new PlayerQuitEvent(player));
        // Quit drops the player's entry, so they read as not moving.
        assertFalse(movement.isPlayerMoving(uid));
    }

    /** As a server moves a player: the move event first, then the player stands there. */
    private static void move(StubServer server, Player player, Location to) {
        // The event fires while the player still stands at the old place, so from and to differ as
        // on a server.
        server.pluginManager.callEvent(new PlayerMoveEvent(player, player.getLocation(), to));
        player.teleport(to);
    }
}
