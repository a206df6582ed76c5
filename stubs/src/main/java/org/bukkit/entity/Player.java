/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.inventory.ItemStack;

public interface Player extends HumanEntity, OfflinePlayer {
    int getLevel();

    float getExp();

    int getExpToLevel();

    void giveExp(int amount);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch);

    void openBook(ItemStack book);

    Spigot spigot();

    /** Spigot's additions to the player. */
    abstract class Spigot {
        public abstract void sendMessage(BaseComponent... components);
    }
}
