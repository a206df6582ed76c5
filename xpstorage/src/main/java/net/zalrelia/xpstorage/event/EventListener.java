/*
 * Routes server events to the plugin's custom blocks and menus. Tracked block instances are kept
 * from burning, exploding, feeding item transfers or being broken by players without access, and
 * each permitted break becomes a drop that carries the instance's access rights. Clicks, drags,
 * opens and closes on AdvancedInventory menus are either cancelled or handed to that inventory,
 * and chat from a player with a pending interruption is consumed by it. Placing and breaking
 * instances change the shared list held by XPS and then persist it through saveStorages. Stored
 * experience travels from a custom bottle item onto the thrown entity, and from there into the
 * bottle's burst.
 */
package net.zalrelia.xpstorage.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.zalrelia.xpstorage.ModConfig;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.XPStorage;
import net.zalrelia.xpstorage.block.AdvancedBlockInstance;
import net.zalrelia.xpstorage.block.AdvancedBlockType;
import net.zalrelia.xpstorage.block.XPBarrelBlock;
import net.zalrelia.xpstorage.inventory.AdvancedInventory;
import net.zalrelia.xpstorage.recipe.EditableRecipe;
import net.minecraft.world.entity.projectile.EntityProjectileThrowable;

import org.bukkit.ChatColor;
import org.bukkit.Keyed;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_19_R1.entity.CraftThrownExpBottle;
import org.bukkit.craftbukkit.v1_19_R1.inventory.CraftItemStack;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ExpBottleEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.BoundingBox;

public class EventListener implements Listener {
    
    /**
     * Shared plugin instance; the block handlers below read and change its list of block
     * instances.
     */
    private static final XPStorage XPS = XPStorage.INSTANCE;
    
    
    @EventHandler
    public void onPlayerJoin(final PlayerJoinEvent event) {
        // Only operators have the update check run for them when they join.
        if (event.getPlayer().isOp()) XPS.updateChecker.check(event.getPlayer());
    }
    
    @SuppressWarnings("deprecation")
    @EventHandler
    public void onChatMessage(final AsyncPlayerChatEvent event) {
        final UUID uuid = event.getPlayer().getUniqueId();
        // Players with no pending interruption chat normally; for a player with one, the message
        // is handled once and the entry removed, so each interruption consumes exactly one
        // message.
        if (!XPS.getChatInterruptions().containsKey(uuid)) return;
        // Cancelled before handling so the reply never appears in public chat.
        event.setCancelled(true);
        XPS.getChatInterruptions().get(uuid).handleInterruption(event.getMessage(), event.getPlayer());
        XPS.getChatInterruptions().remove(uuid);
    }
    
    @EventHandler
    public void onInventoryClick(final InventoryClickEvent event) {
        final Inventory inventory = event.getClickedInventory();
        // A click inside a custom menu is delegated to it; a click in the lower inventory while a
        // custom menu is on top is cancelled only for shift-clicks and drops, and plain clicks
        // there stay allowed.
        if (inventory instanceof AdvancedInventory) ((AdvancedInventory) inventory).onInventoryClick(event);
        else if (event.getClickedInventory() == event.getView().getBottomInventory() && event.getView().getTopInventory() instanceof AdvancedInventory && (
            event.isShiftClick() || event.getClick() == ClickType.DROP)) event.setCancelled(true);
    }
    
    @EventHandler
    public void onInventoryMoveItem(final InventoryMoveItemEvent event) {
        final Inventory source = event.getSource();
        final Inventory destination = event.getDestination();
        // Cancels the transfer when either end sits at a tracked instance's location, so
        // automation can neither insert into nor pull from those blocks; null entries and
        // instances without a location are skipped, and the loop stops at the first match.
        for (AdvancedBlockInstance instance : XPS.getBlockInstances()) {
            if (instance == null) continue;
            if (instance.getLocation() == null) continue;
            if (!(instance.getLocation().equals(source.getLocation()) || instance.getLocation().equals(destination.getLocation()))) continue;
            event.setCancelled(true);
            break;
        }
    }
    
    @EventHandler
    public void onInventoryDragEvent(final InventoryDragEvent event) {
        // Drags are cancelled outright because only single clicks go through the per-slot checks
        // in AdvancedInventory.
        if (event.getInventory() instanceof AdvancedInventory) event.setCancelled(true);
    }
    
