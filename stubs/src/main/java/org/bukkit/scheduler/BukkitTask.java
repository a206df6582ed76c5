/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit.scheduler;

/** A task that the scheduler runs. */
public interface BukkitTask {
}
