/*
 * Drives the /horse command as the player Alex and as the console, checking the chat replies, the
 * stored player settings, the horse attributes and the completions. Each test enables the plugin
 * on the packaged config first, and setOp(true) partway through grants the operator-only
 * subcommands.
 */
package solleza.solleza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Horse;
import org.junit.jupiter.api.Test;

/**
 * The /horse subcommands and their completion, as a player and the console type them.
 */
class CommandsTest extends PluginTest {

    /**
     * Help as a non-operator sees it, colours stripped: usage line, shown aliases in brackets,
     * then description; reload, cheat and the reset commands are absent because their nodes are
     * not held.
     */
    static final List<String> PLAYER_HELP = List.of(
            "/horse help Displays the commands you can use",
            "/horse permissions Lists the permissions and which of them you have",
            "/horse stats (speed, jump, health) Displays Horse Speed, Jump Height and Health",
            "/horse info Displays Additional Horse stats",
            "/horse auto <enable|disable> <short|medium|long|always|1|2|3|4> Configure automatic display of horse information on mount",
            "/horse display <type> <short|medium|long|always|1|2|3|4> Configure display type for horse information on mount");

    @Test
    void helpListsTheCommandsThePlayerMayUse() throws Exception {
        enable();

        assertEquals(PLAYER_HELP, run("horse help"));
        // With no subcommand the same help list is sent.
        assertEquals(PLAYER_HELP, run("horse"));
        player.setOp(true);
        // A bracketed word such as [type:double] appears in the usage as it is, while the other
        // argument lists are wrapped in angle brackets.
        assertTrue(run("horse help").containsAll(List.of("/horse reload Reloads the plugin config",
                "/horse cheat <set> <speed|jump|health> [type:double] Execute commands to mofify horse stats")));
    }

    @Test
    void unknownSubcommandOrMissingPermissionOrArgumentsAreRefused() throws Exception {
        enable();

        // An unknown word gets the error line followed by the whole help list.
        List<String> reply = run("horse nonsense");
        assertEquals("Invalid command", reply.get(0));
        assertEquals(PLAYER_HELP, reply.subList(1, reply.size()));
        assertEquals(List.of("You do not have permission to this command"), run("horse reload"));
        // auto has two argument lists, so no argument (too few) and three arguments (one too many)
        // both fail the count check.
        assertEquals(List.of("Invalid Command usage. Proper usage: /horse auto <enable|disable> <short|medium|long|always|1|2|3|4>"), run("horse auto"));
        assertEquals(List.of("Invalid Command usage. Proper usage: /horse auto <enable|disable> <short|medium|long|always|1|2|3|4>"), run("horse auto enable long extra"));
        // Every subcommand also needs horse.enable
        player.setPermission("horse.enable", false);
        assertEquals(List.of("You do not have permission to this command"), run("horse stats"));
    }

    @Test
    void permissionListMarksWhatThePlayerHas() throws Exception {
        enable();

        run("horse permissions");

        // Eight nodes give eight lines; stats and info share horse.stats, so their two
        // descriptions merge into one line joined by a semicolon.
        assertEquals(8, player.messages.size());
        assertTrue(player.messages.contains(ChatColor.GREEN + "horse.stats" + ChatColor.GRAY + " - Displays Horse Speed, Jump Height and Health; Displays Additional Horse stats"));
        assertTrue(player.messages.contains(ChatColor.RED + "horse.cheat" + ChatColor.GRAY + " - Execute commands to mofify horse stats"));
        assertTrue(player.messages.contains(ChatColor.RED + "horse.update.notify" + ChatColor.GRAY + " - Enable update notifications on joining the server"));
    }

    @Test
    void statsShowsTheRiddenHorse() throws Exception {
        enable();
        server.mount(player, horse(0.225, 0.7, 22.5));

        run("horse stats");

        List<String> lines = player.messages;
        assertEquals(7, lines.size());
        assertEquals("Horse - Markings: WhiteDots (Chestnut)", ChatColor.stripColor(lines.get(1)));
        String full = ChatColor.GREEN.toString();
        // Speed 0.225 shows as 9.49 blocks per second, to two decimal places, and jump 0.7 as 2
        // blocks.
        assertTrue(lines.get(3).endsWith("] " + ChatColor.YELLOW + "9.49 Blocks/s"));
        // Splitting with limit -1 gives one more piece than there are matches, so subtracting one
        // counts the filled green symbols: five in the speed bar here and five in the health bar
        // below.
        assertEquals(5, lines.get(3).split(full + "\u00BB", -1).length - 1);
        assertTrue(lines.get(4).endsWith("] " + ChatColor.YELLOW + "2 Blocks"));
        assertEquals(5, lines.get(5).split(full + "\u2665", -1).length - 1);
        // An alias runs the same command
        List<String> shown = stripped(lines);
        assertEquals(shown, run("horse speed"));
    }

