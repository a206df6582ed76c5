/*
 * Edits one player's rights on a block. Each given right becomes a toggle in slots 0 upward, slot
 * 18 removes the player after a confirmation, and slot 26 goes back. Only the owner or an admin
 * may open it.
 */
package net.zalrelia.xpstorage.inventory;

import net.zalrelia.xpstorage.Heads;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.block.AdvancedBlockInstance;
import net.zalrelia.xpstorage.util.AccessRights;
import net.zalrelia.xpstorage.util.ItemUtils;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

public class BlockAccessDetailInventory extends AdvancedBlockInventory<AdvancedBlockInstance>
{
	public BlockAccessDetailInventory(HumanEntity owner, AdvancedBlockInstance block, OfflinePlayer accessPlayer, AccessRights... usedRights)
	{
		super(owner, block, InventoryType.CHEST,  Translations.ACCESS_RIGHTS + " - " + accessPlayer.getName());

		int slotIndex = 0;
		for(AccessRights right : usedRights)
		{
			this.setItemWithAction(slotIndex++, ItemUtils.getBooleanOption(this.blockInstance.hasAccessRight(accessPlayer, right), right.getDisplayName()),
			(inv, slot, clickPlayer, action) -> {
				this.blockInstance.toggleAccessRight(accessPlayer, right);
				// updateItemStack refreshes the icon and keeps the toggle handler in place.
				this.updateItemStack(slot, ItemUtils.getBooleanOption(this.blockInstance.hasAccessRight(accessPlayer, right), right.getDisplayName()));
			});
		}

		this.setItemWithAction(18,  Heads.RED_X.getStack(Translations.ACCESS_DELETE_ACCESS.toString()),
			(inv, slot, clickPlayer, action) -> new AreYouSureInventory(clickPlayer,  Translations.ARE_YOU_SURE.toString(),
				() -> {
					this.blockInstance.removePlayerAccess(accessPlayer);
					return true;
				},
				() -> true)
				.setParent(this.parent)
				.open(clickPlayer));

		this.setItemWithAction(26,  Heads.BLACK_ARROW_LEFT.getStack(Translations.BACK.toString()), (inv, slot, ply, action) -> this.close(ply));
	}

	@Override public boolean canOpenInventory(Player player)
	{
		return this.canAccessSettings(player);
	}
}
