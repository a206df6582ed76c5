/* Part of the stand-in for the Minecraft server (CraftBukkit v1_19_R1), written from the calls of XPStorage. */
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

/** The server's thrown projectile that shows an item. */
public class EntityProjectileThrowable {
    private final ItemStack item;

    public EntityProjectileThrowable(ItemStack item) {
        this.item = item;
    }

    /** The item that the projectile was thrown as. */
    public ItemStack h() {
        return item;
    }
}
