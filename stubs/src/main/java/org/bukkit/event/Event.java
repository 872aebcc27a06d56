// Stand-in for the Bukkit server API: something that happened on the server, passed to the listeners.
package org.bukkit.event;

/**
 * Unlike Bukkit, events here need no HandlerList.
 */
public abstract class Event {
}
