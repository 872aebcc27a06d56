/*
 * Brings the server's config.yml up to the layout of the config.yml packaged in the plugin jar,
 * keeping the server's own values. checkUpdate reads both files as raw lines and parses each with
 * YamlParser into YamlItems with dotted paths. It compares the packaged configVersion with the one
 * on disk and stops if they match. Otherwise every packaged value line takes the text of the
 * user's line with the same path, and the packaged line order is written back over config.yml
 * after the old file is copied to config.yml.old. Every step runs inside one try, so any failure
 * ends the update.
 */
package solleza.solleza.Share.Utilities;

import com.google.common.base.Charsets;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.FileUtil;

public class ConfigUpdater {

    /**
     * The key that holds the config version in both files. At the top of a file its dotted path is
     * just this name.
     */
    private static String VERSION_NODE = "configVersion";

    //Loaded later from the packaged config
    private int newVersion = -1;

    public boolean enableLogging = false;

    private JavaPlugin plugin;
    private PluginConsole console;

    /**
     * Set by checkUpdate; deprecateConfig uses it, so it needs checkUpdate to have run first.
     */
    private File configFile;


    /**
     * enableLogging stays false, so deprecateConfig prints no warning.
     */
    public ConfigUpdater(JavaPlugin plugin, PluginConsole console){
        this.plugin = plugin;
        this.console = console;
    }

    public ConfigUpdater(JavaPlugin plugin, PluginConsole console, boolean enableLogging){
        this.plugin = plugin;
        this.console = console;
        this.enableLogging = enableLogging;
    }


    public void checkUpdate(){
        try
        {

            // Stays -1 if the user's config has no version key. If the packaged file has no
            // numeric version either, newVersion is also -1, the two match, and nothing is
            // rewritten.
            int oldVersion = -1;

            configFile = new File(this.plugin.getDataFolder(), "config.yml");

            //Get the inside config file for comparison
            List<String> internalConfigLines = readInsideFile("/config.yml");

            //Get user's config
            List<String> existingConfigLines = readFile(configFile);

            //Parse it all
            YamlParser internalParser = new YamlParser(internalConfigLines);
            YamlParser existingParser = new YamlParser(existingConfigLines);

            //Get the data from the dynamic parser
            List<YamlItem> internalParsed = internalParser.getAllNodes();
            List<YamlItem> existingParsed = existingParser.getAllNodes();

            //Find the version
            for (int i = 0; i < internalParsed.size(); i++) {
                // The key is matched by name, ignoring case and indentation, and the first match
                // ends the search.
                if (internalParsed.get(i).Node.trim().toLowerCase().equals(VERSION_NODE.toLowerCase())) {
                    //This is the version line, grab what follows after the :
                    String[] split = internalParsed.get(i).FullText.split(":", 2);
                    // The split uses only the first colon, so "configVersion: 3" gives " 3".
                    if (split.length == 2) {
                        // Only plain digits pass. "3" sets newVersion to 3, while a trailing
                        // comment such as "3 # note", a sign or a decimal leaves it at -1.
                        if (StringUtils.isNumeric(split[1].trim())) {
                            newVersion = Integer.parseInt(split[1].trim());
                        }
                    }

                    // The search stops at the first version line even when its value did not
                    // parse.
                    break;
                }
            }


            //Get old version using actual config file
            YamlConfiguration existingConfigYml = new YamlConfiguration();
            // A missing file or invalid YAML throws here and ends the whole update through the
            // outer catch.
            existingConfigYml.load(configFile);
            if (existingConfigYml.contains(VERSION_NODE)) {

                try {
                    // A version value that is not a number gives the default -1.
                    oldVersion = existingConfigYml.getInt(VERSION_NODE, -1);
                } catch (Exception ignored) {
                }
            }

            console.sendDebugMessage("Existing config version: " + oldVersion + ", packaged plugin config version: " + newVersion);

            // Any difference starts the rewrite, whether the packaged version is higher or lower.
            // For example, disk 2 and packaged 3 rewrite, and so do disk 4 and packaged 3.
            if (oldVersion == newVersion) {

                //We are matching versions, nothing to do
                console.sendDebugMessage("The config is at the correct version!");
                return;
            }


            //Handle upgrading the config below
            console.sendConsoleMessage("Updating the config to the latest version...");

            // Holds report lines for paths found only in the packaged file; they are printed after
            // the new file is written.
            List<String> newNodes = new ArrayList<>();

            //Copy over existing nodes
            for (int i = 0; i < internalParsed.size(); i++) {

                //Skip version
                if (internalParsed.get(i).FullNodeTree.equals(VERSION_NODE)) {
                    // The version line keeps its packaged text, so the written file carries the
                    // new version number.
                    continue;
                }

                //Only needing look for actual values
                if (!internalParsed.get(i).IsValue) {
                    // Section headers, comments and blank lines keep the packaged text unchanged.
                    continue;
                }

                boolean foundLine = false;
                // A linear scan over the user's value lines; if a path appears twice, the first
                // occurrence wins.
                for (int k = 0; k < existingParsed.size(); k++) {
                    if (existingParsed.get(k).IsValue) {
                        if (existingParsed.get(k).FullNodeTree.equals(internalParsed.get(i).FullNodeTree)) {
                            //We found the same matching line between the 2 configs, copy the original full text into our parser item
                            internalParsed.get(i).FullText = existingParsed.get(k).FullText;
                            foundLine = true;
                            break;
                        }
                    }
                }

                // A new path keeps the packaged line, so its default value goes into the file.
                if (!foundLine) {
                    //This is a new node
                    newNodes.add("New config node added: " + internalParsed.get(i).FullNodeTree + " set to value: " + internalParsed.get(i).NodeValue);
                }


            }

            //Create the file again
            List<String> newLines = new ArrayList<>();
            // The output follows the packaged order, comments and blank lines. A path that exists
            // only in the user's file is not written, but it remains in config.yml.old.
            for (int i = 0; i < internalParsed.size(); i++) {
                newLines.add(internalParsed.get(i).FullText);
            }

            //Copy the old config
            FileUtil.copy(configFile, new File(plugin.getDataFolder(), "config.yml.old"));

            //Save the new one
            writeFile(configFile, newLines);


            // Reached only once the new file has been written without an exception.
            if (newNodes.size() > 0) {
                console.sendConsoleMessage(ChatColor.YELLOW, "Config was update with " + newNodes.size() + " new config nodes:");
                for (String s : newNodes) {
                    console.sendConsoleMessage(ChatColor.YELLOW, "  " + s);
                }
            }

            console.sendConsoleMessage(ChatColor.GREEN, "Config update is complete!");
        }catch (Exception ex){
            // With debug off, every failure, such as a missing file, bad YAML or a write error,
            // ends the update with no message.
            if(console.EnableDebug){
                ex.printStackTrace();
            }
        }
    }

