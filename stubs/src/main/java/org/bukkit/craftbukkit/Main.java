/* Part of the stand-in for the Minecraft server (Spigot 1.19): its start, and the console that every job runs from. */
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_19_R1.CraftServer;
import org.bukkit.craftbukkit.v1_19_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_19_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_19_R1.entity.CraftExperienceOrb;
import org.bukkit.craftbukkit.v1_19_R1.entity.CraftItem;
import org.bukkit.craftbukkit.v1_19_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R1.entity.CraftThrownExpBottle;
import org.bukkit.craftbukkit.v1_19_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_19_R1.inventory.CraftInventoryCrafting;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ExpBottleEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Starts the server with a plugin and reads console lines from standard input, one to a line. After each line, and
 * every 50 ms while none comes, the server runs a tick. At the end of the input it stops.
 */
public final class Main {
    private final File root;
    private final File pluginFile;
    private final CraftServer server;
    private final Random random = new Random();

    public Main(File root, File pluginFile, Consumer<String> out) throws IOException, ReflectiveOperationException {
        this.root = root;
        this.pluginFile = pluginFile;
        this.server = new CraftServer(root, out);
        server.loadPlugin(pluginFile);
        server.enablePlugin();
    }

    /**
     * Takes the plugin jar as its only argument, unlike CraftBukkit's Main, which parses server
     * options and starts the dedicated server.
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar server.jar <plugin jar>");
            System.exit(2);
        }
        Main main = new Main(new File("."), new File(args[0]), System.out::println);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // the end of the input
            }
            lines.add("stop");
        }, "console reader");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            try {
                if (line != null && !main.execute(line)) {
                    break;
                }
            } catch (RuntimeException e) {
                main.server.print("Cannot run \"" + line + "\": " + e);
            }
            main.server.tick();
        }
        System.exit(0);
    }

    public CraftServer getServer() {
        return server;
    }

    /** Runs one console line; false once the server stops. */
    public boolean execute(String line) throws IOException, ReflectiveOperationException {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) {
            return true;
        }
        switch (words[0]) {
            case "stop" -> {
                server.disablePlugin();
                return false;
            }
            case "restart" -> {
                server.disablePlugin();
                server.loadPlugin(pluginFile);
                server.enablePlugin();
            }
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    server.tick();
                }
            }
            case "join" -> server.join(words[1], words.length > 2 && words[2].equals("op"));
            case "give" -> give(player(words[1]), words);
            case "look" -> look(words[1]);
            case "orb" -> server.getWorld().addEntity(new CraftExperienceOrb(location(words, 1), Integer.parseInt(words[4])));
            case "explode" -> explode(block(words, 1));
            case "burn" -> burn(block(words, 1));
            case "hopper" -> hopper(block(words, 1));
            default -> {
                CraftPlayer player = server.getPlayerExact(words[0]);
                if (player != null && words.length > 1) {
                    playerAction(player, words[1], words, line.stripLeading().split("\\s+", 3));
                } else {
                    server.dispatchCommand(server.getConsoleSender(), line.trim());
                }
            }
        }
        return true;
    }

    private void playerAction(CraftPlayer player, String action, String[] words, String[] rest) {
        switch (action) {
            case "cmd" -> server.dispatchCommand(player, rest[2].replaceFirst("^/", ""));
            case "tab" -> server.print("[" + player.getName() + "] (tab) " + String.join(", ",
                    server.tabComplete(player, line(rest).replaceFirst("^/", ""))));
            case "level" -> player.setLevel(Integer.parseInt(words[2]));
            case "perm" -> player.setPermission(words[2], Boolean.parseBoolean(words[3]));
            case "hold" -> player.getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
            case "place" -> place(player, block(words, 2));
            case "use" -> server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK,
                    player.getInventory().getItemInMainHand(), block(words, 2), BlockFace.UP));
            case "click" -> click(player, words[2], words.length > 3 ? words[3] : "left");
            case "close" -> player.closeInventory();
            case "chat" -> chat(player, line(rest));
            case "break" -> breakBlock(player, block(words, 2));
            case "pickup" -> pickup(player);
            case "craft" -> craft(player, NamespacedKey.fromString(words[2]));
            case "throw" -> throwBottle(player);
            default -> server.print("Unknown console line. Player actions: cmd tab level perm hold place use click close chat break pickup craft throw");
        }
    }

    private static String line(String[] rest) {
        return rest.length > 2 ? rest[2] : "";
    }

    private CraftPlayer player(String name) {
        CraftPlayer player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name + " is online");
        }
        return player;
    }

    private Location location(String[] words, int from) {
        return new Location(server.getWorld(), Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]),
                Double.parseDouble(words[from + 2]));
    }

    private Block block(String[] words, int from) {
        return server.getWorld().getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]),
                Integer.parseInt(words[from + 2]));
    }

    private void give(CraftPlayer player, String[] words) {
        Material material = Material.valueOf(words[2].toUpperCase());
        int amount = words.length > 3 ? Integer.parseInt(words[3]) : 1;
        player.getInventory().addItem(new ItemStack(material, amount)).values()
                .forEach(rest -> server.print("No room for " + rest.getAmount() + " " + material));
    }

    /** Sets the block first, as the server does; a cancelled place takes it back. */
    private void place(CraftPlayer player, Block block) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand == null || block.getType() != Material.AIR) {
            server.print("Nothing placed: the hand is empty or the place is taken");
            return;
        }
        CraftWorld world = server.getWorld();
        world.setType(block, hand.getType());
        BlockPlaceEvent event = new BlockPlaceEvent(block, hand.clone(), player);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            world.setType(block, Material.AIR);
            server.print("The placing was cancelled");
        } else {
            hand.setAmount(hand.getAmount() - 1);
        }
    }

    /** An uncancelled click swaps the cursor and the slot. */
    private void click(CraftPlayer player, String slotName, String clickName) {
        InventoryView view = player.getOpenInventory();
        boolean own = slotName.startsWith("inv:");
        Inventory clicked = own ? view.getBottomInventory() : view.getTopInventory();
        if (clicked == null) {
            server.print("No window is open");
            return;
        }
        int slot = Integer.parseInt(own ? slotName.substring(4) : slotName);
        ClickType click = clickName.equals("shift") ? ClickType.SHIFT_LEFT : ClickType.valueOf(clickName.toUpperCase());
        InventoryClickEvent event = new InventoryClickEvent(view, clicked, slot, click);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            // Every click type, shift included, swaps cursor and slot here; on the server a
            // shift-click moves the stack into the other inventory instead.
            ItemStack before = clicked.getItem(slot);
            clicked.setItem(slot, view.getCursor());
            view.setCursor(before == null ? null : before.clone());
        }
    }

    private void chat(CraftPlayer player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            server.print("<" + player.getName() + "> " + message);
        }
    }

    private void breakBlock(CraftPlayer player, Block block) {
        if (block.getType() == Material.AIR) {
            server.print("There is no block there");
            return;
        }
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            server.print("The breaking was cancelled");
            return;
        }
        if (event.isDropItems()) {
            // Drops one item of the block's own material; the server goes by loot tables, so
            // stone, for one, drops cobblestone.
            server.getWorld().dropItem(block.getLocation(), new ItemStack(block.getType()));
        }
        server.getWorld().setType(block, Material.AIR);
    }

    private void pickup(CraftPlayer player) {
        for (CraftEntity entity : server.getWorld().getEntities()) {
            // Collects every item entity in the world, however far away; on the server a player
            // picks up only items within reach.
            if (entity instanceof CraftItem item) {
                entity.remove();
                player.getInventory().addItem(item.getItemStack()).values()
                        .forEach(rest -> server.getWorld().dropItem(entity.getLocation(), rest));
            }
        }
    }

    /** Crafts a registered recipe in a crafting grid: the result goes into the inventory unless the event is cancelled. */
    private void craft(CraftPlayer player, NamespacedKey key) {
        Recipe recipe = server.getRecipe(key);
        if (recipe == null) {
            server.print("No recipe " + key + " is registered");
            return;
        }
        CraftInventoryCrafting grid = new CraftInventoryCrafting();
        grid.setResult(recipe.getResult());
        grid.getViewers().add(player);
        CraftItemEvent event = new CraftItemEvent(recipe, new InventoryView(grid, player.getInventory(), player));
        server.getPluginManager().callEvent(event);
        if (event.isCancelled() || grid.getResult() == null) {
            server.print(player.getName() + " could not craft " + key);
        } else {
            player.getInventory().addItem(grid.getResult());
            server.print(player.getName() + " crafted " + describe(grid.getResult()));
        }
    }

    /** Throws the held experience bottle; the thrower gains the experience that the bottle gives. */
    private void throwBottle(CraftPlayer player) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand == null || hand.getType() != Material.EXPERIENCE_BOTTLE) {
            server.print(player.getName() + " holds no experience bottle");
            return;
        }
        ItemStack thrown = hand.clone();
        thrown.setAmount(1);
        CraftThrownExpBottle bottle = new CraftThrownExpBottle(player.getLocation(), thrown);
        ProjectileLaunchEvent launch = new ProjectileLaunchEvent(bottle);
        server.getPluginManager().callEvent(launch);
        if (launch.isCancelled()) {
            return;
        }
        hand.setAmount(hand.getAmount() - 1);
        ExpBottleEvent event = new ExpBottleEvent(bottle, 3 + random.nextInt(5) + random.nextInt(5));
        server.getPluginManager().callEvent(event);
        // The experience goes straight to the thrower; on the server the bottle breaks where it
        // lands and drops orbs there.
        player.giveExp(event.getExperience());
        server.print("The bottle gives " + player.getName() + " " + event.getExperience() + " experience");
    }

    /** Destroys the blocks around the place that the explosion event leaves in its list. */
    private void explode(Block center) {
        List<Block> blocks = new ArrayList<>();
        Location at = center.getLocation();
        // Takes every non-air block in the 3×3×3 cube around the center; a server explosion traces
        // rays and weighs blast resistance.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    Block block = server.getWorld().getBlockAt(at.getBlockX() + dx, at.getBlockY() + dy, at.getBlockZ() + dz);
                    if (block.getType() != Material.AIR) {
                        blocks.add(block);
                    }
                }
            }
        }
        EntityExplodeEvent event = new EntityExplodeEvent(blocks);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            for (Block block : event.blockList()) {
                server.print("The explosion destroys " + block.getType() + " at " + block.getLocation());
                server.getWorld().setType(block, Material.AIR);
            }
        }
    }

    private void burn(Block block) {
        BlockBurnEvent event = new BlockBurnEvent(block);
        server.getPluginManager().callEvent(event);
        // Any block that is not air burns, stone included; the server fires this event only for
        // flammable blocks that fire consumes.
        if (event.isCancelled() || block.getType() == Material.AIR) {
            server.print("Nothing burns at " + block.getLocation());
        } else {
            server.print(block.getType() + " burns away at " + block.getLocation());
            server.getWorld().setType(block, Material.AIR);
        }
    }

    /** A hopper below the block tries to pull from the block's inventory. */
    private void hopper(Block block) {
        Location at = block.getLocation();
        Inventory source = new CraftInventory(27, block.getType().name(), at);
        Inventory hopper = new CraftInventory(5, "Hopper", new Location(at.getWorld(), at.getX(), at.getY() - 1, at.getZ()));
        InventoryMoveItemEvent event = new InventoryMoveItemEvent(source, hopper);
        server.getPluginManager().callEvent(event);
        // No item moves either way; only the outcome of the event is printed.
        server.print(event.isCancelled() ? "The hopper may not pull from " + at : "The hopper pulls from " + at);
    }

    private void look(String name) {
        if (name.equals("world")) {
            for (Map.Entry<String, Material> block : server.getWorld().getBlocks().entrySet()) {
                server.print("block " + block.getKey() + ": " + block.getValue());
            }
            for (CraftEntity entity : server.getWorld().getEntities()) {
                Location at = entity.getLocation();
                String where = " at " + at.getX() + " " + at.getY() + " " + at.getZ();
                if (entity instanceof CraftItem item) {
                    server.print("item" + where + ": " + describe(item.getItemStack()));
                } else if (entity instanceof CraftExperienceOrb orb) {
                    server.print("orb" + where + ": " + orb.getExperience() + " experience");
                }
            }
            return;
        }
        CraftPlayer player = player(name);
        server.print(player.getName() + ": level " + player.getLevel() + ", " + Math.round(player.getExp() * player.getExpToLevel())
                + "/" + player.getExpToLevel() + " towards the next, " + player.getTotalExperience() + " experience in all");
        printSlots("inventory", player.getInventory());
        server.print("  cursor: " + describe(player.getItemOnCursor()));
        CraftInventory top = (CraftInventory) player.getOpenInventory().getTopInventory();
        if (top != null) {
            printSlots("window \"" + ChatColor.stripColor(top.getTitle()) + "\"", top);
        }
    }

    private void printSlots(String caption, CraftInventory inventory) {
        server.print("  " + caption + ":");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                server.print("    " + slot + ": " + describe(inventory.getItem(slot)));
            }
        }
    }

    /** Material, amount, name and lore. */
    private static String describe(ItemStack stack) {
        if (stack == null) {
            return "empty";
        }
        StringBuilder text = new StringBuilder(stack.getType() + " x" + stack.getAmount());
        if (stack.hasItemMeta()) {
            ItemMeta meta = stack.getItemMeta();
            if (!meta.getDisplayName().isEmpty()) {
                text.append(" \"").append(ChatColor.stripColor(meta.getDisplayName())).append('"');
            }
            if (meta.getLore() != null) {
                meta.getLore().forEach(line -> text.append(" | ").append(ChatColor.stripColor(line)));
            }
        }
        return text.toString();
    }
}
