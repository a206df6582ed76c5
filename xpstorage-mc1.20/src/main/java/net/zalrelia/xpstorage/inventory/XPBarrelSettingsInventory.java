package net.zalrelia.xpstorage.inventory;

import net.zalrelia.xpstorage.Heads;
import net.zalrelia.xpstorage.ModBlockItem;
import net.zalrelia.xpstorage.ModConfig;
import net.zalrelia.xpstorage.Permissions;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.block.XPBarrelBlock;
import net.zalrelia.xpstorage.util.AccessRights;
import net.zalrelia.xpstorage.util.AccessUtils;
import net.zalrelia.xpstorage.util.ItemUtils;

import org.bukkit.ChatColor;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

/**
 * Inventory Class which is the <b>configuration window</b> for an {@link XPBarrelInventory}.
 * <br>
 * It toggles the experience collecting and the public use of the barrel, opens the
 * {@link BlockAccessInventory} and allows changing the owner of an XP Barrel.<br>
 * @see XPBarrelBlock
 */
public class XPBarrelSettingsInventory extends AdvancedBlockInventory<XPBarrelBlock> {

    /**
     * Instantiates a new {@link XPBarrelSettingsInventory XP Barrel Settings Inventory} to
     * configure an {@link XPBarrelBlock}.<br>
     * @param player    The player who will see and interact with this inventory.
     * @param xpBarrel  The block which is <b>backed up</b> by this inventory. Has the type
     *                  {@link ModBlockItem#XP_BARREL} and the settings that the viewer of this
     *                  inventory wants to configure.
     */
    public XPBarrelSettingsInventory(HumanEntity player, XPBarrelBlock xpBarrel) {
        // initialize a chest inventory titled with the barrel name and settings
        super(player, xpBarrel, InventoryType.CHEST, ModBlockItem.XP_BARREL + " - "
                + Translations.SETTINGS);
        // If collecting is disabled in the config or the player lacks permission, slot 2 stays
        // empty.
        if (ModConfig.ENABLE_XP_COLLECTING.get() // => feature is enabled globally
                && Permissions.hasPermission(player, Permissions.XP_BARREL_XP_COLLECT)) {
            // The range text is built once, from the config value when the inventory is created,
            // and reused on every toggle.
            String rangeLore = ChatColor.BLUE + Translations.XP_BARREL_COLLECTING_RANGE
                    .getFormatted("Range", ChatColor.GREEN.toString()
                    + ModConfig.MAX_XP_COLLECTING_RANGE.get());
            // slot 2: the collect experience state
            setItemWithAction(2, blockInstance.collectXP ? Heads.XP_ORBS
                    .getStack(Translations.XP_BARREL_COLLECT_XP.withColor(ChatColor.GREEN), rangeLore)
                    : Heads.BARRIER.getStack(Translations.XP_BARREL_COLLECT_NO_XP.withColor(ChatColor.RED),
                    rangeLore),
                    (inv, slot, ply, action) -> {
                        // The toggle redraws slot 2 with the same icon choice as the first draw,
                        // so both branches must stay identical.
                        blockInstance.collectXP = !blockInstance.collectXP;
                        updateItemStack(2, blockInstance.collectXP ? Heads.XP_ORBS
                                .getStack(Translations.XP_BARREL_COLLECT_XP.withColor(ChatColor.GREEN), rangeLore)
                                : Heads.BARRIER.getStack(Translations.XP_BARREL_COLLECT_NO_XP.withColor(ChatColor.RED),
                                        rangeLore));
                    });
        }
        // Settings access is checked per block type id. Slots 0, 1 and 18 are all shown or hidden
        // together.
        if (Permissions.hasPermission(player, Permissions.BLOCK_ACCESS_SETTINGS, blockInstance.getType().getId())) {
            // First row: Access Properties (Public or Private) and Access Management
            setItemWithAction(0, ItemUtils.getAccessOptionStack(blockInstance.isPublicUse(),
                    blockInstance.getOwner()),
                    (inv, slot, ply, action) -> {
                        // Each click flips public use and redraws the button from the new state.
                        blockInstance.setPublicUse(!blockInstance.isPublicUse());
                        updateItemStack(0, ItemUtils.getAccessOptionStack(blockInstance.isPublicUse(),
                                blockInstance.getOwner()));
                    });
            setItemWithAction(1, Heads.CAMERA.getStack(Translations.ACCESS_CONFIG_ACCESS.toString()),
                    (inv, slot, ply, action) -> {
                        // Only view, deposit and withdraw rights can be granted. Setting this
                        // inventory as the parent lets the access view return here.
                        new BlockAccessInventory(ply, blockInstance,
                                AccessRights.VIEW, AccessRights.DEPOSIT, AccessRights.WITHDRAW)
                                .setParent(this).open(ply);
                    });
            // Last row: the option to change the owner
            setItemWithAction(18, Heads.STEVE_ALEX.getStack(
                    Translations.ACCESS_CHANGE_OWNER.toString()), (clickedInventory,
                    slot, clickPlayer, action) -> AccessUtils.changeOwner(this, clickPlayer,
                            blockInstance));
        }

        // back button: slot 26
        setItemWithAction(26, Heads.BLACK_ARROW_LEFT.getStack(Translations.BACK.toString()),
                (inv, slot, clickingPlayer, click) -> {
                    close(clickingPlayer);
                });
    }

    /**
     * Opening is refused by the same check that decides whether XPBarrelInventory shows the
     * settings button.
     */
    @Override
    public boolean canOpenInventory(Player player) { // => only viewers with settings access
        return canAccessSettings(player);
    }
}
