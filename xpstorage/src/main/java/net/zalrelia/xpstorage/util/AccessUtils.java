/*
 * Reassigns a block's owner through chat. The player is prompted, their next chat message is
 * captured along with the block and inventory, and a confirmation menu guards the change.
 */
package net.zalrelia.xpstorage.util;

import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.XPStorage;
import net.zalrelia.xpstorage.block.AdvancedBlockInstance;
import net.zalrelia.xpstorage.inventory.AdvancedInventory;
import net.zalrelia.xpstorage.inventory.AreYouSureInventory;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class AccessUtils {

    public static void changeOwner(AdvancedInventory causedInventory, Player causedPlayer, AdvancedBlockInstance block) {
        causedPlayer.sendMessage(Translations.ACCESS_ENTER_PLAYER_NAME.withColor(ChatColor.BLUE));
        XPStorage.INSTANCE.addInventoryChatInterruption(causedPlayer, block, causedInventory, (message, chatPlayer, blockInstance) -> {
            // Only an online player matched from the message can become owner; otherwise an
            // unknown-player message is sent.
            Player newOwner = Bukkit.getPlayer(message);
            if(newOwner != null){
                // Confirming sets the owner, reports the new name in gold, and closes the menu.
                // The menu's parent is the inventory the change started from.
                new AreYouSureInventory(chatPlayer, Translations.ARE_YOU_SURE.toString(), () -> {
                    blockInstance.setOwner(newOwner);
                    chatPlayer.sendMessage(Translations.ACCESS_CHANGE_OWNER_SUCCESS.getFormatted("PlayerName", "&6" + newOwner.getName() + "&f"));
                    chatPlayer.closeInventory();
                    return false;
                }, () -> {
                    return true;
                }).setParent(causedInventory).open(chatPlayer);
            }else{
                chatPlayer.sendMessage(Translations.UNKNOWN_PLAYER.withColor(ChatColor.RED));
            }

            return false;
        });
    }
}
