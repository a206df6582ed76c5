/* Part of the stand-in for the Minecraft server (CraftBukkit v1_19_R1), written from the calls of XPStorage. */
package net.minecraft.world.item;

import net.minecraft.nbt.NBTTagCompound;

/** The server's item stack; it carries the API stack that stands for it. */
public final class ItemStack {
    public final org.bukkit.inventory.ItemStack bukkit;
    private NBTTagCompound tag;

    public ItemStack(Item item) {
        this(new org.bukkit.inventory.ItemStack(item.material));
    }

    public ItemStack(org.bukkit.inventory.ItemStack bukkit) {
        this.bukkit = bukkit;
    }

    /** Sets the stack's tag. */
    public void c(NBTTagCompound tag) {
        // The tag never reaches the API stack here, unlike the server's.
        this.tag = tag;
    }
}
