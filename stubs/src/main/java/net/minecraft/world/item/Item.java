/* Part of the stand-in for the Minecraft server (CraftBukkit v1_19_R1), written from the calls of XPStorage. */
package net.minecraft.world.item;

import org.bukkit.Material;

/** The server's kind of item. */
public class Item {
    final Material material;

    public Item(Material material) {
        this.material = material;
    }
}
