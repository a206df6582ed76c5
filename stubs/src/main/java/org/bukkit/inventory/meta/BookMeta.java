/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit.inventory.meta;

import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;

public interface BookMeta extends ItemMeta {
    String getTitle();

    boolean setTitle(String title);

    String getAuthor();

    void setAuthor(String author);

    Spigot spigot();

    /** Spigot's additions: pages made of chat components. */
    abstract class Spigot {
        public abstract List<BaseComponent[]> getPages();

        public abstract void setPages(BaseComponent[]... pages);
    }
}
