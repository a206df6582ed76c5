package net.zalrelia.xpstorage.inventory.util;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;

/**
 * A click action in an {@link net.zalrelia.xpstorage.inventory.AdvancedInventory}.
 * Holds the actions that should be executed when an item is clicked on.
 * Should not be directly called, only use
 * {@link net.zalrelia.xpstorage.inventory.AdvancedInventory#setItemWithAction(int, org.bukkit.inventory.ItemStack, IStackClick)}.
 */
public interface IStackClick
{
    /**
     * The clicked inventory and slot are passed in, so one action can serve several slots or
     * inventories.
     */
    void onStackClick(Inventory inventory, int clickedSlot, Player clickingPlayer,
                      ClickType clickType);
}
