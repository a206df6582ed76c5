/*
 * Builds the chest-style settings menu for an XP bottler block. When the opening player has the
 * block-settings permission for this block type, the menu also gets three more items: a
 * public/private toggle in slot 0, an access-rights editor in slot 1 and a change-owner action in
 * slot 18. The back item in slot 26 is always added. The permission is checked once, in the
 * constructor, so the set of items is fixed for the life of this inventory. Opening the menu at
 * all is gated separately through canOpenInventory.
 */
package net.zalrelia.xpstorage.inventory;

import net.zalrelia.xpstorage.Heads;
import net.zalrelia.xpstorage.ModBlockItem;
import net.zalrelia.xpstorage.Permissions;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.block.XPBottlerBlock;
import net.zalrelia.xpstorage.util.AccessRights;
import net.zalrelia.xpstorage.util.AccessUtils;
import net.zalrelia.xpstorage.util.ItemUtils;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

public class XPBottlerSettingsInventory extends AdvancedBlockInventory<XPBottlerBlock>
{

    public XPBottlerSettingsInventory(HumanEntity owner, XPBottlerBlock xpBottler)
    {
        // The title is the bottler's item name and the settings label joined by " - ".
        super(owner, xpBottler, InventoryType.CHEST, ModBlockItem.XP_BOTTLER + " - " + Translations.SETTINGS);
        // The check uses the viewer passed in as owner and the block type's id, so two players can
        // see different menus for the same block.
        if(Permissions.hasPermission(owner, Permissions.BLOCK_ACCESS_SETTINGS, blockInstance.getType().getId()))
        {
            // Public/private item
            setItemWithAction(0,
                    ItemUtils.getAccessOptionStack(blockInstance.isPublicUse(), blockInstance.getOwner()),
                    (inv, slot, ply, action) -> {
                        // The flag is flipped first so that the icon rebuilt on the next line
                        // reflects the new state.
                        blockInstance.setPublicUse(!blockInstance.isPublicUse());
                        updateItemStack(0, ItemUtils.getAccessOptionStack(blockInstance.isPublicUse(), blockInstance.getOwner()));
                    });

            // Access config item
            setItemWithAction(1, Heads.CAMERA.getStack(Translations.ACCESS_CONFIG_ACCESS.toString()),
                    (inv, slot, ply, action) -> new BlockAccessInventory(ply, blockInstance,
                            AccessRights.VIEW, AccessRights.DEPOSIT, AccessRights.WITHDRAW).setParent(this).open(ply));

            // Change Owner Item
            setItemWithAction(18, Heads.STEVE_ALEX.getStack(Translations.ACCESS_CHANGE_OWNER.toString()),
                    (clickedInventory, slot, clickPlayer, action) -> {
                        AccessUtils.changeOwner(this, clickPlayer, blockInstance);
                    });

        }
        // Back item
        setItemWithAction(26, Heads.BLACK_ARROW_LEFT.getStack(Translations.BACK.toString()),
                (inv, slot, ply, action) -> close(ply));
    }

    @Override
    public boolean canOpenInventory(Player player) {
        // The same rule that hides the settings items from other players also decides whether this
        // menu may be opened.
        return canAccessSettings(player);
    }
}
