// Stand-in server: the server console as a command sender. It has every permission.
package host;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

public class ConsoleSender implements CommandSender {

    /** Lines the console was sent, oldest first. */
    public final List<String> messages = new ArrayList<>();

    @Override
    public void sendMessage(String message) {
        // A server prints these lines to its log; here they are only kept.
        messages.add(message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}
