package net.zalrelia.xpstorage.inventory;

import java.util.ArrayList;
import java.util.List;

import net.zalrelia.xpstorage.Heads;
import net.zalrelia.xpstorage.ModBlockItem;
import net.zalrelia.xpstorage.ModConfig;
import net.zalrelia.xpstorage.Translations;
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
 * Inventory Class which is the <b>default view</b> when opening a {@link XPBottlerBlock}.
 * <br>
 * The owner of the bottler is displayed in slot 0. This inventory functions more as a display for
 * the {@link #blockInstance}'s properties. It contains three slots for Experience Depositing, three
 * for Experience Withdrawing and furthermore displays the selected amount of experience points
 * which will be put into a bottle-o-enchanting.
 * <br>
 * Glass bottles can be put into an input slot; the fill button turns one of them into a custom
 * bottle-o-enchanting holding the selected experience, which is placed in the output slot.
 * <br>
 * As far as permissions allow, viewers of this inventory are also presented a settings button,
 * which opens the {@link XPBottlerSettingsInventory}.
 * @see XPBottlerBlock
 */
public class XPBottlerInventory extends AdvancedBlockInventory<XPBottlerBlock> {

    /**
     * Instantiates a new {@link XPBottlerInventory Experience Bottler Inventory} which displays
     * information about the state of the {@link #blockInstance bottler block} and interaction
     * options for an experience bottler.<br>
     * @param player    The player who will see and interact with this inventory.
     * @param xpBottler The block which is <b>backed up</b> by this inventory. Has the type
     *                  {@link ModBlockItem#XP_BOTTLER} and the experience the viewer of this
     *                  inventory wants to bottle.
     */
    public XPBottlerInventory(HumanEntity player, XPBottlerBlock xpBottler) {
        // The block's type name is passed to the base class, presumably as the inventory title.
        super(player, xpBottler, InventoryType.CHEST, ModBlockItem.XP_BOTTLER.toString());
        // slot 0: first line top left :> the player head of the block owner
        OfflinePlayer owner = xpBottler.getOwner();
        // Without an owner, the head has no skin and the lore line is only the gray colour code.
        setItem(0, ItemUtils.setDisplayNameAndLore(ItemUtils.getPlayerHead(owner), Translations.OWNER
                .withColor(ChatColor.GOLD), ChatColor.GRAY + (owner == null ? "" : owner.getName())),
                false);
        // Row #1 - Slot 4: one experience level depositing button
        setItemWithAction(4, Heads.BLACK_1.getStack(Translations.EXPERIENCE_DEPOSIT
                .getFormatted("Levels", 1)), AccessRights.DEPOSIT, this::onXPActionSlotClick);
        // Row #2 - Slot 13: a 10 level depositing button
        setItemWithAction(13, Heads.BLACK_10.getStack(Translations.EXPERIENCE_DEPOSIT
                .getFormatted("Levels", 10)), AccessRights.DEPOSIT, this::onXPActionSlotClick);
        // Row #3 - Slot 22: a hash button which deposits *all* player experience into
        // the bottler
        setItemWithAction(22, Heads.BLACK_HASH.getStack(
                Translations.EXPERIENCE_DEPOSIT_ALL.toString()), AccessRights.DEPOSIT,
                this::onXPActionSlotClick);
        // Row #1 - Slot 3: one experience level withdrawing button
        setItemWithAction(3, Heads.WHITE_1.getStack(Translations.EXPERIENCE_WITHDRAW
                .getFormatted("Levels", 1)), AccessRights.WITHDRAW, this::onXPActionSlotClick);
        // Row #2 - Slot 12: a 10 level withdrawing button
        setItemWithAction(12, Heads.WHITE_10.getStack(Translations.EXPERIENCE_WITHDRAW
                .getFormatted("Levels", 10)), AccessRights.WITHDRAW, this::onXPActionSlotClick);
        // Row #3 - Slot 21: a hash button which withdraws *all* bottler experience into the player
        setItemWithAction(21, Heads.WHITE_HASH.getStack(
                Translations.EXPERIENCE_WITHDRAW_ALL.toString()), AccessRights.WITHDRAW,
                this::onXPActionSlotClick);
        
        // Row #1 - Slot 6: the input slot for vanilla glass bottles
        setItem(6, null, true, true, true);
        // Row #1 - Slot 7: descriptional information which type of bottles can be inserted into the slot
        ItemStack slotInfoBook = ItemUtils.setItemLore(new ItemStack(Material.GLASS_BOTTLE), false,
                Translations.XP_BOTTLER_BOTTLES_SLOT.withColor(ChatColor.BLUE));
        // Display only. Bottles go into slot 6, not here.
        setItem(7, slotInfoBook, false);
        // Row #3 - Slot 24: the output slot for custom experience bottles
        setItem(24, null, true, true, true);
        // Row #2 - Slot 15: information book which indicates the saved amount of experience
        setItem(15, getInfoBook(), false);
        // Row #2 - Slot 17: The Bottle-o-Enchanting 'crafting/fill' button
        setItemWithAction(17, Heads.XP_BOTTLE.getStack(Translations.XP_BOTTLER_FILL_BOTTLE
                .toString()), AccessRights.USE, this::onCraftClick);
        // Row #3 - Slot 18: Settings button
        if (canAccessSettings(player)) {
            // Without settings access, slot 18 gets no button, and fillEmptySlots below fills it
            // with a pane.
            setItemWithAction(18, Heads.COMMAND_BLOCK.getStack(
                    Translations.SETTINGS.toString()), (inv, slot, ply, action) -> {
                // The settings view is given this inventory as its parent.
                new XPBottlerSettingsInventory(ply, xpBottler).setParent(this).open(ply);
            });
        }
        // load the stored slot contents of the bottler into this inventory
        xpBottler.loadInventory(this);
        // => fill all slots which have nothing put in with a blank pane
        fillEmptySlots(Material.GRAY_STAINED_GLASS_PANE);
    }

    /**
     * Gets an info-{@link ItemStack} that displays the amount of experience selected within the
     * bottler and, when a max. XP level limit is configured, that limit.<br>
     * @return  A new {@link Material#BOOK} {@link ItemStack} displaying the current experience
     *          {@link #blockInstance}-state.
     */
    private ItemStack getInfoBook() {
        // collect the lore lines
        List<String> lore = new ArrayList<>();
        // add the amount of selected experience as text
        lore.add(ExpUtils.getExperienceAsText(blockInstance.selectedXP));
        // A configured limit of 0 means unlimited, so no limit line is shown.
        if (ModConfig.MAX_BOTTLE_XP_LEVEL.get() > 0) { // => a limit is set
            lore.add(ChatColor.BLUE + Translations.EXPERIENCE_LIMIT.getFormatted(
                    "XPLevels", ChatColor.GREEN.toString() + ModConfig.MAX_BOTTLE_XP_LEVEL.get()));
        }
        // put the actual experience data (from the xp bottler) into the info book
        return ItemUtils.setDisplayNameAndLore(Material.BOOK, 
                Translations.INFO.withColor(ChatColor.GOLD), lore.toArray(new String[0]));
    }

    @Override
    public void onInventoryClose(HumanEntity player) {
        // Writes the slot contents (bottles in 6, filled bottle in 24) back to the block so the
        // next viewer sees them.
        blockInstance.saveInventory(this);
    }

    /* all actions of the xp depositing and withdrawing buttons => the six xp buttons
     * share this click listener */
    private void onXPActionSlotClick(Inventory inventory, int slot, HumanEntity humanEntity, ClickType action) {
        // Assumes every viewer who clicks is a Player.
        Player player = (Player) humanEntity;
        // EXPERIENCE DEPOSITING into XP BOTTLER
        if (slot == 4 || slot == 13 || slot == 22) {
            // the configured level limit as total xp points (0 => no limit)
            int maxLevel = ModConfig.MAX_BOTTLE_XP_LEVEL.get();
            // Converts the level limit to points, e.g. the default 30 levels gives 1395 points. A
            // limit of 0 gives 0 points, which means unlimited.
            int maxXPPerBottle = ExpUtils.getTotalExperienceFromLevel(maxLevel);
            // Once the stored amount reaches the limit, deposit clicks move nothing.
            if (blockInstance.selectedXP < maxXPPerBottle || maxXPPerBottle == 0) {
                // save the original xp points of the player
                int oldTotalXP = ExpUtils.getTotalExperienceFromPlayer(player);

                int amount = 0; // set to 0 => "can't take any"
                if (slot == 4 || slot == 13) {
                    // on +1 & +10 levels: check 1st if they really have the given levels &
                    // if not keep 0
                    int levels = slot == 4 ? 1 : 10;
                    // Counts the points needed to raise the stored amount by whole levels from its
                    // current position. For example, 3 stored points (level 0, 3 in the bar) plus
                    // 1 level needs 7 - 3 = 4.
                    int totalLevelXP = ExpUtils.getTotalExperienceToSpecificLevel(
                            blockInstance.selectedXP, levels);
                    // If the player can't pay the full amount, nothing is taken; there is no
                    // partial deposit.
                    if (oldTotalXP >= totalLevelXP) {
                        amount = totalLevelXP;
                    }
                } else {
                    // Deposit-all takes every point the player has.
                    amount = oldTotalXP; // DEPOSIT_ALL_XP_ACTION => 22
                }
                if (maxXPPerBottle > 0) { // limit the amount to the remaining capacity
                    // Caps the deposit at the remaining room. For example, with limit 1395 and
                    // 1300 stored, +10 levels deposits only 95.
                    amount = Math.min(amount, maxXPPerBottle - blockInstance.selectedXP);
                }
                if (amount > 0 && oldTotalXP >= amount) {
                    // A negative giveExp removes points from the player.
                    player.giveExp(-amount); // => remove the experience
                    blockInstance.selectedXP += amount; // => + saved
                    player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP,
                            SoundCategory.PLAYERS, 1f, 0.6f);
                }
            }
        }
        // EXPERIENCE WITHDRAWING FROM XP BOTTLER
        else if (slot == 3 || slot == 12 || slot == 21) {
            // Withdraw-all (slot 21) hands back every stored point.
            int amount = blockInstance.selectedXP; // => default: stored XP points
            if (slot == 3 || slot == 12) {
                // slot is equal to 3, 12 => 1 or 10 Experience Level(s)
                int lvl = slot == 3 ? 1 : 10;
                // use levels to gain the corresponding backwards amount of exp
                amount = ExpUtils.getExperienceBackwardsFromLevel(blockInstance.selectedXP, lvl);
            }
            // With fewer whole levels stored than requested, amount is 0 and no points move.
            if (blockInstance.selectedXP > 0 && blockInstance.selectedXP >= amount) {
                player.giveExp(amount);
                blockInstance.selectedXP -= amount;
                player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP,
                        SoundCategory.PLAYERS, 1, 1);
            }
        }
        // refresh the displayed experience amount
        updateItemStack(15, getInfoBook());
    }

    // => turns one glass bottle into a custom xp bottle holding the selected experience
    private void onCraftClick(Inventory inventory, int slot, HumanEntity player, ClickType action) {
        // No bottle is made while nothing is stored.
        if (blockInstance.selectedXP > 0) { // => can craft a custom xp bottle (no empty bottle)
            ItemStack bottles = inventory.getItem(6);
            ItemStack bottle = inventory.getItem(24);
            // The output slot must be empty, so a filled bottle has to be taken out before the
            // next fill.
            if (bottles != null && bottles.getType() == Material.GLASS_BOTTLE
                    && bottles.getAmount() > 0 && bottle == null) { // => can put into the slot
                bottles.setAmount(bottles.getAmount() - 1);
                // Writes the bottle stack, now one smaller, back into the input slot.
                inventory.setItem(6, bottles);
                // put the selected xp as experience amount data into a new ENCHANTING bottle
                bottle = ExpUtils.getCustomExpBottle(blockInstance.selectedXP);
                inventory.setItem(24, bottle);
                blockInstance.selectedXP = 0; // => the selected xp, is put into the custom bottle
                ((Player) player).playSound(player.getLocation(), Sound.BLOCK_BREWING_STAND_BREW,
                        SoundCategory.BLOCKS, 1, 1);
            }
            // after the insertion is done => update the saved amount of experience
            updateItemStack(15, getInfoBook());
        }
    }
}