    /**
     * Collects nearby experience orbs into every XP barrel that has collecting
     * enabled.
     */
    public static void onServerTick() {
        // Nothing is collected while collecting is disabled in the config; the range is read once
        // per call and used as the half-size of a box around each barrel.
        if (ModConfig.ENABLE_XP_COLLECTING.get()) {
            final double collectingRange = ModConfig.MAX_XP_COLLECTING_RANGE.get();
            for (final AdvancedBlockInstance block : XPS.getBlockInstances()) {
                // Only XP barrels with collecting switched on take part; null entries are skipped.
                if (block == null || block.getType() != AdvancedBlockType.XP_BARREL) continue;
                if (!((XPBarrelBlock) block).collectXP) continue;
                final Location location = block.getLocation();
                if (location.getWorld() == null) continue;
                // Only experience orbs are returned; with a range of 4.0 the box reaches 4 blocks
                // each way from the barrel location, an 8-block cube.
                final Collection<Entity> orbs = location.getWorld().getNearbyEntities(BoundingBox.of(location, collectingRange, collectingRange, collectingRange), entity -> entity instanceof ExperienceOrb);
                if (!(orbs.size() > 0)) continue;
                int collectedXP = 0;
                // Each orb's value is summed and the orb removed, so orbs worth 3 and 7 add 10 to
                // the barrel; a total of zero leaves the barrel unchanged.
                for (final Entity orb : orbs) {
                    collectedXP += ((ExperienceOrb) orb).getExperience();
                    orb.remove();
                }
                if (collectedXP <= 0) continue;
                ((XPBarrelBlock) block).storedExperience += collectedXP;
            }
        }
    }
    
    @EventHandler
    public void onItemCraft(final CraftItemEvent event) {
        // For each plugin recipe whose key matches the crafted recipe, the craft is blocked if any
        // viewer of the crafting grid fails canCraftRecipe; recipes without a key never match.
        for (final EditableRecipe recipe : XPStorage.INSTANCE.getRecipes()) {
            if (!(event.getRecipe() instanceof Keyed)) continue;
            if (!((Keyed) event.getRecipe()).getKey().equals(recipe.getName())) continue;
            for (final HumanEntity humanEntity : event.getInventory().getViewers()) {
                if (recipe.canCraftRecipe(humanEntity)) continue;
                // Clearing the result as well as cancelling leaves the output slot empty; one
                // failing viewer is enough, so the inner loop stops there.
                event.getInventory().setResult(null);
                event.setCancelled(true);
                break;
            }
        }
    }
    
    @EventHandler
    public void onBlockPlace(final BlockPlaceEvent event) {
        // A null instance means the item gives no custom block, and placement proceeds normally.
        final AdvancedBlockInstance instance = AdvancedBlockInstance.getFromStack(event.getItemInHand(), event.getBlock().getLocation(), event.getPlayer());
        if (instance == null) return;
        // A player without access to the resulting instance cannot place it.
        if (!instance.hasAccess(event.getPlayer())) {
            event.setCancelled(true);
            return;
        }
        // The new instance is tracked and the storages are saved right away.
        XPS.getBlockInstances().add(instance);
        XPS.saveStorages();
    }
    
    @EventHandler
    public void onBlockBurn(final BlockBurnEvent event) {
        // Fire cannot destroy any block that a tracked instance claims.
        if (!XPS.getBlockInstances().stream().anyMatch(blockInstance -> blockInstance.isBlockThis(event.getBlock()))) return;
        event.setCancelled(true);
    }
    
    @EventHandler
    public void onBlockExplode(final BlockExplodeEvent event) {
        // Tracked blocks are filtered out of the blast list, so the explosion still happens but
        // leaves them standing; entity explosions below use the same filter.
        for (final AdvancedBlockInstance blockInstance : XPS.getBlockInstances()) event.blockList().removeIf(blockInstance::isBlockThis);
    }
    
    @EventHandler
    public void onEntityExplodeEvent(final EntityExplodeEvent event) {
        for (final AdvancedBlockInstance blockInstance : XPS.getBlockInstances()) event.blockList().removeIf(blockInstance::isBlockThis);
    }
    
