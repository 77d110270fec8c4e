package org.bukkit.event;

/**
 * Stand-in for the Bukkit API, which no registry here serves: a class whose @EventHandler methods
 * receive events.
 */
public interface Listener {
}
