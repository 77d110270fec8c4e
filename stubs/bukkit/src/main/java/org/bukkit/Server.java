/*
 * Unlike Bukkit, where Server is an interface implemented by the server software, this is a class
 * whose main loads the jars named as arguments and disables them once input ends.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.logging.Logger;

import org.bukkit.event.player.PlayerPreLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Minecraft server, none of which is served here: main enables the plug-in jars it is
 * given, then logs in the player named on each input line and prints whether the player got in.
 */
public class Server {

    private final PluginManager pluginManager = new PluginManager();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
        Server server = new Server();
        List<JavaPlugin> plugins = new ArrayList<>();
        for (String arg : args) {
            File file = new File(arg);
            Map<String, Object> description;
            try (JarFile jar = new JarFile(file); InputStream in = jar.getInputStream(jar.getEntry("plugin.yml"))) {
                description = new Yaml().load(in);
            }
            String name = (String) description.get("name");
            ClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, Server.class.getClassLoader());
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
            plugin.init(server, file, new File("plugins", name), Logger.getLogger(name));
            plugin.onEnable();
            plugins.add(plugin);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String name; (name = in.readLine()) != null; ) {
            PlayerPreLoginEvent event = new PlayerPreLoginEvent(name);
            server.pluginManager.callEvent(event);
            boolean allowed = event.getResult() == PlayerPreLoginEvent.Result.ALLOWED;
            System.out.println(name + (allowed ? " allowed" : " kicked: " + event.getKickMessage()));
        }
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }
}
