/* Part of the stand-in for the Minecraft server (CraftBukkit v1_19_R1), written from the calls of XPStorage. */
package net.minecraft.world;

/** The server's container of item slots. */
public interface IInventory {
    /** The number of slots. */
    int b();
}
