/* Part of the stand-in for the Minecraft server (CraftBukkit v1_19_R1), written from the calls of XPStorage. */
package org.bukkit.craftbukkit.v1_19_R1.inventory;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;

/** A crafting table's grid; slot 0 holds the result. */
public class CraftInventoryCrafting extends CraftInventory implements CraftingInventory {
    public CraftInventoryCrafting() {
        super(InventoryType.WORKBENCH.getDefaultSize(), "Crafting", null);
    }

    @Override
    public ItemStack getResult() {
        return getItem(0);
    }

    @Override
    public void setResult(ItemStack result) {
        setItem(0, result);
    }
}
