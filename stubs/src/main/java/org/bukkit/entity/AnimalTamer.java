// Stand-in for the Bukkit server API: who can tame an animal.
package org.bukkit.entity;

public interface AnimalTamer {

    String getName();
}
