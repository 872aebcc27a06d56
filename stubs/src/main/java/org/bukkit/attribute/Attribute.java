// Stand-in for the Bukkit server API: the entity attributes the plugin reads.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MAX_HEALTH, GENERIC_FOLLOW_RANGE, GENERIC_MOVEMENT_SPEED, GENERIC_ARMOR, GENERIC_LUCK, HORSE_JUMP_STRENGTH
}
