// Stand-in for Bukkit's YamlConfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private YamlConfiguration(Map<String, Object> root) {
        super(root == null ? new LinkedHashMap<>() : root);
    }

    // A missing or empty file gives an empty configuration.
    public static YamlConfiguration loadConfiguration(File file) {
        try {
            // Malformed YAML throws here; Bukkit instead logs it and returns an empty
            // configuration.
            return new YamlConfiguration(new Yaml().load(Files.readString(file.toPath())));
        } catch (IOException e) {
            return new YamlConfiguration(null);
        }
    }
}