    private void deprecateConfig() {

        if (enableLogging) {
            console.sendConsoleMessage(ChatColor.RED, "Your config is deprecated please check your folder for re-setting it");
        }

        // LocalDate.toString gives the ISO year-month-day form, so each day has one name, and a
        // second copy on the same day replaces the first through REPLACE_EXISTING.
        String depName = "config_" + LocalDate.now() + ".yml.deprecated";
        File old = new File(configFile.getParentFile(), depName);

        try
        {
            Files.copy(configFile.toPath(), old.toPath(), StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
            // Deletes only after a successful copy, since a copy failure jumps straight to the
            // catch.
            configFile.delete();
        }
        catch (Exception x)
        {

        }
    }

    //==================================
    //region File Handling
    //==================================

    public void writeFile(File file, List<String> toWrite){
        // Replaces the whole file, creating it if absent; each list entry becomes one line.
        try
        {
            // Reads and writes use ISO-8859-1, so the encoding of characters round-trips between
            // readFile, readInsideFile and writeFile.
            Files.write(file.toPath(), toWrite, Charsets.ISO_8859_1);
        }
        catch (IOException ex)
        {
            // Handed on, so the caller does not report the update as complete
            throw new UncheckedIOException(ex);
        }
    }

    public List<String> readFile(File file){

        try
        {
            // Any read failure, including a missing file, returns an empty list rather than
            // throwing.
            return Files.readAllLines(file.toPath(), Charsets.ISO_8859_1);
        }
        catch (Exception ignored)
        {
            return new ArrayList<>();
        }
    }

    /**
     * A path with a leading slash is looked up from the classpath root of the plugin's jar. If the
     * resource is missing, the null stream fails inside the try and an empty list is returned,
     * which leaves newVersion at -1.
     */
    public List<String> readInsideFile(String path){

        try (
                InputStream stream = plugin.getClass().getResourceAsStream(path);
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charsets.ISO_8859_1))
        ) {
            // Reads every line before the resources close when the try block ends.
            return reader.lines().collect(Collectors.toList());
        }
        catch (Exception ignored)
        {
            return new ArrayList<>();
        }
    }

    //==================================
    //endregion File Handling
    //==================================

}
