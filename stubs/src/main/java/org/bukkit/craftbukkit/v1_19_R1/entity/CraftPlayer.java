/* Part of the stand-in for the Minecraft server (CraftBukkit v1_19_R1), written from the calls of XPStorage. */
package org.bukkit.craftbukkit.v1_19_R1.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.craftbukkit.v1_19_R1.CraftServer;
import org.bukkit.craftbukkit.v1_19_R1.inventory.CraftInventoryPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

/**
 * An online player. Messages go to the server's output as "[Name] text". Experience follows the vanilla rules: a
 * level, and the points gathered towards the next one.
 */
public class CraftPlayer extends CraftEntity implements Player {
    private final CraftServer server;
    private final String name;
    private final CraftInventoryPlayer inventory = new CraftInventoryPlayer();
    private InventoryView view;
    private ItemStack cursor;
    private int level;
    private int points;

    public CraftPlayer(CraftServer server, String name, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
        this.server = server;
        this.name = name;
        this.view = new InventoryView(null, inventory, this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent... components) {
                CraftPlayer.this.sendMessage(BaseComponent.toPlainText(components));
            }
        };
    }

    @Override
    public void openBook(ItemStack book) {
        BookMeta meta = (BookMeta) book.getItemMeta();
        sendMessage("(book) " + meta.getTitle() + " by " + meta.getAuthor());
        int number = 1;
        for (BaseComponent[] page : meta.spigot().getPages()) {
            sendMessage("(page " + number++ + ") " + BaseComponent.toPlainText(page));
        }
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    @Override
    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
    }

    @Override
    public CraftInventoryPlayer getInventory() {
        return inventory;
    }

    public InventoryView getOpenInventory() {
        return view;
    }

    /** Closes the open window first; the open event may refuse the new one. */
    @Override
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        InventoryView newView = new InventoryView(top, inventory, this);
        InventoryOpenEvent event = new InventoryOpenEvent(newView);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return null;
        }
        view = newView;
        top.getViewers().add(this);
        return view;
    }

    /** Closes the open window, if any; the cursor goes back into the inventory, or is dropped. */
    @Override
    public void closeInventory() {
        if (view.getTopInventory() != null) {
            server.getPluginManager().callEvent(new InventoryCloseEvent(view));
            view.getTopInventory().getViewers().remove(this);
            view = new InventoryView(null, inventory, this);
        }
        if (cursor != null) {
            inventory.addItem(cursor).values().forEach(rest -> getWorld().dropItem(getLocation(), rest));
            cursor = null;
        }
    }

    @Override
    public ItemStack getItemOnCursor() {
        return cursor;
    }

    @Override
    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }

    @Override
    public int getLevel() {
        return level;
    }

    /** Sets the level, keeping how far the bar is filled. */
    public void setLevel(int level) {
        float progress = getExp();
        this.level = level;
        points = (int) (progress * getExpToLevel());
    }

    /** How far the bar is filled: the float nearest to points / needed whose product with needed gives the points back. */
    @Override
    public float getExp() {
        float progress = (float) points / getExpToLevel();
        return (int) (progress * getExpToLevel()) < points ? Math.nextUp(progress) : progress;
    }

    @Override
    public int getExpToLevel() {
        return neededForNextLevel(level);
    }

    /** Adds the points (or takes them, where negative) and works out the level and bar anew. */
    @Override
    public void giveExp(int amount) {
        long total = Math.max(0, getTotalExperience() + amount);
        level = 0;
        while (total >= neededForNextLevel(level)) {
            total -= neededForNextLevel(level++);
        }
        points = (int) total;
    }

    /** All the points that the level and bar stand for. */
    public long getTotalExperience() {
        long total = points;
        for (int l = 0; l < level; l++) {
            total += neededForNextLevel(l);
        }
        return total;
    }

    private static int neededForNextLevel(int level) {
        return level <= 15 ? 2 * level + 7 : level <= 30 ? 5 * level - 38 : 9 * level - 158;
    }
}
