/* Part of the stand-in for the Minecraft server (CraftBukkit v1_19_R1), written from the calls of XPStorage. */
package org.bukkit.craftbukkit.v1_19_R1.inventory;

import org.bukkit.inventory.ItemStack;

/** Converts between the server's item stacks and the API's. */
public final class CraftItemStack {
    private CraftItemStack() {
    }

    public static ItemStack asBukkitCopy(net.minecraft.world.item.ItemStack original) {
        return original.bukkit.clone();
    }

    public static net.minecraft.world.item.ItemStack asNMSCopy(ItemStack original) {
        // A null stack throws here; CraftBukkit gives the empty stack.
        return new net.minecraft.world.item.ItemStack(original.clone());
    }
}
