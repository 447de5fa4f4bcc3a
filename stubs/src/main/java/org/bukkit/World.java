// Stand-in for Bukkit's World: a name alone.
package org.bukkit;

public record World(String getName) {
}
