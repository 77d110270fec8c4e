package org.bukkit;

import org.bukkit.plugin.PluginManager;

/**
 * Stand-in for a Minecraft server, none of which is served here: the server that plug-ins reach.
 */
public class Server {

    private final PluginManager pluginManager = new PluginManager();

    public PluginManager getPluginManager() {
        return pluginManager;
    }
}
