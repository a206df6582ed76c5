/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.HumanEntity;

public interface Inventory {
    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    int firstEmpty();

    /** Adds the stacks, filling similar stacks first; returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    List<HumanEntity> getViewers();

    Location getLocation();
}
