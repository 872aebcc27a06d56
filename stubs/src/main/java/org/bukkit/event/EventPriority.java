// Stand-in for the Bukkit server API: when a handler runs among the others.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
