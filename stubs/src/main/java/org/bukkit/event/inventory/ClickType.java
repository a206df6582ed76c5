/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, SHIFT_LEFT, RIGHT, MIDDLE, DROP;

    public boolean isShiftClick() {
        return this == SHIFT_LEFT;
    }
}
