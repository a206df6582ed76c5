/* Part of the stand-in for the Minecraft server (CraftBukkit v1_19_R1), written from the calls of XPStorage. */
package org.bukkit.craftbukkit.v1_19_R1.inventory;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A player's own slots; the first nine are the hotbar. */
public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {
    private int heldItemSlot;

    public CraftInventoryPlayer() {
        super(InventoryType.PLAYER.getDefaultSize(), "Inventory", null);
    }

    @Override
    public ItemStack getItemInMainHand() {
        return getItem(heldItemSlot);
    }

    @Override
    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        }
        heldItemSlot = slot;
    }
}
