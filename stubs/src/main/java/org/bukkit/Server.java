// Stand-in for a Minecraft server: loads one plug-in by its plugin.yml and runs console lines.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final File dataFolder;
    public final Map<String, Command> commands = new HashMap<>();
    public final Map<BukkitRunnable, Long> tasks = new LinkedHashMap<>();
    public final PrintStream out;
    public long tick;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final JavaPlugin plugin;

    public Server(File folder, File pluginJar, PrintStream out) throws Exception {
        Bukkit.server = this;
        this.out = out;
        ClassLoader loader = new URLClassLoader(new URL[] {pluginJar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        dataFolder = new File(folder, "plugins/" + yml.get("name"));
        ((Map<String, Map<String, String>>) yml.get("commands"))
                .forEach((name, c) -> commands.put(name, new Command(name, c.get("usage"))));
        plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), new File(args[0]), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                server.run(line);
            } catch (Exception e) {
                System.out.println("Error: " + e);
            }
        }
    }

    /**
     * Gives the server itself, unlike Bukkit, where getPluginManager returns a separate
     * PluginManager.
     */
    public Server getPluginManager() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.put(method, listener);
            }
        }
    }

    // One console line, as the README shows them.
    public void run(String line) throws Exception {
        String[] w = line.trim().split(" +");
        if (w[0].equals("wait")) {
            for (long end = tick + 20 * Long.parseLong(w[1]); tick < end; ) {
                tick++;
                for (BukkitRunnable task : List.copyOf(tasks.keySet())) {
                    if (tasks.get(task) == tick) {
                        tasks.remove(task);
                        task.run();
                    }
                }
            }
        } else if (w[0].startsWith("/")) {
            command(new CommandSender() { }, w, 0);
        } else if (!w[0].isEmpty()) {
            Player player = players.computeIfAbsent(w[0],
                    name -> new Player(name, new Location(Bukkit.getWorld("world"), 0.5, 64, 0.5, 0, 0)));
            switch (w[1]) {
                case "move" -> {
                    double[] v = Arrays.stream(w, 3, 8).mapToDouble(Double::parseDouble).toArray();
                    Location to = new Location(Bukkit.getWorld(w[2]), v[0], v[1], v[2], (float) v[3], (float) v[4]);
                    fire(new PlayerMoveEvent(player, player.getLocation(), to));
                    // The move always goes ahead, since this event cannot be cancelled, unlike
                    // Bukkit, where cancelling PlayerMoveEvent keeps the player where it was.
                    player.teleport(to);
                }
                case "damage" -> fire(new EntityDamageEvent(player));
                case "quit" -> {
                    fire(new PlayerQuitEvent(player));
                    players.remove(w[0]);
                }
                case "tab" -> {
                    Command command = commands.get(w[2].substring(1));
                    String[] args = Arrays.copyOfRange(w, 3, w.length);
                    List<String> list = command.tabCompleter == null ? null : command.tabCompleter.onTabComplete(player, command, w[2], args);
                    if (list == null) {
                        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
                        list = players.keySet().stream().filter(n -> n.toLowerCase().startsWith(last)).toList();
                    }
                    out.println(w[0] + " completions: " + list);
                }
                default -> command(player, w, 1);
            }
        }
    }

    // Shows the usage line of plugin.yml when onCommand returns false.
    private void command(CommandSender sender, String[] w, int at) {
        String label = w[at].substring(1);
        Command command = commands.get(label);
        if (!plugin.onCommand(sender, command, label, Arrays.copyOfRange(w, at + 1, w.length))) {
            // Bukkit sends each usage line to the sender with sendMessage; this stub prints it
            // straight to the console, so a player's usage lacks the "sees:" prefix.
            out.println(command.usage.replace("<command>", label));
        }
    }

    private void fire(Object event) throws Exception {
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                handler.getKey().invoke(handler.getValue(), event);
            }
        }
    }
}
