// Stand-in for Bukkit's static access to the running server; every world name is a world.
package org.bukkit;

public final class Bukkit {
    public static Server server;

    public static World getWorld(String name) {
        return new World(name);
    }
}
