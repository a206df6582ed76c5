/* Part of the stand-in for the Minecraft server (CraftBukkit v1_19_R1), written from the calls of XPStorage. */
package org.bukkit.craftbukkit.v1_19_R1.entity;

import java.util.UUID;

import net.minecraft.world.entity.projectile.EntityProjectileThrowable;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_19_R1.inventory.CraftItemStack;
import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.inventory.ItemStack;

public class CraftThrownExpBottle extends CraftEntity implements ThrownExpBottle {
    private final EntityProjectileThrowable handle;

    public CraftThrownExpBottle(Location location, ItemStack item) {
        super(UUID.randomUUID(), location);
        handle = new EntityProjectileThrowable(CraftItemStack.asNMSCopy(item));
    }

    public EntityProjectileThrowable getHandle() {
        return handle;
    }
}
