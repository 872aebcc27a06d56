/*
 * Starts and stops a Bukkit plugin that shows horse stats. onEnable builds the helper objects,
 * reads the debug flag, fills in and saves config.yml, and loads per-player settings from
 * playerData.yml. It then registers subcommands, permissions, bStats charts, the update check and
 * two event listeners, and starts the repeating action-bar task. The static plugin field points at
 * the running instance from onEnable until onDisable. Player settings live in playerDataConfig
 * under auto.players.<uuid> and are written to disk in onDisable. reload() re-reads config.yml and
 * rebuilds the color config, charts, notify settings and action-bar task, leaving player data in
 * memory as it is.
 */
package solleza.solleza;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.FileUtil;

import solleza.solleza.Share.Commands.CommandRegister;
import solleza.solleza.Share.Commands.CommandTabComplete;
import solleza.solleza.Share.Utilities.ConfigUpdater;
import solleza.solleza.Share.Utilities.PluginConsole;
import solleza.solleza.Share.Utilities.UpdateChecker;
import solleza.solleza.Share.bStats.Metrics;

public final class SolleZa extends JavaPlugin {

    /**
     * Set at the start of onEnable and cleared in onDisable, so it is null before enable and after
     * disable.
     */
    public static SolleZa plugin;
    public PluginConsole console;
    public UpdateChecker updateChecker;
    /**
     * Several of these helpers receive this instance in their constructors, so they are created in
     * onEnable and not in field initializers.
     */
    public CommandExecutorHandler commandExec;
    public CommandTabComplete commandTabComplete;
    public CommandRegister commandRegister;
    public ActionBarManager actionBarManager;
    public HorseEvents vehicleListener;
    public ServerEvents serverEventListener;
    public ChatTextColorConfig colorConfig;
    public List<PlayerConfigHolder> playerConfig = new ArrayList<PlayerConfigHolder>();

    /**
     * In-memory copy of playerData.yml; loadCustomConfig fills it and saveCustomConfig writes it
     * back to playerDataConfigFile.
     */
    public FileConfiguration playerDataConfig;
    public File playerDataConfigFile;

    /**
     * Id of the repeating action-bar task; -1 means no task has been scheduled yet, so
     * setupActionBarListener has nothing to cancel on its first run.
     */
    public int schedulerId;

    /**
     * Passed to UpdateChecker in onEnable; the shown code does not use it anywhere else.
     */
    public static int SpigotResourceId = 82066;
    public static String PRIMARY_COMMAND_NAME = "horse";
    public static String PLAYER_SETTINGS_FILENAME = "playerData.yml";
    /**
     * Shared by the registered permission and by updateChecker.updateNotifyPermissionNode, so the
     * node users are granted and the node the checker tests stay the same.
     */
    public static String UPDATE_NOTIFY_PERMISSION_NODE = "horse.update.notify";

    @Override
    public void onEnable() {

        // The static reference is assigned first because the constructors below and later steps
        // such as getDebugFlag read plugin.
        plugin = this;
        console = new PluginConsole(plugin);
        updateChecker = new UpdateChecker(plugin, console, SpigotResourceId);
        commandRegister = new CommandRegister(PRIMARY_COMMAND_NAME);
        commandExec = new CommandExecutorHandler(this);
        commandTabComplete = new CommandTabComplete(this, commandRegister, PRIMARY_COMMAND_NAME);
        actionBarManager = new ActionBarManager();
        vehicleListener = new HorseEvents(plugin);
        serverEventListener = new ServerEvents(plugin);
        colorConfig = new ChatTextColorConfig();
        // Marks that no action-bar task exists yet, so the first setupActionBarListener call
        // schedules one without cancelling anything.
        schedulerId = -1;

        // The data folder has to exist before config.yml and playerData.yml are read or written
        // below; the result of mkdir is not checked.
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdir();
        }

