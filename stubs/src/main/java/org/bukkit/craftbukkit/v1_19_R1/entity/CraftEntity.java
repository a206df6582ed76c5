/* Part of the stand-in for the Minecraft server (CraftBukkit v1_19_R1), written from the calls of XPStorage. */
package org.bukkit.craftbukkit.v1_19_R1.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_19_R1.persistence.CraftPersistentDataContainer;
import org.bukkit.entity.Entity;
import org.bukkit.persistence.PersistentDataContainer;

/** An entity in a world. Permissions: an op has every node that is not set; a set node has its value. */
public abstract class CraftEntity implements Entity {
    private final UUID id;
    private final Location location;
    private final PersistentDataContainer container = new CraftPersistentDataContainer();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean op;
    private boolean removed;

    protected CraftEntity(UUID id, Location location) {
        this.id = id;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public void remove() {
        // Only sets the flag that isRemoved reads; CraftBukkit also takes the entity out of its
        // world.
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    @Override
    public void sendMessage(String message) {
    }

    @Override
    public void sendMessage(String... messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public String getName() {
        return getClass().getSimpleName().replace("Craft", "");
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean isPermissionSet(String name) {
        return permissions.containsKey(name.toLowerCase());
    }

    @Override
    public boolean hasPermission(String name) {
        return permissions.getOrDefault(name.toLowerCase(), op);
    }

    public void setPermission(String name, boolean value) {
        permissions.put(name.toLowerCase(), value);
    }
}
