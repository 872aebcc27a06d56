/*
 * Covers how the plugin reacts to horse events and ticks: mount output for each display type, the
 * action bar refresh, dismount, taming, right-click facing, and join and quit handling of the
 * stored settings. mount and mountWithType clear what the player has received, so each assertion
 * sees only the new output.
 */
package solleza.solleza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.AbstractHorse;
import org.bukkit.entity.Horse;
import org.junit.jupiter.api.Test;

/**
 * What the plugin does as players mount, dismount, tame and click horses, join and leave, and as
 * the server ticks.
 */
class HorseEventsTest extends PluginTest {

    /**
     * Condensed one-line form for horse(0.3, 0.9, 28) with colours stripped: markings, then bars
     * for speed, jump and health, ten, five and ten marks long.
     */
    static final String CONDENSED = "WhiteDots (Chestnut) [\u00BB\u00BB\u00BB\u00BB\u00BB\u00BB\u00BB\u00BB\u00BB\u00BB] [\u25A0\u25A0\u25A0\u25A0\u25A1] [\u2665\u2665\u2665\u2665\u2665\u2665\u2665\u2665\u2665\u2661]";

    /** Mounts the horse with nothing received yet, and returns the chat lines it gave. */
    List<String> mount(AbstractHorse horse) {
        player.messages.clear();
        player.actionBars.clear();
        server.mount(player, horse);
        return stripped(player.messages);
    }

    /** Mounts a new horse with the player's display type set. */
    List<String> mountWithType(String type) {
        run("horse auto enable " + type);
        return mount(horse(0.3, 0.9, 28));
    }

    @Test
    void mountShowsTheDisplayTypeInChatOrActionBar() throws Exception {
        enable();

        // The server default is off
        server.mount(player, horse(0.3, 0.9, 28));
        assertEquals(List.of(), player.messages);

        // Type 1 sends the condensed line to chat, type 2 four lines and type 3 seven lines.
        assertEquals(List.of(CONDENSED), mountWithType("1"));
        assertEquals(4, mountWithType("2").size());
        List<String> longDisplay = mountWithType("3");
        assertEquals(7, longDisplay.size());
        assertEquals("Horse - Markings: WhiteDots (Chestnut)", longDisplay.get(1));
        // The long form starts and ends with the same line.
        assertEquals(longDisplay.get(0), longDisplay.get(6));

        // Types 4 and 5 send nothing to chat and put the condensed line on the action bar instead.
        assertEquals(List.of(), mountWithType("4"));
        assertEquals(List.of(CONDENSED), stripped(player.actionBars));
        assertEquals(List.of(), mountWithType("5"));
        assertEquals(List.of(CONDENSED), stripped(player.actionBars));
    }

    @Test
    void actionBarTypesRefreshOnlyTypeFourUntilRefreshIsTurnedOff() throws Exception {
        enable();
        mountWithType("5");
        server.scheduler.tick(40);
        // Type 5 is shown once at mount and not refreshed, even after 40 ticks.
        assertEquals(1, player.actionBars.size());

        mountWithType("4");
        // The refresh task runs 5 ticks after enable, then every 35
        server.scheduler.tick(35);
        // After the earlier 40 ticks, 35 more reach one refresh run, adding one bar to the one
        // sent at mount.
        assertEquals(2, player.actionBars.size());

        writeConfig("refresh: true", "refresh: false");
        player.setOp(true);
        run("horse reload");
        player.actionBars.clear();
        server.scheduler.tick(100);
        // Once reloaded with refresh off, 100 ticks send no bars.
        assertEquals(List.of(), player.actionBars);
    }

    @Test
    void donkeyHasNoMarkings() throws Exception {
        enable();
        run("horse auto enable long");

        List<String> lines = mount(new AbstractHorse("Donkey", player.getLocation(), 0.175, 0.5, 20));

        // A Donkey gets its name alone on the second line, with no markings part, yet still seven
        // lines in all.
        assertEquals("Donkey", lines.get(1));
        assertEquals(7, lines.size());
    }

    @Test
    void tamedOnlySettingSkipsUntamedHorses() throws Exception {
        enable("onlyAutoDisplayForTamedHorses: false", "onlyAutoDisplayForTamedHorses: true");
        run("horse auto enable short");
        Horse horse = horse(0.3, 0.9, 28);

        // With the tamed-only setting on, an ownerless horse shows nothing; once owned it shows
        // the condensed line.
        assertEquals(List.of(), mount(horse));

        horse.setOwner(player);
        assertEquals(List.of(CONDENSED), mount(horse));
    }

    @Test
    void dismountClearsTheActionBar() throws Exception {
        enable();
        mountWithType("always");

        server.dismount(player);

        // Dismounting ends with an empty action bar text, which clears it.
        assertEquals("", player.actionBars.get(player.actionBars.size() - 1));
    }

    @Test
    void tamingRebuildsTheActionBarWithTheOwnerFiveTicksLater() throws Exception {
        enable("showOwnerName: false", "showOwnerName: true");
        run("horse auto enable always");
        Horse horse = horse(0.3, 0.9, 28);
        server.mount(player, horse);
        assertEquals(CONDENSED, stripped(player.actionBars).get(0));

        server.tame(player, horse);
        server.scheduler.tick(4);
        // Four ticks after taming nothing new has been sent.
        assertEquals(1, player.actionBars.size());
        server.scheduler.tick(1);

        // At the fifth tick the bar is rebuilt with the owner's name in front.
        assertEquals("Alex " + CONDENSED, stripped(player.actionBars).get(player.actionBars.size() - 1));
    }

    @Test
    void rightClickTurnsTheHorseToThePlayersFacing() throws Exception {
        enable();
        Horse horse = horse(0.3, 0.9, 28);
        player.teleport(new Location(0.5, 64, 0.5, 90, 0));

        server.rightClick(player, horse);

        // The horse takes the player's yaw of 90.
        assertEquals(90, horse.getLocation().getYaw(), 0.001);
    }

    @Test
    void rightClickLeavesTheHorseWhenTheFixIsOff() throws Exception {
        enable("changeHorseFacingToMatchPlayerOnMount: true", "changeHorseFacingToMatchPlayerOnMount: false");
        Horse horse = horse(0.3, 0.9, 28);
        player.teleport(new Location(0.5, 64, 0.5, 90, 0));

        server.rightClick(player, horse);

        // With the setting off the horse keeps its yaw of 0.
        assertEquals(0, horse.getLocation().getYaw());
    }

    @Test
    void joinGivesNewPlayersTheDefaultsAndQuitDropsTheActionBar() throws Exception {
        enable("enabled: false", "enabled: true", "displayType: 1", "displayType: 2");
        assertTrue(plugin.getCustomConfig().getBoolean(playerPath("enabled")));
        // Joining applied the edited server defaults to the new player: enabled, and type 2.
        assertEquals(2, plugin.getCustomConfig().getInt(playerPath("displayType")));

        mountWithType("always");
        server.quit(player);
        // Quit leaves no action bar holder for the player.
        assertFalse(plugin.actionBarManager.data.stream().anyMatch(holder -> holder.player == player));

        // A known player keeps their settings
        server.join(player);
        // Rejoining keeps type 4, which always selected.
        assertEquals(4, plugin.getCustomConfig().getInt(playerPath("displayType")));
    }
}
