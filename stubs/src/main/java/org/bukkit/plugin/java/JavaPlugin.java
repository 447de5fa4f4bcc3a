// Stand-in for Bukkit's JavaPlugin, served by the one stand-in server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
    public abstract void onEnable();

    public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);

    public Server getServer() {
        return Bukkit.server;
    }

    public File getDataFolder() {
        return Bukkit.server.dataFolder;
    }

    public Command getCommand(String name) {
        return Bukkit.server.commands.get(name);
    }

    // Copies config.yml out of the jar unless the data folder has one.
    public void saveDefaultConfig() {
        File file = new File(getDataFolder(), "config.yml");
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (!file.exists()) {
                Files.copy(in, file.toPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public FileConfiguration getConfig() {
        // Reads the file anew on each call, unlike Bukkit, which keeps one loaded configuration
        // until reloadConfig.
        return YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
    }
}
