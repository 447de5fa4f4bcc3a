// Stand-in for Bukkit's ChatColor: the colours in use, as their colour codes.
package org.bukkit;

public enum ChatColor {
    RED, GREEN, YELLOW, WHITE;

    @Override
    public String toString() {
        return "\u00a7" + "caef".charAt(ordinal());
    }
}