        // The order matters: the debug flag is read from the file on disk first, then missing
        // defaults are handled, the default config.yml is written, and only then are player data,
        // commands, charts, the update check and the listeners set up.
        getDebugFlag();
        checkForDefaultConfigValues();
        saveDefaultConfig();
        loadCustomConfig();
        registerCustomCommands();
        registerBstats();
        updateCheck();
        Bukkit.getPluginManager().registerEvents(vehicleListener, this);
        Bukkit.getPluginManager().registerEvents(serverEventListener, this);
        // Runs last, after config.yml is in place, because it reads actionBar.refresh and
        // actionBar.refreshRate from getConfig().
        setupActionBarListener();
    }

    @Override
    public void onDisable() {

        // Plugin shutdown logic
        System.out.println("[Simple Horse Info] saving custom config...");
        // Player settings changed during the session are only written to disk here in the shown
        // code, so a shutdown that skips onDisable loses them.
        saveCustomConfig();

        plugin = null;
    }

    public void registerCustomCommands() {

        // Registers permissions without a subcommand; the update-notify node reuses the constant
        // that updateCheck and reload hand to updateChecker.
        commandRegister.RegisterPermissionsWithoutCommand("horse.enable", "Enable overall permission to viewing horse stats");
        commandRegister.RegisterPermissionsWithoutCommand(UPDATE_NOTIFY_PERMISSION_NODE, "Enable update notifications on joining the server");
        commandRegister.RegisterHelpCommand();
        commandRegister.RegisterPermissionListCommand();
        // Admin subcommands share the horse.admin node and the same denial message; the list is
        // the set of aliases, and null means there are none.
        commandRegister.RegisterCommand("reload", "Reloads the plugin config", "horse.admin", "You do not have permission to this command", Arrays.asList("reloadconfig", "configreload"), false);
        commandRegister.RegisterCommand("resetuserdata", "Reset all player config settings", "horse.admin", "You do not have permission to this command", null, false);
        commandRegister.RegisterCommand("resetconfig", "Resets the plugin config to default", "horse.admin", "You do not have permission to this command", Arrays.asList("configreset"), false);
        // stats answers to speed, jump and health as aliases and is the only command here
        // registered with the flag set to true.
        commandRegister.RegisterCommand("stats", "Displays Horse Speed, Jump Height and Health", "horse.stats", "You do not have permission to this command", Arrays.asList("speed", "jump", "health"), true);
        commandRegister.RegisterCommand("info", "Displays Additional Horse stats", "horse.stats", "You do not have permission to this command", null, false);
        // auto and display both require horse.auto and share the same list of display values,
        // which is given as words and as the digits 1 to 4.
        commandRegister.RegisterCommand("auto", "Configure automatic display of horse information on mount", "horse.auto", "You do not have permission to this command", null, false, Arrays.asList("enable", "disable"), Arrays.asList("short", "medium", "long", "always", "1", "2", "3", "4"));
        commandRegister.RegisterCommand("display", "Configure display type for horse information on mount", "horse.auto", "You do not have permission to this command", null, false, Arrays.asList("type"), Arrays.asList("short", "medium", "long", "always", "1", "2", "3", "4"));
        // Adds a third extra list after set and the stat names, whose single entry is the text
        // [type:double].
        commandRegister.RegisterCommand("cheat", "Execute commands to mofify horse stats", "horse.cheat", "You do not have permission to this command", null, false, Arrays.asList("set"), Arrays.asList("speed", "jump", "health"), Arrays.asList("[type:double]"));
    }

    public FileConfiguration getCustomConfig() {
        // Returns the playerData configuration; it is null until loadCustomConfig has run in
        // onEnable.
        return playerDataConfig;
    }

    public void reload() {

        // reloadConfig replaces the cached config.yml first, so every getConfig read below,
        // including those in registerBstats and setupActionBarListener, sees the new values.
        this.reloadConfig();
        // Builds a new Metrics instance and registers every chart again, evaluating the enabled
        // and displayType conditions against the reloaded values.
        this.registerBstats();
        this.colorConfig = new ChatTextColorConfig();
        // Same key and default as getDebugFlag, now read from the reloaded cached config and not
        // from a separate file load.
        console.EnableDebug = plugin.getConfig().getBoolean("debug", false);
        this.updateChecker.updateNotifyPermissionNode = UPDATE_NOTIFY_PERMISSION_NODE;
        // Only the notify settings change here; the scheduled update check is not started or
        // stopped, even when update.notify has changed.
        this.updateChecker.updateNotifyType = plugin.getConfig().getString("update.notifyType", "MAJOR_AND_BUGFIXES");
        // Cancels the running action-bar task and schedules a new one with the current refresh
        // rate, or only cancels it when actionBar.refresh is false.
        this.setupActionBarListener();
    }

    /**
     * Reads config.yml into a separate YamlConfiguration instead of getConfig(), so the flag is
     * known before checkForDefaultConfigValues and saveDefaultConfig run.
     */
    private void getDebugFlag() {

        try {

            // On a first start config.yml does not exist yet, so load throws, the catch below
            // swallows it and EnableDebug keeps whatever value PluginConsole gave it.
            YamlConfiguration tmpConfigObject = new YamlConfiguration();
            tmpConfigObject.load(new File(plugin.getDataFolder(), "config.yml"));
            console.EnableDebug = tmpConfigObject.getBoolean("debug", false);

            if (console.EnableDebug) {
                console.sendDebugMessage("==== Debug Enabled ====");
            }

        } catch (Exception ex) {
            // Ignoring exception
        }
    }

    private void loadCustomConfig() {
        // The file sits next to config.yml in the plugin data folder.
        playerDataConfigFile = new File(getDataFolder(), PLAYER_SETTINGS_FILENAME);

        // On the first start the bundled playerData.yml is copied out of the plugin jar; passing
        // false to saveResource never overwrites a file that exists.
        if (!playerDataConfigFile.exists()) {
            System.out.println("Simple Horse Info building config file...");
            playerDataConfigFile.getParentFile().mkdirs();
            saveResource(PLAYER_SETTINGS_FILENAME, false);
        }

        playerDataConfig = new YamlConfiguration();
        // On a load failure the stack trace is printed and playerDataConfig stays an empty
        // configuration, so later saves overwrite the file with only new entries; the file is
        // first kept as playerData.yml.broken.
        try {
            playerDataConfig.load(playerDataConfigFile);
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
            // The copy is taken after the failed load, so the unreadable file is kept next to the
            // empty configuration the plugin will save later.
            FileUtil.copy(playerDataConfigFile, new File(getDataFolder(), PLAYER_SETTINGS_FILENAME + ".broken"));
        }
    }

    private void saveCustomConfig() {
        try {
            // Writes the whole in-memory configuration, replacing the file's contents; an
            // IOException is printed and the unsaved changes stay only in memory.
            playerDataConfig.save(playerDataConfigFile);
        } catch (IOException io) {
            io.printStackTrace();
        }
    }

    private void updateCheck() {

        // A non-boolean value under update.notify counts as the default, true.
        boolean checkForUpdates = plugin.getConfig().getBoolean("update.notify", true);

        if (checkForUpdates) {
            // Both settings are assigned before the scheduled check starts, with the same keys and
            // defaults that reload() uses later.
            this.updateChecker.updateNotifyPermissionNode = UPDATE_NOTIFY_PERMISSION_NODE;
            this.updateChecker.updateNotifyType = plugin.getConfig().getString("update.notifyType", "MAJOR_AND_BUGFIXES");
            this.updateChecker.startScheduledUpdateCheckTask();
        }
    }

    private void registerBstats() {

        //bstats
        int pluginId = 8397;
        // A new Metrics object is made on each call, so reload() registers a second set of charts
        // under the same ids.
        Metrics metrics = new Metrics(this, pluginId);

        metrics.addCustomChart(new Metrics.SimplePie("update_notify", new Callable<String>() {
            @Override
            public String call() throws Exception {

                // Each callable reads getConfig() when chart data is collected and not at
                // registration, so it reports the values of the latest reload.
                return Boolean.toString(SolleZa.this.getConfig().getBoolean("update.notify", true));
            }
        }));

        metrics.addCustomChart(new Metrics.SimplePie("update_notify_type", new Callable<String>() {
            @Override
            public String call() throws Exception {

                return SolleZa.this.getConfig().getString("update.notifyType", "MAJOR_AND_BUGFIXES");
            }
        }));

        metrics.addCustomChart(new Metrics.SimplePie("horse_fix_direction", new Callable<String>() {
            @Override
            public String call() throws Exception {

                return Boolean.toString(SolleZa.this.getConfig().getBoolean("horseFix.changeHorseFacingToMatchPlayerOnMount", true));
            }
        }));

        metrics.addCustomChart(new Metrics.SimplePie("enable_action_bar", new Callable<String>() {
            @Override
            public String call() throws Exception {

                return Boolean.toString(SolleZa.this.getConfig().getBoolean("actionBar.refresh", true));
            }
        }));

        metrics.addCustomChart(new Metrics.SimplePie("action_bar_refresh_range", new Callable<String>() {
            @Override
            public String call() throws Exception {

                // A missing key gives 35, which falls into the 30-40 bucket.
                int refreshRate = SolleZa.this.getConfig().getInt("actionBar.refreshRate", 35);

                String range = "";

                // Each bucket includes its lower bound and excludes its upper one: 10 gives 10-20,
                // 49 gives 40-50, 100 gives 100+, and 0 or a negative value gives 0-10.
                if (refreshRate < 10) {
                    range = "0-10";
                } else if (refreshRate < 20) {
                    range = "10-20";
                } else if (refreshRate < 30) {
                    range = "20-30";
                } else if (refreshRate < 40) {
                    range = "30-40";
                } else if (refreshRate < 50) {
                    range = "40-50";
                } else if (refreshRate < 100) {
                    range = "50-100";
                } else {
                    range = "100+";
                }

                return range;
            }
        }));

        metrics.addCustomChart(new Metrics.SimplePie("default_auto_display", new Callable<String>() {
            @Override
            public String call() throws Exception {

                return Boolean.toString(SolleZa.this.getConfig().getBoolean("defaults.autoDisplayHorseInfo.enabled", true));
            }
        }));

        // This condition is checked once, when the charts are registered; when auto display is
        // disabled, the display-type chart is not registered at all.
        if (getConfig().getBoolean("defaults.autoDisplayHorseInfo.enabled", true)) {
            metrics.addCustomChart(new Metrics.SimplePie("default_auto_display_type", new Callable<String>() {
                @Override
                public String call() throws Exception {

                    int type = SolleZa.this.getConfig().getInt("defaults.autoDisplayHorseInfo.displayType", 1);
                    String friendly = "NotSet";

                    // Only 1, 2 and 3 get a name; any other value, such as 4 or 0, is reported as
                    // NotSet.
                    switch (type) {
                        case 1 ->
                            friendly = "short";
                        case 2 ->
                            friendly = "medium";
                        case 3 ->
                            friendly = "long";
                    }

                    return friendly;
                }
            }));
        }

        metrics.addCustomChart(new Metrics.SimplePie("default_auto_display_tamed_only", new Callable<String>() {
            @Override
            public String call() throws Exception {

                return Boolean.toString(SolleZa.this.getConfig().getBoolean("defaults.autoDisplayHorseInfo.onlyAutoDisplayForTamedHorses", false));
            }
        }));

        // When auto display is enabled with displayType 1, the condensed charts below add " (Auto
        // enabled)" to their value, for example "true (Auto enabled)"; otherwise the else branch
        // registers the same chart ids with the plain true or false.
        if (getConfig().getBoolean("defaults.autoDisplayHorseInfo.enabled", true)
                && getConfig().getInt("defaults.autoDisplayHorseInfo.displayType", 1) == 1) {
            metrics.addCustomChart(new Metrics.SimplePie("condensed_type_prefix", new Callable<String>() {
                @Override
                public String call() throws Exception {

                    return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.condensed.showHorseEntityTypePrefix", false)) + " (Auto enabled)";
                }
            }));

            metrics.addCustomChart(new Metrics.SimplePie("condensed_owner", new Callable<String>() {
                @Override
                public String call() throws Exception {

                    return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.condensed.showOwnerName", false)) + " (Auto enabled)";
                }
            }));

            metrics.addCustomChart(new Metrics.SimplePie("condensed_show_speed", new Callable<String>() {
                @Override
                public String call() throws Exception {

                    return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.condensed.showSpeed", true)) + " (Auto enabled)";
                }
            }));

            metrics.addCustomChart(new Metrics.SimplePie("condensed_show_jump", new Callable<String>() {
                @Override
                public String call() throws Exception {

                    return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.condensed.showJumpBlocks", true)) + " (Auto enabled)";
                }
            }));

            metrics.addCustomChart(new Metrics.SimplePie("condensed_show_health", new Callable<String>() {
                @Override
                public String call() throws Exception {

                    return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.condensed.showMaxHealth", true)) + " (Auto enabled)";
                }
            }));

            metrics.addCustomChart(new Metrics.SimplePie("condensed_add_blank_line", new Callable<String>() {
                @Override
                public String call() throws Exception {

                    return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.condensed.addBlankChatLineAfter", true)) + " (Auto enabled)";
                }
            }));
        } else {

            // Same chart ids and config keys as the branch above, without the suffix, so each
            // chart is registered exactly once per call.
            metrics.addCustomChart(new Metrics.SimplePie("condensed_type_prefix", new Callable<String>() {
                @Override
                public String call() throws Exception {

                    return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.condensed.showHorseEntityTypePrefix", false));
                }
            }));

            metrics.addCustomChart(new Metrics.SimplePie("condensed_owner", new Callable<String>() {
                @Override
                public String call() throws Exception {

                    return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.condensed.showOwnerName", false));
                }
            }));

            metrics.addCustomChart(new Metrics.SimplePie("condensed_show_speed", new Callable<String>() {
                @Override
                public String call() throws Exception {

                    return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.condensed.showSpeed", true));
                }
            }));

            metrics.addCustomChart(new Metrics.SimplePie("condensed_show_jump", new Callable<String>() {
                @Override
                public String call() throws Exception {

                    return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.condensed.showJumpBlocks", true));
                }
            }));

            metrics.addCustomChart(new Metrics.SimplePie("condensed_show_health", new Callable<String>() {
                @Override
                public String call() throws Exception {

                    return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.condensed.showMaxHealth", true));
                }
            }));

            metrics.addCustomChart(new Metrics.SimplePie("condensed_add_blank_line", new Callable<String>() {
                @Override
                public String call() throws Exception {

                    return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.condensed.addBlankChatLineAfter", true));
                }
            }));
        }

        // The charts from here on are registered whatever the auto-display settings are.
        metrics.addCustomChart(new Metrics.SimplePie("display_marking_type_prefix", new Callable<String>() {
            @Override
            public String call() throws Exception {

                return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.markings.showHorseEntityTypePrefix", true));
            }
        }));

        metrics.addCustomChart(new Metrics.SimplePie("display_marking_owner", new Callable<String>() {
            @Override
            public String call() throws Exception {

                return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.markings.showOwnerName", true));
            }
        }));

        metrics.addCustomChart(new Metrics.SimplePie("display_marking_color", new Callable<String>() {
            @Override
            public String call() throws Exception {

                return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.markings.showColor", true));
            }
        }));

        metrics.addCustomChart(new Metrics.SimplePie("display_marking_markings", new Callable<String>() {
            @Override
            public String call() throws Exception {

                return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.markings.showMarkings", true));
            }
        }));

        metrics.addCustomChart(new Metrics.SimplePie("display_overall_raw", new Callable<String>() {
            @Override
            public String call() throws Exception {

                return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.overall.showRawData", true));
            }
        }));

        metrics.addCustomChart(new Metrics.SimplePie("display_overall_type_prefix", new Callable<String>() {
            @Override
            public String call() throws Exception {

                return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.overall.showHorseEntityTypePrefix", true));
            }
        }));

        metrics.addCustomChart(new Metrics.SimplePie("display_speed_type_prefix", new Callable<String>() {
            @Override
            public String call() throws Exception {

                return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.speed.showHorseEntityTypePrefix", true));
            }
        }));

        metrics.addCustomChart(new Metrics.SimplePie("display_speed_raw", new Callable<String>() {
            @Override
            public String call() throws Exception {

                return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.speed.showRawData", true));
            }
        }));

        metrics.addCustomChart(new Metrics.SimplePie("display_jump_type_prefix", new Callable<String>() {
            @Override
            public String call() throws Exception {

                return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.jump.showHorseEntityTypePrefix", true));
            }
        }));

        metrics.addCustomChart(new Metrics.SimplePie("display_jump_raw", new Callable<String>() {
            @Override
            public String call() throws Exception {

                return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.jump.showRawData", true));
            }
        }));

        metrics.addCustomChart(new Metrics.SimplePie("display_health_type_prefix", new Callable<String>() {
            @Override
            public String call() throws Exception {

                return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.maxHealth.showHorseEntityTypePrefix", true));
            }
        }));

        metrics.addCustomChart(new Metrics.SimplePie("display_health_raw", new Callable<String>() {
            @Override
            public String call() throws Exception {

                return Boolean.toString(SolleZa.this.getConfig().getBoolean("display.text.maxHealth.showRawData", true));
            }
        }));

        metrics.addCustomChart(new Metrics.SimplePie("display_raw_digits", new Callable<String>() {
            @Override
            public String call() throws Exception {

                // The only chart here that reports a number as text; a missing key reports "4".
                return Integer.toString(SolleZa.this.getConfig().getInt("display.text.raw.roundDigits", 4));
            }
        }));
    }

    private void checkForDefaultConfigValues() {

        // Logging is switched off before checkUpdate runs; this step comes before
        // saveDefaultConfig in onEnable.
        ConfigUpdater configUpdate = new ConfigUpdater(this, console);
        configUpdate.enableLogging = false;
        configUpdate.checkUpdate();
    }

    /**
     * Adds only in-memory entries under auto.players.<uuid>; they reach disk when saveCustomConfig
     * runs in onDisable.
     */
    public void addDefaultCustomConfigForPlayer(Player p) {

        try {

            // Uses the UUID rather than the name as the key, so a player who changes name keeps
            // the same entry; playerName is written only next to it.
            String configRoot = "auto.players." + p.getUniqueId().toString();
            this.getCustomConfig().set(configRoot + ".playerName", p.getName());
            // Copies the raw default values with get(); if a default key is missing, the value is
            // null and, under Bukkit's set() rules, the path is removed rather than stored.
            this.getCustomConfig().set(configRoot + ".enabled", getConfig().get("defaults.autoDisplayHorseInfo.enabled"));
            this.getCustomConfig().set(configRoot + ".displayType", getConfig().get("defaults.autoDisplayHorseInfo.displayType"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Safe to call again: any task it scheduled before is cancelled first, so after onEnable and
     * each reload at most one of its repeating tasks is running.
     */
    public void setupActionBarListener() {

        if (getConfig().getBoolean("actionBar.refresh", true)) {

            // Read without a default, so a missing key returns 0 and is replaced by 35 below, as
            // any zero or negative value is.
            int refreshRate = getConfig().getInt("actionBar.refreshRate");

            if (refreshRate <= 0) {
                console.sendConsoleMessage(ChatColor.RED, "Invalid actionBar.refreshRate value " + refreshRate + ", setting value to 35");
                refreshRate = 35;
            }

            BukkitScheduler scheduler = getServer().getScheduler();

            // A negative id means no earlier task to cancel, either because none was scheduled or
            // because scheduling returned -1.
            if (schedulerId >= 0) {
                scheduler.cancelTask(schedulerId);
            }

            // Runs on the main server thread, starting 5 ticks after scheduling and repeating
            // every refreshRate ticks; with the fallback of 35 that is every 35 ticks.
            schedulerId = scheduler.scheduleSyncRepeatingTask(plugin, new Runnable() {
                @Override
                public void run() {

                    // wait for internal update or cleanup
                    try {
                        // Waits while the manager reports a cleanup or a data update in progress,
                        // checking every millisecond; an interrupt ends the wait and the loop
                        // below runs anyway.
                        while (actionBarManager.inCleanup || actionBarManager.updatingData) {
                            Thread.sleep(1);
                        }
                    } catch (InterruptedException e) {
                    }

                    for (ActionBarHolder abh : actionBarManager.data) {
                        // Only holders marked for auto refresh with a non-empty message are sent
                        // again; others stay in the list without being shown.
                        if (abh.autoRefresh && !abh.actionBarMessage.isEmpty()) {
                            abh.updateActionBar();
                        }
                    }

                    console.sendDebugMessage("Store size: " + actionBarManager.data.size());
                }
            }, 5L, refreshRate);
        } else if (schedulerId >= 0) {
            BukkitScheduler scheduler = getServer().getScheduler();
            scheduler.cancelTask(schedulerId);
        }
    }
}
