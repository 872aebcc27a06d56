// Stand-in for the Bukkit server API: a horse, the one kind with a coat colour and markings.
package org.bukkit.entity;

import org.bukkit.Location;

public class Horse extends AbstractHorse {

    public enum Color {
        WHITE, CREAMY, CHESTNUT, BROWN, BLACK, GRAY, DARK_BROWN
    }

    public enum Style {
        NONE, WHITE, WHITEFIELD, WHITE_DOTS, BLACK_DOTS
    }

    private final Color color;
    private final Style style;

    public Horse(Location location, double speed, double jumpStrength, double maxHealth, Color color, Style style) {
        super("Horse", location, speed, jumpStrength, maxHealth);
        this.color = color;
        this.style = style;
    }

    public Color getColor() {
        return color;
    }

    public Style getStyle() {
        return style;
    }
}
