package org.bukkit.configuration.file;

import java.util.Map;

/**
 * Stand-in for the Bukkit API, which no registry here serves: a YAML file's values, read by dotted
 * keys such as database.ip.
 */
public class FileConfiguration {

    private final Map<?, ?> values;

    public FileConfiguration(Map<?, ?> values) {
        this.values = values;
    }

    public String getString(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value == null ? null : value.toString();
    }
}
