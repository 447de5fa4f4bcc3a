// Stand-in for Bukkit's BukkitRunnable, run by the stand-in server's clock.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    public void runTaskLater(JavaPlugin plugin, long delay) {
        Bukkit.server.tasks.put(this, Bukkit.server.tick + delay);
    }

    public void cancel() {
        Bukkit.server.tasks.remove(this);
    }
}
