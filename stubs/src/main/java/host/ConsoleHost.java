// Stand-in server: the console host. Run in a folder, it loads and enables each plugin jar in ./plugins, lets
// one player join (the name given, else Steve), then reads words from standard input, one line each:
//   /<command line>            the player types a command, e.g. /horse stats
//   console <command line>     the server console types one, e.g. console horse reload
//   tab <command line>         prints the completions for the player's half-typed command
//   horse <speed> <jump> <health> [<COLOR> <STYLE>]
//                              a new horse stands by the player (without colour and style: a donkey)
//   mount | dismount           the player gets on / off it
//   tame                       the player tames it
//   face <yaw>                 the player turns
//   click                      the player right-clicks the horse; prints the horse's yaw after it
//   join | quit                the player joins / leaves
//   op | deop                  the player gains / loses operator status
//   wait <ticks>               the server runs that many ticks
//   stop                       disables the plugins (saving their data) and exits; end of input does the same
// What the player gets is printed as "[chat] ..." and "[action bar] ...", colour codes stripped.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.AbstractHorse;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;

public class ConsoleHost {

    private final StubServer server = new StubServer();
    private final Player player;
    private AbstractHorse horse;

    private ConsoleHost(String playerName) {
        this.player = new Player(playerName, new Location(0.5, 64, 0.5, 0, 0));
    }

    public static void main(String[] args) throws Exception {
        ConsoleHost host = new ConsoleHost(args.length > 0 ? args[0] : "Steve");
        File pluginsFolder = new File("plugins");
        pluginsFolder.mkdirs();
        host.server.loadPlugins(pluginsFolder);
        host.server.join(host.player);
        host.printReceived();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                host.handle(line);
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
            host.printReceived();
        }
        host.server.pluginManager.disablePlugins();
        System.out.flush();
        // Plugins may leave threads of their own running
        System.exit(0);
    }

    private void handle(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "" -> { }
            case "console" -> server.dispatchCommand(server.console, line.trim().substring("console".length()).trim());
            // The line's end is kept: a trailing space asks for the next word
            case "tab" -> System.out.println("[tab] " + String.join(" ",
                    server.tabComplete(player, line.stripLeading().substring("tab".length()).stripLeading().replaceFirst("^/", ""))));
            case "horse" -> {
                Location at = player.getLocation();
                at = new Location(at.getBlockX() + 1.5, at.getBlockY(), at.getBlockZ() + 0.5, 0, 0);
                double speed = Double.parseDouble(words[1]);
                double jump = Double.parseDouble(words[2]);
                double health = Double.parseDouble(words[3]);
                horse = words.length >= 6
                        ? new Horse(at, speed, jump, health, Horse.Color.valueOf(words[4]), Horse.Style.valueOf(words[5]))
                        : new AbstractHorse("Donkey", at, speed, jump, health);
            }
            case "mount" -> server.mount(player, horse);
            case "dismount" -> server.dismount(player);
            case "tame" -> server.tame(player, horse);
            case "face" -> {
                Location at = player.getLocation();
                at.setYaw(Float.parseFloat(words[1]));
                player.teleport(at);
            }
            case "click" -> {
                server.rightClick(player, horse);
                System.out.printf("[horse yaw] %.1f%n", horse.getLocation().getYaw());
            }
            // Nothing stops a second join without a quit in between; on a server, a player who is
            // online cannot join again.
            case "join" -> server.join(player);
            case "quit" -> server.quit(player);
            case "op" -> player.setOp(true);
            case "deop" -> player.setOp(false);
            case "wait" -> server.scheduler.tick(Long.parseLong(words[1]));
            default -> {
                if (line.trim().startsWith("/")) {
                    server.dispatchCommand(player, line.trim().substring(1));
                } else {
                    System.out.println("Unknown word: " + words[0]);
                }
            }
        }
    }

    /** Prints what the player and the console were sent since the last call. */
    private void printReceived() {
        print("[chat] ", player.messages);
        print("[action bar] ", player.actionBars);
        print("[console] ", server.console.messages);
    }

    private static void print(String prefix, List<String> lines) {
        lines.forEach(line -> System.out.println(prefix + ChatColor.stripColor(line)));
        lines.clear();
    }
}
