/* Part of the stand-in for the Minecraft server (CraftBukkit v1_19_R1), written from the calls of XPStorage. */
package org.bukkit.craftbukkit.v1_19_R1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_19_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_19_R1.entity.CraftItem;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

/** A world of blocks (air where none is set) and entities. */
public class CraftWorld implements World {
    private final String name;
    private final Map<String, Material> blocks = new TreeMap<>();
    private final List<CraftEntity> entities = new ArrayList<>();

    public CraftWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new CraftBlock(this, x, y, z);
    }

    Material getType(int x, int y, int z) {
        return blocks.getOrDefault(x + " " + y + " " + z, Material.AIR);
    }

    public void setType(Block block, Material type) {
        Location at = block.getLocation();
        String key = at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ();
        if (type == Material.AIR) {
            blocks.remove(key);
        } else {
            blocks.put(key, type);
        }
    }

    public Map<String, Material> getBlocks() {
        return blocks;
    }

    public <T extends CraftEntity> T addEntity(T entity) {
        entities.add(entity);
        return entity;
    }

    /** The entities that are still in the world. */
    public List<CraftEntity> getEntities() {
        entities.removeIf(CraftEntity::isRemoved);
        return new ArrayList<>(entities);
    }

    @Override
    public Collection<Entity> getNearbyEntities(BoundingBox box, Predicate<Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (CraftEntity entity : getEntities()) {
            Location at = entity.getLocation();
            // Only the entity's position point must lie in the box here, where CraftBukkit takes
            // each entity whose bounding box meets it.
            if (box.contains(at.getX(), at.getY(), at.getZ()) && (filter == null || filter.test(entity))) {
                found.add(entity);
            }
        }
        return found;
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        return addEntity(new CraftItem(location, item));
    }
}
