/*
 * Builds the chest menu where an XP bottler's settings are changed, with one clickable item per
 * setting bound to a click action. Each action reads and writes the shared blockInstance directly.
 * Opening the menu is limited to players who pass the settings access check.
 */
package net.zalrelia.xpstorage.inventory;

import net.zalrelia.xpstorage.Heads;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.block.AdvancedBlockType;
import net.zalrelia.xpstorage.block.XPBottlerBlock;
import net.zalrelia.xpstorage.util.AccessRights;
import net.zalrelia.xpstorage.util.AccessUtils;
import net.zalrelia.xpstorage.util.ItemUtils;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

/**
 * The {@link Inventory} where the settings from the {@link XPBottlerBlock} can be changed.
 * <p>
 * The settings are whether the {@link XPBottlerBlock} is public or private, who may access it and who owns it.
 */
public class XPBottlerSettingsInventory extends AdvancedBlockInventory<XPBottlerBlock> {

    /**
     * The title is the block type and the settings label joined by " - ". A default CHEST
     * inventory has 27 slots, so slots 0, 1, 18 and 26 are the top-left, the next one, the
     * bottom-left and the bottom-right.
     */
    public XPBottlerSettingsInventory(HumanEntity owner, XPBottlerBlock xpBottler) {
        super(owner, xpBottler, InventoryType.CHEST, AdvancedBlockType.XP_BOTTLER + " - " + Translations.SETTINGS);

        // Public/ Private
        setItemWithAction(0, ItemUtils.getAccessOptionStack(blockInstance.isPublicUse(), blockInstance.getOwner()), (inv, slot, ply, action) -> {
            // Inverts the stored flag on every click, so two clicks return to the starting mode.
            blockInstance.setPublicUse(!blockInstance.isPublicUse());
            // The flag is read again after the toggle so the icon shows the new mode, a plain head
            // for public or the owner's head for private.
            updateItemStack(0, ItemUtils.getAccessOptionStack(blockInstance.isPublicUse(), blockInstance.getOwner()));
        });

        setItemWithAction(1, Heads.CAMERA.getStack(Translations.ACCESS_CONFIG_ACCESS.toString()), (inv, slot, ply, action) -> {
            // Passes every AccessRights value to the access menu and links it back to this menu as
            // its parent.
            new BlockAccessInventory(ply, blockInstance, AccessRights.values()).setParent(this).open(ply);
        });

        // The clicking player, not the menu owner, is handed to the owner change.
        setItemWithAction(18, Heads.STEVE_ALEX.getStack(Translations.ACCESS_CHANGE_OWNER.toString()),
            (clickedInventory, slot, clickPlayer, action) -> AccessUtils.changeOwner(this, clickPlayer, blockInstance)
        );

        setItemWithAction(26, Heads.BLACK_ARROW_LEFT.getStack(Translations.BACK.toString()), (inv, slot, ply, action) -> {
            close(ply);
        });
    }

    @Override
    public boolean canOpenInventory(Player player) {
        // Opening needs settings access, not just use access.
        return canAccessSettings(player);
    }
}
