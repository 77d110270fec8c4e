/*
 * Bukkit plugin entry class whose only work is logging its version when the server enables or
 * disables it.
 */
package net.rentavik.minesql;

import org.bukkit.plugin.java.JavaPlugin;

public class MineSQLAPI extends JavaPlugin {

    /**
     * Interpolated into both the enable and disable log messages.
     */
    static String VERSION = "1.2";

    @Override
    public void onEnable(){
        getLogger().info("MineSQLAPI v" + VERSION + " plugindev42 enabled");
    }

    @Override
    public void onDisable(){
        getLogger().info("MineSQLAPI v" + VERSION + " by plugindev42 disabled");
    }
}
