/*
 * Builds the chest view of an experience barrel: the owner's head, deposit buttons for 1 level, 10
 * levels and everything in slots 3–5, matching withdraw buttons in slots 21–23, an info book in
 * slot 13, and a settings button. The deposit and withdraw buttons require DEPOSIT or WITHDRAW
 * rights, and all of them route to onXPActionSlotClick. That method tells them apart by slot
 * number and moves points between the player's total and the barrel's storedExperience. After each
 * such click the info book is rebuilt, so it shows the new stored amount and any configured level
 * cap.
 */
package net.zalrelia.xpstorage.inventory;

import java.util.ArrayList;
import java.util.List;

import net.zalrelia.xpstorage.Heads;
import net.zalrelia.xpstorage.ModConfig;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.block.AdvancedBlockType;
import net.zalrelia.xpstorage.block.XPBarrelBlock;
import net.zalrelia.xpstorage.util.AccessRights;
import net.zalrelia.xpstorage.util.ExpUtils;
import net.zalrelia.xpstorage.util.ItemUtils;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The inventory to interact with an experience barrel.
 * 
 * @see AdvancedBlockInventory
 * @see XPBarrelBlock
 */
public class XPBarrelInventory extends AdvancedBlockInventory<XPBarrelBlock> {
	
	public XPBarrelInventory(final HumanEntity viewer, final XPBarrelBlock xpBarrel) {
		super(viewer, xpBarrel, InventoryType.CHEST, AdvancedBlockType.XP_BARREL.toString());
		
		final OfflinePlayer owner = xpBarrel.getOwner();
		// A null owner gives an empty gray name line instead of a player name.
		setItem(0, ItemUtils.setDisplayNameAndLore(ItemUtils.getPlayerHead(owner), Translations.OWNER.withColor(ChatColor.GOLD),
				ChatColor.GRAY + (owner == null ? "" : owner.getName())), false);
		// Deposit
		setItemWithAction(3, Heads.BLACK_1.getStack(Translations.EXPERIENCE_DEPOSIT.getFormatted("Levels", 1)), AccessRights.DEPOSIT, this::onXPActionSlotClick);
		setItemWithAction(4, Heads.BLACK_10.getStack(Translations.EXPERIENCE_DEPOSIT.getFormatted("Levels", 10)), AccessRights.DEPOSIT, this::onXPActionSlotClick);
		setItemWithAction(5, Heads.BLACK_HASH.getStack(Translations.EXPERIENCE_DEPOSIT_ALL.toString()), AccessRights.DEPOSIT, this::onXPActionSlotClick);
		// Info:
		setItem(13, getInfoBook(), false);
		// Settings:
		if(canAccessSettings(viewer)) setItemWithAction(18, Heads.COMMAND_BLOCK.getStack(Translations.SETTINGS.toString()),
				(inv, slot, ply, action) -> new XPBarrelSettingsInventory(ply, xpBarrel).setParent(this).open(ply));
		// Withdraw:
		setItemWithAction(21, Heads.WHITE_1.getStack(Translations.EXPERIENCE_WITHDRAW.getFormatted("Levels", 1)), AccessRights.WITHDRAW, this::onXPActionSlotClick);
		setItemWithAction(22, Heads.WHITE_10.getStack(Translations.EXPERIENCE_WITHDRAW.getFormatted("Levels", 10)), AccessRights.WITHDRAW, this::onXPActionSlotClick);
		setItemWithAction(23, Heads.WHITE_HASH.getStack(Translations.EXPERIENCE_WITHDRAW_ALL.toString()), AccessRights.WITHDRAW, this::onXPActionSlotClick);
		fillEmptySlots(Material.GRAY_STAINED_GLASS_PANE);
	}
	
	private ItemStack getInfoBook() {
		final List<String> lines = new ArrayList<>();
		lines.add(ExpUtils.getExperienceAsText(blockInstance.storedExperience));
		// The limit line appears only when a positive level cap is configured.
		if(ModConfig.MAX_XP_LEVEL_IN_BARREL.get() > 0) {
			lines.add(ChatColor.BLUE + Translations.EXPERIENCE_LIMIT.getFormatted("XPLevels", ChatColor.GREEN.toString() + ModConfig.MAX_XP_LEVEL_IN_BARREL.get()));
		}
		return ItemUtils.setDisplayNameAndLore(Material.BOOK, Translations.INFO.withColor(ChatColor.GOLD), lines.toArray(new String[0]));
	}
	
	private void onXPActionSlotClick(final Inventory inventory, final int slot, final HumanEntity humanEntity, final ClickType action) {
		// The cast assumes that only players click these buttons.
		final Player player = (Player) humanEntity;
		// Deposit:
		if(slot == 3 || slot == 4 || slot == 5) {
			// The level cap is converted to raw experience points. A result of 0 counts as no
			// limit in the check below.
			final int maxXPPerBarrel = ExpUtils.getTotalExperienceFromLevel(ModConfig.MAX_XP_LEVEL_IN_BARREL.get());
			// If the maximum xp has not been reached
			if(blockInstance.storedExperience < maxXPPerBarrel || maxXPPerBarrel == 0) {
				final int playerExperience = ExpUtils.getTotalExperienceFromPlayer(player);
				int experience = 0;
				if(slot == 3 || slot == 4) {
					// Slots 3 and 4 ask ExpUtils for the points tied to 1 or 10 levels, measured
					// from the player's total. Slot 5 takes the whole total.
					experience = ExpUtils.getExperienceBackwardsFromLevel(playerExperience, slot == 3 ? 1 : 10);
				} else experience = playerExperience;
				
				// Clamps the amount to the room left. With a cap of 1000 points, 900 stored and a
				// deposit-all of 500, only 100 points move.
				if(maxXPPerBarrel > 0) experience = Math.min(experience, maxXPPerBarrel - blockInstance.storedExperience);
				
				// The player is charged through a negative giveExp and the barrel gains the same
				// amount, so no points are created or lost. A zero amount, as when the barrel is
				// full, does nothing.
				if(experience > 0 && playerExperience >= experience) {
					player.giveExp(-experience);
					blockInstance.storedExperience += experience;
					player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, SoundCategory.PLAYERS, 1.0F, 0.6F);
				}
			}
			
		// Withdraw:
		} else if(slot == 21 || slot == 22 || slot == 23) {
			final int playerExperience = ExpUtils.getTotalExperienceFromPlayer(player);
			final int selectedXP = blockInstance.storedExperience;
			int experience;
			// The 1- and 10-level withdraw amounts are derived from the player's own total, while
			// slot 23 asks for everything stored.
			if(slot == 21 || slot == 22) experience = ExpUtils.getTotalExperienceToSpecificLevel(playerExperience, slot == 21 ? 1 : 10);
			else experience = selectedXP;
			
			// A request larger than the stored amount is refused outright rather than paid in
			// part. For example, with 50 stored, a request worth 300 points moves nothing.
			if(selectedXP > 0 && selectedXP >= experience) {
				player.giveExp(experience);
				blockInstance.storedExperience -= experience;
				player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, SoundCategory.PLAYERS, 1.0F, 1.0F);
			}
		}
		updateItemStack(13, getInfoBook());
	}
}
