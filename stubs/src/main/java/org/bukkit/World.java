/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit;

import java.util.Collection;
import java.util.function.Predicate;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

public interface World {
    String getName();

    Collection<Entity> getNearbyEntities(BoundingBox box, Predicate<Entity> filter);

    Item dropItem(Location location, ItemStack item);
}
