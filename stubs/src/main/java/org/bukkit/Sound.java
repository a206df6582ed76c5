/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit;

public enum Sound {
    BLOCK_BREWING_STAND_BREW, ENTITY_EXPERIENCE_ORB_PICKUP, UI_BUTTON_CLICK
}
