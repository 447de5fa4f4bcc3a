// Stand-in for Bukkit's Player: what it is sent and where it goes is printed at the console.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private Location location;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    // The same for the same name, as on an offline-mode server.
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    public Location getLocation() {
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
        Bukkit.server.out.println(name + " is at " + location);
    }

    public void sendMessage(String message) {
        Bukkit.server.out.println(name + " sees: " + message.replaceAll("\u00a7.", ""));
    }
}
