/*
 * Builds the chest view of an experience bottler, where a player loads points into the block's
 * selectedXP and then pours all of them into one glass bottle. Deposit buttons sit in slots 4, 13
 * and 22 and withdraw buttons in 3, 12 and 21, and onXPActionSlotClick tells them apart by slot
 * number. Slot 6 takes input bottles, slot 24 receives the filled bottle, and slot 17 triggers
 * onCraftClick. The block restores these slots at construction through loadInventory and stores
 * them again on close through saveInventory. The info book in slot 15 is rebuilt after each change
 * to selectedXP.
 */
package net.zalrelia.xpstorage.inventory;

import java.util.ArrayList;
import java.util.List;

import net.zalrelia.xpstorage.Heads;
import net.zalrelia.xpstorage.ModConfig;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.block.AdvancedBlockType;
import net.zalrelia.xpstorage.block.XPBottlerBlock;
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
 * The inventory to interact with an experience bottler.
 * 
 * @see AdvancedBlockInventory
 * @see XPBottlerBlock
 */
public class XPBottlerInventory extends AdvancedBlockInventory<XPBottlerBlock> {
	
	public XPBottlerInventory(final HumanEntity viewer, final XPBottlerBlock xpBottler) {
		super(viewer, xpBottler, InventoryType.CHEST, AdvancedBlockType.XP_BOTTLER.toString());
		
		final OfflinePlayer owner = xpBottler.getOwner();
		setItem(0, ItemUtils.setDisplayNameAndLore(ItemUtils.getPlayerHead(owner), Translations.OWNER.withColor(ChatColor.GOLD),
				ChatColor.GRAY + (owner == null ? "" : owner.getName())), false);
		// Deposit
		setItemWithAction(4, Heads.BLACK_1.getStack(Translations.EXPERIENCE_DEPOSIT.getFormatted("Levels", 1)), AccessRights.DEPOSIT, this::onXPActionSlotClick);
		setItemWithAction(13, Heads.BLACK_10.getStack(Translations.EXPERIENCE_DEPOSIT.getFormatted("Levels", 10)), AccessRights.DEPOSIT, this::onXPActionSlotClick);
		setItemWithAction(22, Heads.BLACK_HASH.getStack(Translations.EXPERIENCE_DEPOSIT_ALL.toString()), AccessRights.DEPOSIT, this::onXPActionSlotClick);
		// Withdraw
		setItemWithAction(3, Heads.WHITE_1.getStack(Translations.EXPERIENCE_WITHDRAW.getFormatted("Levels", 1)), AccessRights.WITHDRAW, this::onXPActionSlotClick);
		setItemWithAction(12, Heads.WHITE_10.getStack(Translations.EXPERIENCE_WITHDRAW.getFormatted("Levels", 10)), AccessRights.WITHDRAW, this::onXPActionSlotClick);
		setItemWithAction(21, Heads.WHITE_HASH.getStack(Translations.EXPERIENCE_WITHDRAW_ALL.toString()), AccessRights.WITHDRAW, this::onXPActionSlotClick);
		// Crafting
		setItem(6, null, true, true, true);
		setItem(7, ItemUtils.setItemLore(new ItemStack(Material.GLASS_BOTTLE), false, Translations.XP_BOTTLER_BOTTLES_SLOT.withColor(ChatColor.BLUE)), false);
		setItem(24, null, true, true, true);
		setItem(15, getInfoBook(), false);
		setItemWithAction(17, Heads.XP_BOTTLE.getStack(Translations.XP_BOTTLER_FILL_BOTTLE.toString()), AccessRights.USE, this::onCraftClick);
		// Settings
		if(canAccessSettings(viewer)) setItemWithAction(18, Heads.COMMAND_BLOCK.getStack(Translations.SETTINGS.toString()),
				(inv, slot, ply, action) -> new XPBottlerSettingsInventory(ply, xpBottler).setParent(this).open(ply));
		
		// Stored items are restored before the panes fill the remaining empty slots.
		xpBottler.loadInventory(this);
		fillEmptySlots(Material.GRAY_STAINED_GLASS_PANE);
	}
	
