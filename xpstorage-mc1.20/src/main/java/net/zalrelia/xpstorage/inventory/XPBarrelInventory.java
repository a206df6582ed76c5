package net.zalrelia.xpstorage.inventory;

import java.util.ArrayList;
import java.util.List;

import net.zalrelia.xpstorage.Heads;
import net.zalrelia.xpstorage.ModBlockItem;
import net.zalrelia.xpstorage.ModConfig;
import net.zalrelia.xpstorage.Translations;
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
 * Inventory Class which is the <b>default view</b> when opening a {@link XPBarrelBlock}.
 * <br>
 * The owner of the barrel is displayed in slot 0. This inventory functions more as a display for
 * the {@link #blockInstance}'s properties. It contains three slots for Experience Depositing, three
 * for Experience Withdrawing. Furthermore it displays the amount of experience points stored
 * within the barrel.
 * <br>
 * As far as permissions allow, viewers of this inventory are also presented a settings button,
 * which opens the {@link XPBarrelSettingsInventory}.
 * @see XPBarrelBlock
 */
public class XPBarrelInventory extends AdvancedBlockInventory<XPBarrelBlock> {

    /**
     * Instantiates a new {@link XPBarrelInventory Experience Barrel Inventory} which displays
     * information about the state of the {@link #blockInstance barrel block} and interaction options
     * for an experience barrel.<br>
     * @param viewer    The player who will see and interact with this inventory.
     * @param xpBarrel  The block which is <b>backed up</b> by this inventory. Has the type
     *                  {@link ModBlockItem#XP_BARREL} and the experience the viewer of this inventory
     *                  wants to deposit or withdraw.
     */
    public XPBarrelInventory(HumanEntity viewer, XPBarrelBlock xpBarrel) {
        // initialize a chest inventory titled with the barrel name
        super(viewer, xpBarrel, InventoryType.CHEST, ModBlockItem.XP_BARREL.toString());
        // slot 0: the player head of the block owner
        OfflinePlayer owner = xpBarrel.getOwner();
        // If the owner is null, the lore is only the gray color code with no name after it.
        setItem(0, ItemUtils.setDisplayNameAndLore(
                ItemUtils.getPlayerHead(owner), Translations.OWNER.withColor(ChatColor.GOLD),
                ChatColor.GRAY + (owner == null ? "" : owner.getName())), false);
        // slot 3-5: one experience level depositing button, one 10 level button and 
        // a hash button which deposits *all* player experience into the barrel
        setItemWithAction(3, Heads.BLACK_1.getStack(Translations.EXPERIENCE_DEPOSIT
                .getFormatted("Levels", 1)), AccessRights.DEPOSIT, this::onXPActionSlotClick);
        // All six experience buttons share onXPActionSlotClick, which branches on slots 3-5 and
        // 21-23. Moving a button means changing those checks too.
        setItemWithAction(4, Heads.BLACK_10.getStack(Translations.EXPERIENCE_DEPOSIT
                .getFormatted("Levels", 10)), AccessRights.DEPOSIT, this::onXPActionSlotClick);
        setItemWithAction(5, Heads.BLACK_HASH.getStack(
                Translations.EXPERIENCE_DEPOSIT_ALL.toString()), AccessRights.DEPOSIT,
                this::onXPActionSlotClick);
        // slot 13: an info book indicating the amount of experience stored in the xp barrel
        setItem(13, getInfoBook(), false);
        // slot 18: the button to the settings of this barrel
        if (canAccessSettings(viewer)) {
            // The settings button is only added if the viewer had settings access when this
            // inventory was built. This inventory is set as the parent of the settings inventory
            // it opens.
            setItemWithAction(18, Heads.COMMAND_BLOCK
                    .getStack(Translations.SETTINGS.toString()),
                    (inv, slot, player, click) -> {
                        new XPBarrelSettingsInventory(player, xpBarrel).setParent(this).open(player);
                    });
        }
        // slot 21-23: one experience level withdrawing button, one 10 level button and 
        // a hash button which withdraws *all* barrel experience into the player
        setItemWithAction(21, Heads.WHITE_1.getStack(Translations.EXPERIENCE_WITHDRAW
                .getFormatted("Levels", 1)), AccessRights.WITHDRAW, this::onXPActionSlotClick);
        setItemWithAction(22, Heads.WHITE_10.getStack(Translations.EXPERIENCE_WITHDRAW
                .getFormatted("Levels", 10)), AccessRights.WITHDRAW, this::onXPActionSlotClick);
        setItemWithAction(23, Heads.WHITE_HASH.getStack(
                Translations.EXPERIENCE_WITHDRAW_ALL.toString()), AccessRights.WITHDRAW,
                this::onXPActionSlotClick);
        // all rest slots should be filled with a gray (out) variant => divide regions
        fillEmptySlots(Material.GRAY_STAINED_GLASS_PANE);
    }

    /**
     * Gets an info-{@link ItemStack} that displays the amount of experience stored within the
     * barrel and, when a max. XP level limit is configured, that limit.<br>
     * @return  A new {@link Material#BOOK} {@link ItemStack} displaying the current experience
     *          {@link #blockInstance}-state.
     */
    private ItemStack getInfoBook() {
        // collect the lore lines
        List<String> lore = new ArrayList<>();
        // add the amount of stored experience as text
        lore.add(ExpUtils.getExperienceAsText(blockInstance.storedExperience));
        // Any value of 0 or below shows no limit line.
        if (ModConfig.MAX_XP_LEVEL_IN_BARREL.get() > 0) { // => a limit is set
            lore.add(ChatColor.BLUE + Translations.EXPERIENCE_LIMIT.getFormatted(
                    "XPLevels", ChatColor.GREEN.toString() + ModConfig.MAX_XP_LEVEL_IN_BARREL.get()));
        }
        // put the actual experience data (from the xp barrel) into the info book
        return ItemUtils.setDisplayNameAndLore(Material.BOOK, 
                Translations.INFO.withColor(ChatColor.GOLD), lore.toArray(new String[0]));
    }

    /* all actions of the xp depositing and withdrawing buttons => the six xp buttons
     * share this click listener */
    private void onXPActionSlotClick(Inventory inventory, int slot, HumanEntity humanEntity,
            ClickType click) {
        // This assumes the clicking entity is a Player. Any other HumanEntity throws a
        // ClassCastException.
        Player player = (Player) humanEntity;
        // EXPERIENCE DEPOSITING into XP BARREL
        if (slot == 3 || slot == 4 || slot == 5) {
            // the configured level limit as total xp points (0 => no limit)
            int maxLevel = ModConfig.MAX_XP_LEVEL_IN_BARREL.get();
            int maxXPPerBarrel = ExpUtils.getTotalExperienceFromLevel(maxLevel);
            // Depositing is possible while the barrel is below its limit, or at any amount when
            // the limit is 0.
            if (blockInstance.storedExperience < maxXPPerBarrel || maxXPPerBarrel == 0) {
                int oldTotalExp = ExpUtils.getTotalExperienceFromPlayer(player);
                // The hash button (slot 5) starts from all of the player's experience points.
                int amount = oldTotalExp;
                if (slot != 5) {
                    // slot is equal to 3, 4 => 1 or 10 Experience Level(s)
                    int levels = slot == 3 ? 1 : 10;
                    // use levels and total levels to gain the corresponding amount of exp
                    amount = ExpUtils.getExperienceBackwardsFromLevel(oldTotalExp, levels);
                }
                // The deposit is clamped so the stored total never goes above the limit, e.g.
                // limit 1000, stored 950, requested 200 gives 50.
                if (maxXPPerBarrel > 0) {
                    // limit the experience amount that should be put in
                    amount = Math.min(amount, maxXPPerBarrel - blockInstance.storedExperience);
                }
                // When the clamp leaves 0 or less, nothing happens. The second check stops taking
                // more points than the player holds.
                if (amount > 0 && oldTotalExp >= amount) {
                    // A negative giveExp removes points, and the barrel gains exactly the same
                    // number, so no experience is created or lost.
                    player.giveExp(-amount);
                    blockInstance.storedExperience += amount;
                    // Deposits play a lower pitch (0.6) than withdrawals (1) so the two can be
                    // told apart by sound.
                    player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP,
                            SoundCategory.PLAYERS, 1, 0.6f);
                }
            }
        }
        // EXPERIENCE WITHDRAWING FROM XP BARREL
        else if (slot == 21 || slot == 22 || slot == 23) {
            int oldTotalXP = ExpUtils.getTotalExperienceFromPlayer(player);
            // The hash button (slot 23) starts from all points stored in the barrel.
            int amount = blockInstance.storedExperience; // => default total xp points
            if (slot != 23) {
                // slot is equal to 21, 22 => 1 or 10 Experience Level(s)
                int levels = slot == 21 ? 1 : 10; // => button slots are linked to these
                // use levels and total xp points to gain the corresponding XP points amount
                amount = ExpUtils.getTotalExperienceToSpecificLevel(oldTotalXP, levels);
            }
            // There is no partial withdrawal. If a level button needs more points than the barrel
            // holds, nothing is withdrawn at all.
            if (blockInstance.storedExperience > 0
                    && blockInstance.storedExperience >= amount) {
                // The player gains exactly the points the barrel loses.
                player.giveExp(amount);
                blockInstance.storedExperience -= amount;
                player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP,
                        SoundCategory.PLAYERS, 1, 1);
            }
        }
        // refresh the displayed experience amount
        updateItemStack(13, getInfoBook());
    }
}
