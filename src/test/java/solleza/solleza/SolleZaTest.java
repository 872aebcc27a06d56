/*
 * Exercises the plugin's lifecycle against files in the temporary plugins folder: what first
 * enable writes, how an outdated config is migrated, when player data is saved and how unreadable
 * data is kept, and the reload, resetconfig and resetuserdata commands as an operator runs them.
 */
package solleza.solleza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Enable, disable, and the commands that reload or reset the config and the player data.
 */
class SolleZaTest extends PluginTest {

    @Test
    void firstEnableWritesPackagedFilesAndRegistersItsParts() throws Exception {
        // An empty plugins folder; nothing ticks, so the update check never asks the update site
        enableAsIs();

        // With no config present the packaged one is copied unchanged, read as ISO-8859-1 on both
        // sides.
        assertEquals(packagedConfig(), Files.readString(dataFile("config.yml").toPath(), StandardCharsets.ISO_8859_1));
        assertTrue(dataFile("playerData.yml").exists());
        // The action bar refresh task and the update check
        assertEquals(2, server.scheduler.pendingTasks());
        // bStats keeps its own config beside the plugin's folder
        assertTrue(pluginsFolder.toPath().resolve("bStats/config.yml").toFile().exists());
        // The join listener wrote the new player's settings
        assertEquals("Alex", plugin.getCustomConfig().getString(playerPath("playerName")));
        assertEquals("/horse help Displays the commands you can use", run("horse help").get(0));
    }

    @Test
    void outdatedConfigIsRewrittenInThePackagedLayoutKeepingUserValues() throws Exception {
        // Version 0 marks the file as outdated, and a refresh rate of 50 stands for a value the
        // user changed.
        writeConfig("configVersion: 1", "configVersion: 0", "refreshRate: 35", "refreshRate: 50");
        String old = Files.readString(dataFile("config.yml").toPath(), StandardCharsets.ISO_8859_1);
        enableAsIs();

        // The rewrite takes the packaged text but keeps the two values the user had: notify off
        // and refreshRate 50.
        String expected = packagedConfig().replace("notify: true", "notify: false").replace("refreshRate: 35", "refreshRate: 50");
        assertEquals(expected, Files.readString(dataFile("config.yml").toPath(), StandardCharsets.ISO_8859_1));
        // The file as it was before the rewrite is kept as config.yml.old.
        assertEquals(old, Files.readString(dataFile("config.yml.old").toPath(), StandardCharsets.ISO_8859_1));
        assertEquals(50, plugin.getConfig().getInt("actionBar.refreshRate"));
    }

    @Test
    void disableSavesPlayerData() throws Exception {
        enable();
        run("horse auto enable long");
        // Command changes stay in memory; playerData.yml gets them only when the plugin is
        // disabled.
        assertFalse(savedPlayerData().contains(playerPath("displayType")));

        server.pluginManager.disablePlugins();

        assertEquals(3, savedPlayerData().getInt(playerPath("displayType")));
        assertTrue(savedPlayerData().getBoolean(playerPath("enabled")));
    }

    @Test
    void unreadablePlayerDataIsKeptBeforeDisableSavesOverIt() throws Exception {
        writeConfig();
        // An unclosed bracket makes the file unreadable YAML.
        Files.writeString(dataFile("playerData.yml").toPath(), "auto:\n  players: [\n");
        enableAsIs();

        server.pluginManager.disablePlugins();

        // The unreadable text survives in playerData.yml.broken, while the saved file holds the
        // player data from this run.
        assertEquals("auto:\n  players: [\n", Files.readString(dataFile("playerData.yml.broken").toPath()));
        assertEquals("Alex", savedPlayerData().getString(playerPath("playerName")));
    }

    @Test
    void reloadAppliesTheChangedConfig() throws Exception {
        enable();
        player.setOp(true);
        server.mount(player, horse(0.225, 0.7, 22.5));
        writeConfig("prefix: 'Speed: '", "prefix: 'Pace: '");

        assertEquals(List.of("Config reloaded"), run("horse reload"));
        // The reload picks up the prefix edited on disk, so the stats line now reads Pace.
        assertTrue(run("horse stats").stream().anyMatch(line -> line.startsWith("Horse Pace: ")));
    }

    @Test
    void resetConfigKeepsTheOldFileAndRestoresThePackagedValues() throws Exception {
        enable("prefix: 'Speed: '", "prefix: 'Pace: '");
        player.setOp(true);
        String old = Files.readString(dataFile("config.yml").toPath(), StandardCharsets.ISO_8859_1);

        // Three replies in order: backup, reset, reload.
        assertEquals(List.of("Old config backed up", "Config set to the default values", "Config reloaded"), run("horse resetconfig"));

        assertEquals(old, Files.readString(dataFile("config.yml.deleted").toPath(), StandardCharsets.ISO_8859_1));
        // The reset writes the packaged text exactly, so notify is back to true here.
        assertEquals(packagedConfig(), Files.readString(dataFile("config.yml").toPath(), StandardCharsets.ISO_8859_1));
        // The reloaded config holds the packaged prefix again.
        assertEquals("Speed: ", plugin.getConfig().getString("display.text.speed.prefix"));
    }

    @Test
    void resetUserDataDropsEveryPlayersSettings() throws Exception {
        enable();
        player.setOp(true);
        run("horse auto enable long");

        assertEquals(List.of("User config setting data has been reset"), run("horse resetuserdata"));

        assertFalse(plugin.getCustomConfig().contains("auto.players"));
        server.pluginManager.disablePlugins();
        // The dropped settings stay dropped in the file saved on disable.
        assertFalse(savedPlayerData().contains("auto.players"));
    }
}
