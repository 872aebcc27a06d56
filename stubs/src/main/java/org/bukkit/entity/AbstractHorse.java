// Stand-in for the Bukkit server API: a horse-like animal (horse, donkey, mule...) that can be ridden and tamed.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;

public class AbstractHorse extends Entity {

    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private AnimalTamer owner;

    /** A horse-like animal of that kind's name, with its speed, jump strength and max health. */
    public AbstractHorse(String name, Location location, double speed, double jumpStrength, double maxHealth) {
        super(name, location);
        attributes.put(Attribute.GENERIC_MOVEMENT_SPEED, new AttributeInstance(speed));
        attributes.put(Attribute.HORSE_JUMP_STRENGTH, new AttributeInstance(jumpStrength));
        attributes.put(Attribute.GENERIC_MAX_HEALTH, new AttributeInstance(maxHealth));
    }

    /** The attribute, or null when this animal has none of that kind. */
    public AttributeInstance getAttribute(Attribute attribute) {
        // Only speed, jump strength and max health exist here; Bukkit horses have more.
        return attributes.get(attribute);
    }

    public AnimalTamer getOwner() {
        return owner;
    }

    public void setOwner(AnimalTamer owner) {
        this.owner = owner;
    }
}
