/* Part of the stand-in for the Minecraft server (CraftBukkit v1_19_R1), written from the calls of XPStorage. */
package net.minecraft.world.item;

import org.bukkit.Material;

/** The server's items by their obfuscated names. */
public final class Items {
    /** The player head. */
    public static final Item sk = new Item(Material.PLAYER_HEAD);

    private Items() {
    }
}
