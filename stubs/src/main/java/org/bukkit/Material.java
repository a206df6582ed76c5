/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit;

public enum Material {
    AIR, BARREL, BLACK_STAINED_GLASS_PANE, BOOK, DIAMOND, DROPPER, EXPERIENCE_BOTTLE, GLASS_BOTTLE,
    GOLD_INGOT, GRAY_STAINED_GLASS_PANE, GREEN_WOOL, HOPPER, IRON_INGOT, PLAYER_HEAD, RED_WOOL, STONE, WRITTEN_BOOK;

    public int getMaxStackSize() {
        return this == WRITTEN_BOOK ? 16 : 64;
    }
}
