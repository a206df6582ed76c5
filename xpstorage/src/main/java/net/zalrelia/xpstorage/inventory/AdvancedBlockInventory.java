/*
 * Ties a menu to one block instance and bases every slot check and open check on that block's
 * access settings. canClickSlot passes players with full access and slots that need no right.
 * Otherwise, a public block admits players who are not on its access list and requires listed
 * players to hold the right. A private block requires the right from everyone. canEditSlot runs
 * the same test with the edit right, and canOpenInventory runs it with the view right.
 */
package net.zalrelia.xpstorage.inventory;

import net.zalrelia.xpstorage.Permissions;
import net.zalrelia.xpstorage.block.AdvancedBlockInstance;
import net.zalrelia.xpstorage.inventory.util.IStackClick;
import net.zalrelia.xpstorage.util.AccessRights;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

public class AdvancedBlockInventory<T extends AdvancedBlockInstance> extends AdvancedInventory
{
	private final HumanEntity viewer;

	protected final T blockInstance;

	public AdvancedBlockInventory(HumanEntity viewer, T block, InventoryType inventoryType, String title)
	{
		super(viewer, inventoryType, title);
		this.blockInstance = block;
		this.viewer = viewer;
	}

	/**
	 * Owner or admin permission; the settings menus use this as their open check.
	 */
	protected boolean canAccessSettings(HumanEntity player)
	{
		return blockInstance.isOwner(player) || Permissions.hasPermission(player, Permissions.ADMIN);
	}

	/**
	 * Buttons the viewer may not click are never placed, so they do not appear on the menu at all.
	 */
	@Override protected void setItemWithAction(int slot, ItemStack stack, AccessRights right, IStackClick stackClickAction)
	{
		if(canClickSlot(slot, (Player) viewer, right))
			super.setItemWithAction(slot, stack, right, stackClickAction);
	}

	@Override public boolean canEditSlot(int slot, Player player)
	{
		return this.canClickSlot(slot, player, AccessRights.EDIT_SLOT);
	}

	@Override public boolean canClickSlot(int slot, Player player, @Nullable AccessRights right)
	{
		if(blockInstance.hasAccess(player) || right == null)
			return true;

		if(blockInstance.isPublicUse())
			return !blockInstance.isAccessListed(player) || this.blockInstance.hasAccessRight(player, right);
		else
			return blockInstance.hasAccessRight(player, right);
	}

	@Override public boolean canOpenInventory(Player player)
	{
		if(blockInstance.hasAccess(player))
			return true;

		if(blockInstance.isPublicUse())
			return !blockInstance.isAccessListed(player) || this.blockInstance.hasAccessRight(player, AccessRights.VIEW);
		else
			return blockInstance.hasAccessRight(player, AccessRights.VIEW);
	}
}