	private ItemStack getInfoBook() {
		final List<String> lines = new ArrayList<>();
		lines.add(ExpUtils.getExperienceAsText(blockInstance.selectedXP));
		if(ModConfig.MAX_BOTTLE_XP_LEVEL.get() > 0) {
			lines.add(ChatColor.BLUE + Translations.EXPERIENCE_LIMIT.getFormatted("XPLevels", ChatColor.GREEN.toString() + ModConfig.MAX_BOTTLE_XP_LEVEL.get()));
		}
		return ItemUtils.setDisplayNameAndLore(Material.BOOK, Translations.INFO.withColor(ChatColor.GOLD), lines.toArray(new String[0]));
	}
	
	@Override
	public void onInventoryClose(HumanEntity player) {
		// Writes the current slots back to the block, so bottles left in the view persist after it
		// closes.
		blockInstance.saveInventory(this);
	}
	
	private void onXPActionSlotClick(final Inventory inventory, final int slot, final HumanEntity humanEntity, final ClickType action) {
		final Player player = (Player) humanEntity;
		// Deposit:
		if(slot == 4 || slot == 13 || slot == 22) {
			// This caps selectedXP, all of which goes into a single bottle. A result of 0 means no
			// limit.
			final int maxXPPerBottle = ExpUtils.getTotalExperienceFromLevel(ModConfig.MAX_BOTTLE_XP_LEVEL.get());
			// If the maximum xp has not been reached yet
			if(blockInstance.selectedXP < maxXPPerBottle || maxXPPerBottle == 0) {
				final int playerExperience = ExpUtils.getTotalExperienceFromPlayer(player);
				int experience = 0;
				if(slot == 4 || slot == 13) {
					// The 1- and 10-level amounts are measured from the bottler's selectedXP, not
					// from the player's total. If the player holds fewer points than that, the
					// amount stays 0 and nothing moves.
					final int experienceToTake = ExpUtils.getTotalExperienceToSpecificLevel(blockInstance.selectedXP, slot == 4 ? 1 : 10);
					if(playerExperience >= experienceToTake) {
						experience = experienceToTake;
					}
				} else experience = playerExperience;
				
				// Clamps the amount to the room left under the cap. With a cap of 550, 500
				// selected and a deposit-all of 200, only 50 points move.
				if(maxXPPerBottle > 0) experience = Math.min(experience, maxXPPerBottle - blockInstance.selectedXP);
				
				if(experience > 0 && playerExperience >= experience) {
					player.giveExp(-experience);
					blockInstance.selectedXP += experience;
					player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, SoundCategory.PLAYERS, 1.0F, 0.6F);
				}
			}
			
		// Withdraw:
		} else if(slot == 3 || slot == 12 || slot == 21) {
			final int selectedXP = blockInstance.selectedXP;
			final int experience;
			// Withdraw amounts are also derived from selectedXP, and slot 21 returns all of it.
			if(slot == 3 || slot == 12) experience = ExpUtils.getExperienceBackwardsFromLevel(blockInstance.selectedXP, slot == 3 ? 1 : 10);
			else experience = selectedXP;
			
			// The amount is paid out only when it does not exceed what is selected.
			if(selectedXP > 0 && selectedXP >= experience) {
				player.giveExp(experience);
				blockInstance.selectedXP -= experience;
				player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, SoundCategory.PLAYERS, 1.0F, 1.0F);
			}
		}
		
		updateItemStack(15, getInfoBook());
	}
	
	private void onCraftClick(final Inventory inventory, final int slot, final HumanEntity player, final ClickType action) {
		// Nothing happens, not even an info refresh, unless some experience is selected.
		if(blockInstance.selectedXP > 0) {
			final ItemStack input = inventory.getItem(6);
			ItemStack output = inventory.getItem(24);
			// Bottling needs a glass bottle in slot 6 and an empty slot 24. So each click fills
			// one bottle, and the filled bottle must be taken out before the next click can work.
			if(input != null && input.getType() == Material.GLASS_BOTTLE && input.getAmount() > 0 && output == null) {
				// One bottle is consumed, and all selected experience goes into the new bottle.
				// With 3 bottles and 50 selected, slot 6 keeps 2, slot 24 gets a bottle holding
				// 50, and selectedXP drops to 0.
				input.setAmount(input.getAmount() - 1);
				inventory.setItem(6, input);
				output = ExpUtils.getCustomExpBottle(blockInstance.selectedXP);
				inventory.setItem(24, output);
				blockInstance.selectedXP = 0;
				((Player) player).playSound(player.getLocation(), Sound.BLOCK_BREWING_STAND_BREW, SoundCategory.BLOCKS, 1.0F, 1.0F);
			}
			updateItemStack(15, getInfoBook());
		}
	}
}
