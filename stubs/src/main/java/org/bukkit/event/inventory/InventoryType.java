/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit.event.inventory;

public enum InventoryType {
    /**
     * Spigot gives PLAYER a default size of 41.
     */
    CHEST(27), PLAYER(36), WORKBENCH(10);

    private final int size;

    InventoryType(int size) {
        this.size = size;
    }

    public int getDefaultSize() {
        return size;
    }
}
