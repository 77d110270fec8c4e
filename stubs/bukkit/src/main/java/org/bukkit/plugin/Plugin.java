package org.bukkit.plugin;

/**
 * Stand-in for the Bukkit API, which no registry here serves: a plug-in, as PluginManager takes it.
 */
public interface Plugin {
}
