// Stand-in for the Bukkit server API: a player. It keeps what it is sent, chat lines and action bar texts,
// for the server to show.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender, AnimalTamer {

    /** Chat lines received, oldest first. */
    public final List<String> messages = new ArrayList<>();
    /** Action bar texts received, oldest first. */
    public final List<String> actionBars = new ArrayList<>();

    private final UUID uniqueId;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Spigot spigot = new Spigot();
    private boolean op;
    private Entity vehicle;

    /** A player whose UUID is derived from the name, as an offline-mode server does. */
    public Player(String name, Location location) {
        super(name, location);
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Grants (true) or denies (false) one permission, over its default. */
    public void setPermission(String name, boolean value) {
        permissions.put(name, value);
    }

    /** What was granted or denied, else the permission's default for this player's operator status. */
    @Override
    public boolean hasPermission(String name) {
        Boolean value = permissions.get(name);
        return value != null ? value : Bukkit.getPluginManager().hasDefaultPermission(name, op);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public void setVehicle(Entity vehicle) {
        this.vehicle = vehicle;
    }

    public Spigot spigot() {
        return spigot;
    }

    public class Spigot {

        public void sendMessage(ChatMessageType position, BaseComponent component) {
            (position == ChatMessageType.ACTION_BAR ? actionBars : messages).add(component.toPlainText());
        }
    }
}