    @Test
    void statsAndInfoNeedAPlayerOnAHorse() throws Exception {
        enable();

        assertEquals(List.of("You are not on a horse."), run("horse stats"));
        assertEquals(List.of("You are not on a horse."), run("horse info"));
        // The console gets its own refusal rather than the horse message.
        server.dispatchCommand(server.console, "horse stats");
        assertEquals(List.of("Command is only for Players."), server.console.messages);

        server.mount(player, horse(0.3, 0.9, 28));
        // info prints exactly what stats prints for the same horse.
        assertEquals(run("horse stats"), run("horse info"));
    }

    @Test
    void autoSetsThePlayersAutoDisplay() throws Exception {
        enable();

        // The word short is stored as display type 1; long, checked below, is stored as 3.
        assertEquals(List.of("Auto display horse stats on mount enabled, Display type set to short"), run("horse auto enable short"));
        assertTrue(plugin.getCustomConfig().getBoolean(playerPath("enabled")));
        assertEquals(1, plugin.getCustomConfig().getInt(playerPath("displayType")));

        assertEquals(List.of("Auto display horse stats on mount disabled"), run("horse auto disable"));
        assertFalse(plugin.getCustomConfig().getBoolean(playerPath("enabled")));

        // maybe passes the count check with one argument, yet is refused with the usage line
        // because it is neither enable nor disable.
        assertEquals(List.of("Invalid Command usage. Proper usage: /horse auto <enable|disable> <short|medium|long|always|1|2|3|4>"), run("horse auto maybe"));
    }

    @Test
    void displayTypeSetsThePlayersType() throws Exception {
        enable();

        assertEquals(List.of("Horse auto Display type set to long"), run("horse display type long"));
        assertEquals(3, plugin.getCustomConfig().getInt(playerPath("displayType")));

        // An unknown type falls back to the server default, with no reply
        assertEquals(List.of(), run("horse display type huge"));
        assertEquals(1, plugin.getCustomConfig().getInt(playerPath("displayType")));

        // A missing type is refused, but the player's name is stored first
        player.setOp(true);
        // Resetting the user data removes Alex's entry first, so the stored name below can only
        // come from this display call.
        run("horse resetuserdata");
        assertEquals(List.of("Invalid Command usage. Proper usage: /horse display <type> <short|medium|long|always|1|2|3|4>"), run("horse display type"));
        assertEquals("Alex", plugin.getCustomConfig().getString(playerPath("playerName")));
    }

    @Test
    void cheatSetsTheRiddenHorsesStatsWithinBounds() throws Exception {
        enable();
        player.setOp(true);
        assertEquals(List.of("You are not on a horse."), run("horse cheat set speed 0.3"));
        Horse horse = horse(0.2, 0.5, 20);
        server.mount(player, horse);

        // Needs the operator grant and a ridden horse; the value is written straight to the
        // attribute.
        assertEquals(List.of("Successfully set horse attribute speed to 0.3"), run("horse cheat set speed 0.3"));
        assertEquals(0.3, horse.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getValue());

        // A health of 100 is capped and stored as 60.0.
        assertEquals(List.of("Successfully set horse attribute health to 60.0"), run("horse cheat set health 100"));
        assertEquals(60.0, horse.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());

        // A non-numeric value gets two lines and leaves the jump strength at 0.5.
        assertEquals(List.of("Invalid value: abc", "Invalid Command usage. Proper usage: /horse cheat <set> <speed|jump|health> [type:double]"), run("horse cheat set jump abc"));
        assertEquals(0.5, horse.getAttribute(Attribute.HORSE_JUMP_STRENGTH).getValue());
    }

    @Test
    void tabCompletesTheSubcommandsThePlayerMayUseAndTheirWords() throws Exception {
        enable();

        // Completion keeps only options starting with the typed last word, ignoring case.
        assertEquals(List.of("auto"), server.tabComplete(player, "horse au"));
        // A trailing space makes an empty last word, so every word of the first argument list is
        // offered.
        assertEquals(List.of("enable", "disable"), server.tabComplete(player, "horse auto "));
        // Argument words are offered without a permission check, so a non-operator still completes
        // the second list of cheat.
        assertEquals(List.of("speed"), server.tabComplete(player, "horse cheat set s"));
        // S matches stats and its shown alias speed, in registration order.
        assertEquals(List.of("stats", "speed"), server.tabComplete(player, "horse S"));
        assertEquals(List.of(), server.tabComplete(player, "horse re"));
        // A third argument has no list, so nothing is offered.
        assertEquals(List.of(), server.tabComplete(player, "horse auto enable long "));

        player.setOp(true);
        // The operator gets all three re subcommands in the order they were registered.
        assertEquals(List.of("reload", "resetuserdata", "resetconfig"), server.tabComplete(player, "horse re"));
    }
}
