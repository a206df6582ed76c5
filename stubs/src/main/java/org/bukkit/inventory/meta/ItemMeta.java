/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.persistence.PersistentDataHolder;

public interface ItemMeta extends PersistentDataHolder, Cloneable {
    String getDisplayName();

    void setDisplayName(String name);

    /** A copy of the lore, or null where there is none. */
    List<String> getLore();

    void setLore(List<String> lore);

    ItemMeta clone();
}
