/*
 * Paged list of the players on a block's access list. Slots 0 to 17 hold player heads, slot 18
 * adds a player by chat, slots 21 and 23 turn pages, and slot 26 goes back. rebuildSlots redraws
 * the heads and page buttons for pageIndex, and it runs on open, after each page turn and after a
 * player is added. Each head lists the rights in usedRights as yes or no and opens the detail menu
 * for that player, with this list as its parent.
 */
package net.zalrelia.xpstorage.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.zalrelia.xpstorage.Heads;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.XPStorage;
import net.zalrelia.xpstorage.block.AdvancedBlockInstance;
import net.zalrelia.xpstorage.util.AccessRights;
import net.zalrelia.xpstorage.util.ItemUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

public class BlockAccessInventory extends AdvancedBlockInventory<AdvancedBlockInstance>
{
	/**
	 * Heads per page, matching slots 0 to 17, which sit above the add button in slot 18.
	 */
	private static final int MAX_ENTRIES_PAGE = 18;

	private int pageIndex = 0;

	/**
	 * Rights shown on each head and passed on to the detail menu.
	 */
	private final AccessRights[] usedRights;

	public BlockAccessInventory(HumanEntity owner, AdvancedBlockInstance block, AccessRights... usedRights)
	{
		super(owner, block, InventoryType.CHEST, block.getType().getTranslation() + " - " + Translations.ACCESS_RIGHTS);
		this.usedRights = usedRights;

		this.setItemWithAction(18,  Heads.BLACK_PLUS.getStack(Translations.ACCESS_ADD_PLAYER.toString()),
			(inv, slot, player, action) -> {
				player.sendMessage(Translations.ACCESS_ENTER_PLAYER_NAME.withColor(ChatColor.BLUE));
				// The next chat line is read as a player name, and only online players resolve.
				// The access list is compared by UUID string, and the handler returns true in
				// every branch.
				XPStorage.INSTANCE.addInventoryChatInterruption(player, this.blockInstance, this, (message, chatPlayer, blockInstance) -> {
					Player accessPlayer = Bukkit.getPlayer(message);
					if(accessPlayer!= null)
					{
						if(!blockInstance.getAccessPlayers().contains(String.valueOf(accessPlayer.getUniqueId())))
						{
							blockInstance.addAccessRights(accessPlayer);
							chatPlayer.sendMessage(ChatColor.WHITE + Translations.ACCESS_ADDED_PLAYER.getFormatted("PlayerName", ChatColor.GOLD + accessPlayer.getName() + ChatColor.WHITE));
							this.rebuildSlots();
						}
						else
							chatPlayer.sendMessage(ChatColor.RED + Translations.ACCESS_PLAYER_ALREADY_EXISTS.getFormatted("PlayerName", ChatColor.GOLD + accessPlayer.getName() + ChatColor.RED));
					}
					else
						chatPlayer.sendMessage(Translations.UNKNOWN_PLAYER.withColor(ChatColor.RED));
					return true;
				});
			});

		this.setItemWithAction(26,  Heads.BLACK_ARROW_LEFT.getStack(Translations.BACK.toString()), (inv, slot, ply, action) -> this.close(ply));
	}


	@Override public void rebuildSlots()
	{
		// Access list entries are UUID strings, parsed further below.
		String[] accessPlayers = this.blockInstance.getAccessPlayers().toArray(new String[0]);
		// The previous button exists only above page 0, so pageIndex cannot go below zero.
		if(this.pageIndex > 0)
			this.setItemWithAction(21,  Heads.BLACK_BACKWARD.getStack( Translations.PREVIOUS_PAGE.toString()),
			(inv, slot, clickPlayer, action) -> {
				this.pageIndex--;
				this.rebuildSlots();
			});
		else
			this.removeItem(21);

		// Next appears only if entries remain past this page: with 20 players, page 0 checks 20 >
		// 18 and shows it, and page 1 checks 20 > 36 and hides it.
		if(accessPlayers.length > (this.pageIndex + 1) * MAX_ENTRIES_PAGE)
			this.setItemWithAction(23, Heads.BLACK_FORWARD.getStack( Translations.NEXT_PAGE.toString()),
				(inv, slot, clickPlayer, action) -> {
					this.pageIndex++;
					this.rebuildSlots();
				});
		else
			this.removeItem(23);

		int slotIndex = 0;
		for(int i = pageIndex * MAX_ENTRIES_PAGE; i < pageIndex * MAX_ENTRIES_PAGE + MAX_ENTRIES_PAGE; i++)
		{
			// Slots past the end of the list are cleared, so a shorter last page keeps no stale
			// heads. Page 1 of 20 players fills slots 0 and 1 from entries 18 and 19 and clears
			// slots 2 to 17.
			if(i >= accessPlayers.length)
				this.removeItem(slotIndex++);
			else
			{
				UUID playerID = UUID.fromString(accessPlayers[i]);
				OfflinePlayer player = Bukkit.getOfflinePlayer(playerID);
				List<String> lines = new ArrayList<>();
				lines.add(Translations.getClickActionString(Translations.ACCESS_EDIT, ClickType.LEFT));
				lines.add("");
				for(AccessRights right : this.usedRights)
				{
					// Each right becomes a colored yes or no line, and its '&' codes are then
					// translated.
					String line = String.format("&f[%s&f] &8%s", (this.blockInstance.hasAccessRight(player, right) ? Translations.YES.withColor(ChatColor.GREEN) : Translations.NO.withColor(ChatColor.RED)), right.getDisplayName());
					lines.add(ChatColor.translateAlternateColorCodes('&', line));
				}
				ItemStack playerHead = ItemUtils.setDisplayNameAndLore(ItemUtils.getPlayerHead(player), ChatColor.WHITE + player.getName(), lines.toArray(new String[0]));
				this.setItemWithAction(slotIndex++, playerHead,
					(inv, slot, ply, action) -> {
						if(action == ClickType.LEFT)
							new BlockAccessDetailInventory(ply, this.blockInstance, player, this.usedRights).setParent(this).open(ply);
					});
			}
		}
	}

	@Override public boolean canOpenInventory(Player player)
	{
		return this.canAccessSettings(player);
	}

}
