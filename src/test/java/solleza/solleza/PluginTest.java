package solleza.solleza;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import host.StubServer;

/**
 * Runs the plugin as the stand-in server loads it, from its own plugin.yml, in a new plugins folder
 * with one player who has joined.
 */
abstract class PluginTest {

    @TempDir
    File pluginsFolder;
    StubServer server;
    SolleZa plugin;
    Player player;

    static String packagedConfig() throws IOException {
        // ISO-8859-1 maps each byte to one char, so reading and writing back keeps the file byte
        // for byte.
        return new String(SolleZa.class.getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    /** Writes the packaged config.yml with update.notify off (no test reaches the update site) and each pair of texts replaced. */
    void writeConfig(String... replacements) throws IOException {
        String text = packagedConfig().replace("notify: true", "notify: false");
        for (int i = 0; i < replacements.length; i += 2) {
            // Pairs are applied in order, and each replaces every occurrence. An odd trailing text
            // throws.
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        // The plugin's data folder does not exist before the first write or enable.
        dataFile("config.yml").getParentFile().mkdirs();
        Files.writeString(dataFile("config.yml").toPath(), text, StandardCharsets.ISO_8859_1);
    }

    /** Enables the plugin on the packaged config.yml, changed as writeConfig does. */
    void enable(String... replacements) throws Exception {
        writeConfig(replacements);
        enableAsIs();
    }

    /** Enables the plugin on what the plugins folder holds. */
    void enableAsIs() throws Exception {
        server = new StubServer();
        // Loads from the build's class folder so the plugin's own plugin.yml is used.
        File classes = new File(SolleZa.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        plugin = (SolleZa) server.pluginManager.loadPlugin(classes, pluginsFolder, server);
        server.pluginManager.enablePlugins();
        player = new Player("Alex", new Location(0.5, 64, 0.5, 0, 0));
        // The join comes after enable, so the join listener writes this player's defaults.
        server.join(player);
    }

    @AfterEach
    void disable() {
        // server is null when a test failed before enabling.
        if (server != null) {
            server.pluginManager.disablePlugins();
        }
    }

    /** The chat lines the player gets for the command line, colours stripped. */
    List<String> run(String commandLine) {
        player.messages.clear();
        server.dispatchCommand(player, commandLine);
        return stripped(player.messages);
    }

    static List<String> stripped(List<String> lines) {
        return lines.stream().map(ChatColor::stripColor).toList();
    }

    Horse horse(double speed, double jumpStrength, double maxHealth) {
        return new Horse(player.getLocation(), speed, jumpStrength, maxHealth, Horse.Color.CHESTNUT, Horse.Style.WHITE_DOTS);
    }

    File dataFile(String name) {
        return new File(pluginsFolder, "SolleZa/" + name);
    }

    YamlConfiguration savedPlayerData() {
        return YamlConfiguration.loadConfiguration(dataFile("playerData.yml"));
    }

    String playerPath(String key) {
        // The same key ServerEvents checks to tell a new player from a known one.
        return "auto.players." + player.getUniqueId() + "." + key;
    }
}
