// Stand-in for the Bukkit server API: an animal is tamed; the owner is set after the event.
package org.bukkit.event.entity;

import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityTameEvent extends Event {

    private final Entity entity;
    private final AnimalTamer owner;

    public EntityTameEvent(Entity entity, AnimalTamer owner) {
        this.entity = entity;
        this.owner = owner;
    }

    public Entity getEntity() {
        return entity;
    }

    public AnimalTamer getOwner() {
        return owner;
    }
}
