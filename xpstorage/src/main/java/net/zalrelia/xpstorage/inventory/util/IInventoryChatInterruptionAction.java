package net.zalrelia.xpstorage.inventory.util;

import net.zalrelia.xpstorage.block.AdvancedBlockInstance;

import org.bukkit.entity.Player;

/**
 * A chat action that is used by the on click actions
 * in an {@link net.zalrelia.xpstorage.inventory.AdvancedInventory}.
 */
public interface IInventoryChatInterruptionAction
{
    /**
     * Returning true reopens the interrupted inventory. Returning false leaves it closed.
     */
    boolean onChatInterrupt(String message, Player player, AdvancedBlockInstance blockInstance);
}
