/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataHolder;

public interface Entity extends CommandSender, PersistentDataHolder {
    UUID getUniqueId();

    Location getLocation();

    World getWorld();

    void remove();
}
