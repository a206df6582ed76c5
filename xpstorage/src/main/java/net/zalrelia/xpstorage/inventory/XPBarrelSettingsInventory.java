/*
 * Builds the settings view of an experience barrel, which only viewers who pass canAccessSettings
 * can open. Each button acts on the barrel directly and then redraws only its own slot with
 * updateItemStack. Slot 0 toggles public use, and slot 1 opens a BlockAccessInventory limited to
 * VIEW, DEPOSIT and WITHDRAW rights. Slot 2 toggles experience collecting when the config enables
 * it, slot 18 hands owner changes to AccessUtils, and slot 26 closes the view.
 */
package net.zalrelia.xpstorage.inventory;

import net.zalrelia.xpstorage.Heads;
import net.zalrelia.xpstorage.ModConfig;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.block.AdvancedBlockType;
import net.zalrelia.xpstorage.block.XPBarrelBlock;
import net.zalrelia.xpstorage.util.AccessRights;
import net.zalrelia.xpstorage.util.AccessUtils;
import net.zalrelia.xpstorage.util.ItemUtils;

import org.bukkit.ChatColor;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

/**
 * The inventory to edit settings of an experience barrel.
 * 
 * @see AdvancedBlockInventory
 * @see XPBarrelBlock
 */
public class XPBarrelSettingsInventory extends AdvancedBlockInventory<XPBarrelBlock> {
	
	public XPBarrelSettingsInventory(final HumanEntity owner, final XPBarrelBlock xpBarrel) {
		super(owner, xpBarrel, InventoryType.CHEST, AdvancedBlockType.XP_BARREL + " - " + Translations.SETTINGS);
		
		setItemWithAction(0, ItemUtils.getAccessOptionStack(blockInstance.isPublicUse(), blockInstance.getOwner()), (inv, slot, ply, action) -> {
			// The icon is rebuilt from the block after the toggle, so it matches the stored flag.
			blockInstance.setPublicUse(!blockInstance.isPublicUse());
			updateItemStack(0, ItemUtils.getAccessOptionStack(blockInstance.isPublicUse(), blockInstance.getOwner()));
		});
		setItemWithAction(1, Heads.CAMERA.getStack(Translations.ACCESS_CONFIG_ACCESS.toString()),
				(inv, slot, ply, action) -> new BlockAccessInventory(ply, blockInstance, AccessRights.VIEW, AccessRights.DEPOSIT, AccessRights.WITHDRAW).setParent(this).open(ply));
		// XP collection
		if(ModConfig.ENABLE_XP_COLLECTING.get()) {
			// The range text is built once, when this view is constructed, and both icon states
			// share it. A range changed in the config appears only in a newly built view.
			final String rangeLine = ChatColor.BLUE + Translations.XP_BARREL_COLLECTING_RANGE.getFormatted("Range", ChatColor.GREEN.toString() + ModConfig.MAX_XP_COLLECTING_RANGE.get());
			// Shows orbs while collecting is on and a barrier while it is off. A click flips the
			// flag and swaps the icon to match.
			setItemWithAction(2, blockInstance.collectXP ?
					Heads.XP_ORBS.getStack(Translations.XP_BARREL_COLLECT_XP.withColor(ChatColor.GREEN), rangeLine) :
					Heads.BARRIER.getStack(Translations.XP_BARREL_COLLECT_NO_XP.withColor(ChatColor.RED), rangeLine),
					(inv, slot, ply, action) -> {
						blockInstance.collectXP = !blockInstance.collectXP;
						updateItemStack(2, blockInstance.collectXP ?
								Heads.XP_ORBS.getStack(Translations.XP_BARREL_COLLECT_XP.withColor(ChatColor.GREEN), rangeLine) :
								Heads.BARRIER.getStack(Translations.XP_BARREL_COLLECT_NO_XP.withColor(ChatColor.RED), rangeLine));
					});
		}
		// Change owner
		setItemWithAction(18, Heads.STEVE_ALEX.getStack(Translations.ACCESS_CHANGE_OWNER.toString()),
				(clickedInventory, slot, clickPlayer, action) -> AccessUtils.changeOwner(this, clickPlayer, blockInstance));
		setItemWithAction(26, Heads.BLACK_ARROW_LEFT.getStack(Translations.BACK.toString()),
				(inv, slot, ply, action) -> close(ply));
	}
	
	@Override
	public boolean canOpenInventory(final Player player) {
		return canAccessSettings(player);
	}
}
