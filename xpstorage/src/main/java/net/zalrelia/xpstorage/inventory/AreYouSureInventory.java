/*
 * Two-button confirmation menu: yes at slot 12 and no at slot 14 run their callbacks, and a true
 * result closes the menu, which returns to the parent if one is set.
 */
package net.zalrelia.xpstorage.inventory;

import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.util.EmptyConsumer;
import net.zalrelia.xpstorage.util.ItemUtils;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

public class AreYouSureInventory extends AdvancedInventory
{
	public AreYouSureInventory(Player owner, String title, EmptyConsumer onYes, EmptyConsumer onNo)
	{
		super(owner, InventoryType.CHEST, title);

		this.setItemWithAction(12, ItemUtils.setDisplayNameAndLore(Material.GREEN_WOOL, "&a" + Translations.YES),
			(inv, slot, clickPlayer, action) -> {
				// A false result keeps the menu open.
				if(onYes.accept())
					this.close(owner);
			});

		this.setItemWithAction(14, ItemUtils.setDisplayNameAndLore(Material.RED_WOOL, "&c" + Translations.NO),
			(inv, slot, clickPlayer, action) -> {
				if(onNo.accept())
					this.close(owner);
			});
	}

	/**
	 * Any player may open it, whatever checks the menu that opened it applies.
	 */
	@Override public boolean canOpenInventory(Player player)
	{
		return true;
	}
}
