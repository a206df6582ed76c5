/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

public class Location implements ConfigurationSerializable {
    /**
     * There is no yaw or pitch, unlike Bukkit's Location, so equals, serialize and deserialize
     * leave them out.
     */
    private final World world;
    private final double x;
    private final double y;
    private final double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Location other && Objects.equals(world, other.world) && x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z);
    }

    @Override
    public String toString() {
        return (world == null ? "?" : world.getName()) + " " + x + " " + y + " " + z;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> values = new LinkedHashMap<>();
        if (world != null) {
            values.put("world", world.getName());
        }
        values.put("x", x);
        values.put("y", y);
        values.put("z", z);
        return values;
    }

    public static Location deserialize(Map<String, Object> values) {
        // A world name that no loaded world has gives a null world here; Bukkit throws
        // IllegalArgumentException instead.
        World world = values.containsKey("world") ? Bukkit.getWorld((String) values.get("world")) : null;
        return new Location(world, ((Number) values.get("x")).doubleValue(), ((Number) values.get("y")).doubleValue(),
                ((Number) values.get("z")).doubleValue());
    }
}
