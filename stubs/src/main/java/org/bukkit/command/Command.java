// Stand-in for Bukkit's Command: a command of plugin.yml.
package org.bukkit.command;

public class Command {
    private final String name;
    public final String usage;
    public TabCompleter tabCompleter;

    public Command(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }

    public String getName() {
        return name;
    }

    /**
     * In Bukkit this setter belongs to PluginCommand, not Command.
     */
    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }
}