    @EventHandler(priority = EventPriority.HIGH)
    public void onBlockBreak(final BlockBreakEvent event) {
        // Matches are gathered first and removed from the shared list only after the loop has
        // finished.
        final List<AdvancedBlockInstance> removing = new ArrayList<>();
        for (final AdvancedBlockInstance instance : XPStorage.INSTANCE.getBlockInstances()) {
            if (!instance.isBlockThis(event.getBlock())) continue;
            // Without access, the break is cancelled and a red no-access message is sent; the loop
            // still checks the remaining instances.
            if (!instance.hasAccess(event.getPlayer())) {
                event.getPlayer().sendMessage(Translations.NO_ACCESS.withColor(ChatColor.RED));
                event.setCancelled(true);
                continue;
            }
            // The instance's access rights are written into the drop's persistent data so they
            // travel with the item; vanilla drops are suppressed and this item is dropped at the
            // block instead.
            final ItemStack drop = instance.getDrop();
            final ItemMeta dropMeta = drop.getItemMeta();
            instance.saveAccessRights(dropMeta.getPersistentDataContainer());
            drop.setItemMeta(dropMeta);
            event.setDropItems(false);
            event.getPlayer().getWorld().dropItem(event.getBlock().getLocation(), drop);
            removing.add(instance);
        }
        // Saving happens only when something was removed.
        if (removing.size() > 0) {
            XPS.getBlockInstances().removeAll(removing);
            XPS.saveStorages();
        }
    }
    
    @EventHandler
    public void onInventoryOpenEvent(final InventoryOpenEvent event) {
        // Only custom menus are checked; when canOpenInventory refuses, opening is cancelled and
        // the player is told in red.
        if (!(event.getInventory() instanceof AdvancedInventory)) return;
        if (((AdvancedInventory) event.getInventory()).canOpenInventory((Player) event.getPlayer())) return;
        event.setCancelled(true);
        event.getPlayer().sendMessage(Translations.NO_ACCESS.withColor(ChatColor.RED));
    }
    
    @EventHandler
    public void onInventoryClose(final InventoryCloseEvent event) {
        // The menu's close hook runs before the save, so any changes it makes while closing are
        // included.
        if (!(event.getInventory() instanceof AdvancedInventory)) return;
        ((AdvancedInventory) event.getInventory()).onInventoryClose(event.getPlayer());
        XPS.saveStorages();
    }
    
    @EventHandler
    public void onPlayerUse(final PlayerInteractEvent event) {
        // Only right clicks on a block count; each tracked instance matching that block gets
        // onPlayerUse, and a true result cancels the vanilla interaction.
        for (final AdvancedBlockInstance instance : XPStorage.INSTANCE.getBlockInstances()) {
            if (event.getAction() != Action.RIGHT_CLICK_BLOCK) continue;
            if (!instance.isBlockThis(event.getClickedBlock())) continue;
            final boolean success = instance.onPlayerUse(event.getPlayer(), event.getItem(), event.getClickedBlock(), event.getBlockFace());
            if (success) event.setCancelled(true);
        }
    }
    
    /**
     * Copies the experience stored on a custom XP bottle item onto the thrown
     * bottle entity, so it can be applied when the bottle breaks.
     */
    @SuppressWarnings("deprecation")
    @EventHandler
    public void onProjectileLaunch(final ProjectileLaunchEvent event) {
        // Only thrown experience bottles are handled; all other projectiles return at once.
        if (!(event.getEntity() instanceof CraftThrownExpBottle)) return;
        
        final EntityProjectileThrowable handle = ((CraftThrownExpBottle) event.getEntity()).getHandle();
        // Any failure while reading the item is logged as severe, and the bottle flies on with
        // vanilla behaviour.
        try {
            final net.minecraft.world.item.ItemStack stack = handle.h();
            final ItemStack customXPBottle = CraftItemStack.asBukkitCopy(stack);
            final ItemMeta meta = customXPBottle.getItemMeta();
            // A missing StoredExperience value reads as 0, and only a positive amount is copied
            // onto the entity, so ordinary bottles stay unmarked.
            final int newExperience = meta.getPersistentDataContainer().getOrDefault(XPStorage.getNamespaceKey("StoredExperience"), PersistentDataType.INTEGER, 0);
            if (newExperience > 0) event.getEntity().getPersistentDataContainer().set(XPStorage.getNamespaceKey("StoredExperience"), PersistentDataType.INTEGER, newExperience);
        }
        catch (Exception e) { XPStorage.INSTANCE.getLogger().severe(e.getMessage()); }
        
    }
    
    @EventHandler
    public void onXPBottleCollide(final ExpBottleEvent event) {
        // Bottles without the copied value keep their vanilla experience; a positive stored amount
        // replaces the amount released on impact, so 250 stored releases 250.
        if (!event.getEntity().getPersistentDataContainer().has(XPStorage.getNamespaceKey("StoredExperience"), PersistentDataType.INTEGER)) return;
        final int newExperience = event.getEntity().getPersistentDataContainer().getOrDefault(XPStorage.getNamespaceKey("StoredExperience"), PersistentDataType.INTEGER, 0);
        if (newExperience > 0) event.setExperience(newExperience);
    }
    
}
