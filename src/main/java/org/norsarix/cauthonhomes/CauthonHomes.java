/*
 * Lets each player save named positions, teleport back to them after a delay and delete them, with
 * all homes kept in one players.yml in the plugin's data folder. onEnable reads the delay and the
 * per-player home limit from config and registers this object as the event listener and as the tab
 * completer for home. onCommand and onTabComplete reload players.yml from disk on every call, so
 * saved homes are shared only through that file. Pending teleports are held in teleportTasks by
 * player UUID. The move, damage and quit handlers cancel and drop that entry, and the task removes
 * its own entry once it runs.
 */
package org.norsarix.cauthonhomes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class CauthonHomes extends JavaPlugin implements Listener, TabCompleter {
    /**
     * Holds at most one pending delayed teleport per player. An entry lasts from scheduling until
     * the task runs or a listener cancels it.
     */
    private Map<UUID, BukkitRunnable> teleportTasks = new HashMap<>();
    private int teleportDelay;
    private int homeLimit;

    @Override
    public void onEnable() {
        // Ensure the plugin data folder exists
        File dataFolder = getDataFolder();
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }

        saveDefaultConfig();
        // The delay is in seconds and defaults to 5. It is multiplied by 20 later to get server
        // ticks.
        teleportDelay = getConfig().getInt("teleport-delay", 5);
        homeLimit = getConfig().getInt("home-limit", 3);
        getServer().getPluginManager().registerEvents(this, this);
        // Tab completion is attached only to home, so sethome and deletehome get none from this
        // class.
        getCommand("home").setTabCompleter(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            UUID playerUUID = player.getUniqueId();
            // A dot would nest the home under another key.
            if (args.length > 0 && args[0].contains(".")) {
                player.sendMessage(ChatColor.RED + "CauthonHomes: " + ChatColor.WHITE + "Home names cannot contain dots.");
                return true;
            }
            // The file is reloaded on each command rather than cached, so each command sees the
            // last saved state. Each save writes the whole file.
            File playerFile = new File(getDataFolder(), "players.yml");
            FileConfiguration playerData = YamlConfiguration.loadConfiguration(playerFile);

            if (command.getName().equalsIgnoreCase("sethome")) {
                // This counts only the direct child keys under the UUID, which are the home names.
                // With a limit of 3 and homes A, B and C saved, any further sethome is refused,
                // even one that would only overwrite A.
                if (playerData.getConfigurationSection(playerUUID.toString()) != null && playerData.getConfigurationSection(playerUUID.toString()).getKeys(false).size() >= homeLimit) {
                    player.sendMessage(ChatColor.RED + "CauthonHomes: " + ChatColor.WHITE + "You have reached the home limit of " + homeLimit + ".");
                    return true;
                }

                // With no argument the home is named Default. Setting an existing name overwrites
                // its coordinates.
                String homeName = args.length > 0 ? args[0] : "Default";
                Location location = player.getLocation();

                // Paths take the form uuid.name.field. The dot check above keeps each name at one
                // level.
                playerData.set(playerUUID + "." + homeName + ".world", location.getWorld().getName());
                playerData.set(playerUUID + "." + homeName + ".x", location.getX());
                playerData.set(playerUUID + "." + homeName + ".y", location.getY());
                playerData.set(playerUUID + "." + homeName + ".z", location.getZ());
                playerData.set(playerUUID + "." + homeName + ".yaw", location.getYaw());
                playerData.set(playerUUID + "." + homeName + ".pitch", location.getPitch());

                try {
                    // A failed save is only printed. The player is still told the home was set,
                    // but the change is lost because the next command reloads the file.
                    playerData.save(playerFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                player.sendMessage(ChatColor.GREEN + "CauthonHomes: " + ChatColor.WHITE + "Home " + homeName + " set!");
                return true;
            }

            if (command.getName().equalsIgnoreCase("home")) {
                // Unlike sethome and deletehome, home has no Default fallback.
                if (args.length == 0) {
                    player.sendMessage(ChatColor.RED + "CauthonHomes: " + ChatColor.WHITE + "Please specify a home name.");
                    return true;
                }

                String homeName = args[0];

                if (playerData.contains(playerUUID + "." + homeName)) {
                    player.sendMessage(ChatColor.YELLOW + "CauthonHomes: " + ChatColor.WHITE + "Teleporting to home " + homeName + " in " + teleportDelay + " seconds...");

                    // The task captures the playerData loaded here. It teleports to the
                    // coordinates as they were when the command ran, even if the home is changed
                    // or deleted during the delay.
                    BukkitRunnable teleportTask = new BukkitRunnable() {
                        @Override
                        public void run() {
                            // Yaw and pitch were saved from floats but are read back with
                            // getDouble and cast to float.
                            Location location = new Location(
                                    Bukkit.getWorld(playerData.getString(playerUUID + "." + homeName + ".world")),
                                    playerData.getDouble(playerUUID + "." + homeName + ".x"),
                                    playerData.getDouble(playerUUID + "." + homeName + ".y"),
                                    playerData.getDouble(playerUUID + "." + homeName + ".z"),
                                    (float) playerData.getDouble(playerUUID + "." + homeName + ".yaw"),
                                    (float) playerData.getDouble(playerUUID + "." + homeName + ".pitch")
                            );
                            player.teleport(location);
                            player.sendMessage(ChatColor.GREEN + "CauthonHomes: " + ChatColor.WHITE + "Teleported to home " + homeName + "!");
                            teleportTasks.remove(playerUUID);
                        }
                    };

                    // Only one pending teleport per player
                    BukkitRunnable previousTask = teleportTasks.get(playerUUID);
                    // The old task is cancelled before the map entry is overwritten below.
                    // Otherwise it would still fire with no way left to reach it.
                    if (previousTask != null) {
                        previousTask.cancel();
                    }

                    // With the default delay, 5 seconds times 20 gives 100 ticks.
                    teleportTask.runTaskLater(this, teleportDelay * 20L);
                    teleportTasks.put(playerUUID, teleportTask);
                } else {
                    player.sendMessage(ChatColor.RED + "CauthonHomes: " + ChatColor.WHITE + "Home " + homeName + " does not exist.");
                }
                return true;
            }

            if (command.getName().equalsIgnoreCase("deletehome")) {
                String homeName = args.length > 0 ? args[0] : "Default";

                if (playerData.contains(playerUUID + "." + homeName)) {
                    // Setting the home's section to null removes the home along with all six of
                    // its fields.
                    playerData.set(playerUUID + "." + homeName, null);

                    try {
                        playerData.save(playerFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    player.sendMessage(ChatColor.GREEN + "CauthonHomes: " + ChatColor.WHITE + "Home " + homeName + " deleted!");
                } else {
                    player.sendMessage(ChatColor.RED + "CauthonHomes: " + ChatColor.WHITE + "Home " + homeName + " does not exist.");
                }
                return true;
            }
        }
        // Non-player senders fall through to false, which leads Bukkit to show the command's usage
        // message.
        return false;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();

        // Only a change of block coordinates cancels the teleport. Turning the head or moving
        // within the same block does not.
        if (event.getFrom().getBlockX() != event.getTo().getBlockX() ||
                event.getFrom().getBlockY() != event.getTo().getBlockY() ||
                event.getFrom().getBlockZ() != event.getTo().getBlockZ()) {
            if (teleportTasks.containsKey(playerUUID)) {
                teleportTasks.get(playerUUID).cancel();
                teleportTasks.remove(playerUUID);
                player.sendMessage(ChatColor.RED + "CauthonHomes: " + ChatColor.WHITE + "Teleport cancelled due to movement.");
            }
        }
    }

    @EventHandler
    public void onPlayerDamage(EntityDamageEvent event) {
        // Any damage event on a player with a pending teleport cancels it, whatever the cause of
        // the damage.
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            if (teleportTasks.containsKey(player.getUniqueId())) {
                teleportTasks.get(player.getUniqueId()).cancel();
                teleportTasks.remove(player.getUniqueId());
                player.sendMessage(ChatColor.RED + "CauthonHomes: " + ChatColor.WHITE + "Teleport cancelled due to damage.");
            }
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // A quitting player's teleport is cancelled silently, so no task runs for an offline
        // player.
        if (teleportTasks.containsKey(player.getUniqueId())) {
            teleportTasks.get(player.getUniqueId()).cancel();
            teleportTasks.remove(player.getUniqueId());
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (command.getName().equalsIgnoreCase("home") && sender instanceof Player) {
            Player player = (Player) sender;
            UUID playerUUID = player.getUniqueId();
            File playerFile = new File(getDataFolder(), "players.yml");
            FileConfiguration playerData = YamlConfiguration.loadConfiguration(playerFile);

            // The result holds every home name, with no filtering by the text typed so far.
            if (args.length == 1 && playerData.contains(playerUUID.toString())) {
                Set<String> homeNames = playerData.getConfigurationSection(playerUUID.toString()).getKeys(false);
                return new ArrayList<>(homeNames);
            }
        }
        // Returning null lets Bukkit fall back to its default completions.
        return null;
    }
}
