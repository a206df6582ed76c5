package net.zalrelia.xpstorage.inventory.util;

import net.zalrelia.xpstorage.block.AdvancedBlockInstance;
import net.zalrelia.xpstorage.inventory.AdvancedInventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

/**
 * The chat interruption object is used to process chat messages that contain
 * information that a player wants to submit to the inventory.
 */
public class InventoryChatInterruption
{
    private final AdvancedBlockInstance block;
    private final AdvancedInventory inventory;
    private final IInventoryChatInterruptionAction action;

    /**
     * Closes the inventory of the causer so that the next chat message can be handled.
     * @param causer The player who interrupted the chat.
     * @param block The block the interrupted inventory belongs to.
     * @param interruptedInventory The interrupted inventory.
     * @param action What will be done when a chat message by the player arrives.
     */
    public InventoryChatInterruption(HumanEntity causer, AdvancedBlockInstance block,
                                     AdvancedInventory interruptedInventory, IInventoryChatInterruptionAction action)
    {
        this.block = block;
        this.inventory = interruptedInventory;
        this.action = action;
        // The inventory is closed in the constructor, so creating this object is enough to start
        // the interruption.
        causer.closeInventory();
    }

    /**
     * When the action reports failure, nothing is reopened and the player stays outside the
     * inventory.
     */
    public void handleInterruption(String message, Player chatPlayer)
    {
        boolean success = action.onChatInterrupt(message, chatPlayer, block);
        if(success)
        {
            // The inventory is reopened for the chatting player and then rebuilt, so its slots
            // reflect what the action changed.
            inventory.open(chatPlayer);
            inventory.rebuildSlots();
        }
    }
}
