// Stand-in for Bukkit's Location; the components are named as Bukkit's getters.
package org.bukkit;

public record Location(World getWorld, double getX, double getY, double getZ, float getYaw, float getPitch) {
    public int getBlockX() {
        return (int) Math.floor(getX);
    }

    public int getBlockY() {
        return (int) Math.floor(getY);
    }

    public int getBlockZ() {
        return (int) Math.floor(getZ);
    }

    @Override
    public String toString() {
        return getWorld.getName() + " " + getX + " " + getY + " " + getZ + " " + getYaw + " " + getPitch;
    }
}
