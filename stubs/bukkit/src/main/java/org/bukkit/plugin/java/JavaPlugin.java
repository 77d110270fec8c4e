package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarFile;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit API, which no registry here serves: the base of a plug-in, given its
 * server, jar, data folder and logger by the server that loads it.
 */
public class JavaPlugin implements Plugin {

    private Server server;
    private File file;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    public final void init(Server server, File file, File dataFolder, Logger logger) {
        this.server = server;
        this.file = file;
        this.dataFolder = dataFolder;
        this.logger = logger;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * Copies the config.yml in the plug-in's jar into its data folder, unless one is there.
     */
    public void saveDefaultConfig() {
        File target = new File(dataFolder, "config.yml");
        if (target.exists()) {
            return;
        }
        try (JarFile jar = new JarFile(file); InputStream in = jar.getInputStream(jar.getEntry("config.yml"))) {
            dataFolder.mkdirs();
            Files.copy(in, target.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The data folder's config.yml, read once.
     */
    public FileConfiguration getConfig() {
        if (config == null) {
            // A missing file throws here, where Bukkit gives a configuration holding only the
            // jar's config.yml defaults.
            try (Reader reader = new FileReader(new File(dataFolder, "config.yml"), StandardCharsets.UTF_8)) {
                config = new FileConfiguration(new Yaml().load(reader));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }
}
