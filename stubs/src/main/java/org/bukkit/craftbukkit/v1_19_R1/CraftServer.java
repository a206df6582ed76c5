/* Part of the stand-in for the Minecraft server (Spigot 1.19), written from the calls of XPStorage. */
package org.bukkit.craftbukkit.v1_19_R1;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Keyed;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_19_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R1.scheduler.CraftScheduler;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

/**
 * The server: one world, the online players, the recipe registry, the scheduler, and one plugin with its commands.
 * Everything that it logs or sends to the console goes to its output, a line at a time.
 */
public class CraftServer implements Server {
    private final File root;
    private final Consumer<String> out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final SimplePluginManager pluginManager = new SimplePluginManager();
    private final CraftScheduler scheduler = new CraftScheduler();
    private final CraftWorld world = new CraftWorld("world");
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final Map<UUID, String> knownNames = new HashMap<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final CommandSender console = new ConsoleCommandSender();
    private JavaPlugin plugin;
    private PluginClassLoader loader;

    public CraftServer(File root, Consumer<String> out) {
        this.root = root;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String text = record.getMessage();
                if (record.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(trace));
                    text += System.lineSeparator() + trace.toString().stripTrailing();
                }
                print("[" + record.getLevel() + "] " + ChatColor.stripColor(text));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
    }

    public synchronized void print(String line) {
        out.accept(line);
    }

    /** Loads the plugin from its jar or classes folder: plugin.yml names the main class. */
    public JavaPlugin loadPlugin(File file) throws IOException, ReflectiveOperationException {
        loader = new PluginClassLoader(file, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin.PENDING.set(new Object[] {this, description, new File(root, "plugins/" + description.getName())});
        try {
            plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        } finally {
            JavaPlugin.PENDING.remove();
        }
        return plugin;
    }

    public void enablePlugin() {
        PluginDescriptionFile description = plugin.getDescription();
        plugin.getLogger().info("Enabling " + description.getName() + " v" + description.getVersion());
        description.getCommands().forEach((name, settings) -> {
            Command command = new Command(name, PluginDescriptionFile.aliases(settings));
            commands.put(name.toLowerCase(), command);
            command.getAliases().forEach(alias -> commands.put(alias.toLowerCase(), command));
        });
        try {
            plugin.setEnabled(true);
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + description.getName(), e);
            disablePlugin();
        }
    }

    /** Closes the players' windows, then disables the plugin and drops its tasks, listeners and commands. */
    public void disablePlugin() {
        if (plugin == null) {
            return;
        }
        players.values().forEach(CraftPlayer::closeInventory);
        plugin.getLogger().info("Disabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
        try {
            plugin.setEnabled(false);
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
        }
        scheduler.cancelTasks(plugin);
        pluginManager.unregisterAll(plugin);
        commands.clear();
        plugin = null;
        try {
            loader.close();
        } catch (IOException ignored) {
            // the jar stays open until the loader is collected
        }
    }

    public CraftPlayer join(String name, boolean op) {
        CraftPlayer player = new CraftPlayer(this, name, new Location(world, 0, 64, 0));
        player.setOp(op);
        players.put(name.toLowerCase(), player);
        knownNames.put(player.getUniqueId(), name);
        print(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Runs a command line (without the slash) as the sender. */
    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" ");
        Command command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            // Calls the plugin's onCommand straight away, whereas CraftBukkit goes through the
            // command's executor, which first checks the permission given in plugin.yml and, where
            // onCommand returns false, sends the usage message; neither happens here.
            plugin.onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "' in plugin " + plugin.getName(), e);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
    }

    /** The completions for the last word of a command line; a trailing space starts a new, empty word. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.stripLeading().split(" ", -1);
        Command command = commands.get(parts[0].toLowerCase());
        // A line with no space yet gives no completions here, whereas CraftBukkit then completes
        // the names of the commands that the sender may use.
        if (command == null || parts.length < 2) {
            return new ArrayList<>();
        }
        List<String> options = plugin.onTabComplete(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return options == null ? new ArrayList<>() : options;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public CraftWorld getWorld() {
        return world;
    }

    public Recipe getRecipe(NamespacedKey key) {
        return recipes.get(key);
    }

    public void tick() {
        scheduler.tick();
    }

    @Override
    public String getName() {
        return "CraftBukkit";
    }

    @Override
    public String getVersion() {
        return "stand-in (MC: 1.19)";
    }

    @Override
    public boolean getOnlineMode() {
        // Always false, whereas CraftBukkit reports the server's online-mode setting.
        return false;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public SimplePluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CraftScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Collection<CraftPlayer> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    /** The player with that name, or else the first whose name starts with it. */
    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) {
            return exact;
        }
        // Takes the first match in join order, whereas Bukkit picks the online player whose name
        // is closest in length to the given prefix.
        return players.values().stream().filter(p -> p.getName().toLowerCase().startsWith(name.toLowerCase())).findFirst().orElse(null);
    }

    @Override
    public CraftPlayer getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (CraftPlayer player : players.values()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return new OfflinePlayer() {
            @Override
            public UUID getUniqueId() {
                return id;
            }

            @Override
            public String getName() {
                return knownNames.get(id);
            }
        };
    }

    @Override
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    /** Registers the recipe under its key; false where that key is taken already. */
    @Override
    public boolean addRecipe(Recipe recipe) {
        return recipes.putIfAbsent(((Keyed) recipe).getKey(), recipe) == null;
    }

    @Override
    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    /** The console: an op with every permission. */
    private final class ConsoleCommandSender implements CommandSender {
        @Override
        public void sendMessage(String message) {
            print(ChatColor.stripColor(message));
        }

        @Override
        public void sendMessage(String... messages) {
            Arrays.stream(messages).forEach(this::sendMessage);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean isPermissionSet(String name) {
            return false;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    }
}
