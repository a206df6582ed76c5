/* Part of the stand-in for the Minecraft server (CraftBukkit v1_19_R1), written from the calls of XPStorage. */
package org.bukkit.craftbukkit.v1_19_R1.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.world.IInventory;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Slots of items. Setting a slot stores a copy; getting one gives the stored stack itself, so that changing it
 * changes the slot, and a stack whose amount falls to 0 is gone.
 */
public class CraftInventory implements Inventory {
    private final ItemStack[] items;
    private final String title;
    private final Location location;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public CraftInventory(int size, String title, Location location) {
        this.items = new ItemStack[size];
        this.title = title;
        this.location = location;
    }

    public IInventory getInventory() {
        // Only the slot count is answered here, where CraftBukkit gives the server container that
        // backs the inventory.
        return () -> items.length;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        ItemStack item = items[index];
        return item == null || item.getAmount() <= 0 ? null : item;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item.clone();
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) {
            if (getItem(i) == null) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int index = 0; index < stacks.length; index++) {
            ItemStack stack = stacks[index];
            int remaining = stack.getAmount();
            for (int i = 0; i < items.length && remaining > 0; i++) {
                ItemStack slot = getItem(i);
                if (slot != null && slot.isSimilar(stack) && slot.getAmount() < slot.getMaxStackSize()) {
                    int moved = Math.min(remaining, slot.getMaxStackSize() - slot.getAmount());
                    slot.setAmount(slot.getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int i = firstEmpty(); i >= 0 && remaining > 0; i = firstEmpty()) {
                ItemStack part = stack.clone();
                part.setAmount(Math.min(remaining, stack.getMaxStackSize()));
                setItem(i, part);
                remaining -= part.getAmount();
            }
            if (remaining > 0) {
                ItemStack rest = stack.clone();
                rest.setAmount(remaining);
                leftover.put(index, rest);
            }
        }
        return leftover;
    }

    @Override
    public List<HumanEntity> getViewers() {
        return viewers;
    }

    @Override
    public Location getLocation() {
        return location;
    }
}
