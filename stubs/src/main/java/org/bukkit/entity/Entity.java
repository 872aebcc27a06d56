// Stand-in for the Bukkit server API: something in the world, with a name and a location.
package org.bukkit.entity;

import org.bukkit.Location;

public abstract class Entity {

    private final String name;
    private Location location;

    protected Entity(String name, Location location) {
        this.name = name;
        this.location = location.clone();
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location.clone();
    }

    /**
     * Always succeeds, unlike Bukkit's teleport.
     */
    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }
}
