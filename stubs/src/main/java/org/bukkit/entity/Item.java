/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/** An item that lies on the ground. */
public interface Item extends Entity {
    ItemStack getItemStack();
}
