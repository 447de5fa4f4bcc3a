// Stand-in for Bukkit's FileConfiguration and ConfigurationSection: dotted paths over nested maps.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> root;

    public FileConfiguration(Map<String, Object> root) {
        this.root = root;
    }

    public Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> map = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            map = (Map<String, Object>) map.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
        }
        // A null value removes the key.
        map.compute(keys[keys.length - 1], (k, old) -> value);
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    public double getDouble(String path) {
        return get(path) instanceof Number n ? n.doubleValue() : 0;
    }

    public String getString(String path) {
        return (String) get(path);
    }

    public FileConfiguration getConfigurationSection(String path) {
        return get(path) instanceof Map m ? new FileConfiguration(m) : null;
    }

    /**
     * The deep flag is ignored and only top-level keys come back, unlike Bukkit, where true also
     * lists nested keys as dotted paths.
     */
    public Set<String> getKeys(boolean deep) {
        return root.keySet();
    }

    public void save(File file) throws IOException {
        Files.writeString(file.toPath(), new Yaml().dump(root));
    }
}
