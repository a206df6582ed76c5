/*
 * Bukkit listener that protects the plugin's placed custom blocks and their inventories, passes
 * chat to pending prompts, and handles custom experience bottles. The registered block instances
 * in XPS.getBlockInstances() are the shared state: placing adds to them, breaking removes from
 * them, and the burn, explosion, hopper and right-click handlers consult them. The static
 * onServerTick scans them to pull experience orbs into barrels, and it is not an event handler, so
 * some caller must invoke it. Changes to that list and closing a custom inventory call
 * XPS.saveStorages(). Bottles holding a stored amount are either emptied instantly on right-click
 * or tagged at launch and paid out on impact.
 */
package net.zalrelia.xpstorage.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.zalrelia.xpstorage.ModBlockItem;
import net.zalrelia.xpstorage.ModConfig;
import net.zalrelia.xpstorage.Permissions;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.XPStorage;
import net.zalrelia.xpstorage.block.AdvancedBlockInstance;
import net.zalrelia.xpstorage.block.XPBarrelBlock;
import net.zalrelia.xpstorage.inventory.AdvancedInventory;
import net.zalrelia.xpstorage.recipe.EditableRecipe;
import net.zalrelia.xpstorage.util.ExpUtils;
import net.minecraft.world.entity.projectile.EntityProjectileThrowable;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Keyed;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.craftbukkit.v1_20_R2.entity.CraftThrownExpBottle;
import org.bukkit.craftbukkit.v1_20_R2.inventory.CraftItemStack;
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
import org.bukkit.event.block.BlockDispenseEvent;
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

public class EventListener implements Listener
{
    /**
     * Plugin singleton through which every handler reaches the block list, the chat prompts, the
     * recipes and saving.
     */
    private static final XPStorage XPS = XPStorage.INSTANCE;

    @EventHandler
    public void onPlayerJoin (PlayerJoinEvent event)
    {
        // Only operators trigger the update check when they join.
        if (event.getPlayer().isOp())
        {
            XPS.updateChecker.check(event.getPlayer());
        }
    }

    @EventHandler
    public void onChatMessage (AsyncPlayerChatEvent event)
    {
        UUID uuid = event.getPlayer().getUniqueId();
        // A pending prompt is keyed by player UUID, and it consumes exactly one message. The
        // message is cancelled so it is not broadcast, handed to the prompt, and the entry is then
        // removed.
        if (XPS.getChatInterruptions().containsKey(uuid))
        {
            event.setCancelled(true);
            XPS.getChatInterruptions().get(uuid).handleInterruption(event.getMessage(), event.getPlayer());
            XPS.getChatInterruptions().remove(uuid);
        }
    }

    @EventHandler
    public void onInventoryClick (InventoryClickEvent event)
    {
        Inventory inventory = event.getClickedInventory();

        // Clicks inside a custom inventory are handled entirely by that inventory.
        if (inventory instanceof AdvancedInventory)
        {
            ((AdvancedInventory) inventory).onInventoryClick(event);
        }

        else if (event.getClickedInventory() == event.getView().getBottomInventory() && (event.getView().getTopInventory() instanceof AdvancedInventory))
        {
            // When a custom inventory is on top, shift-clicks and drops in the player's own
            // inventory are cancelled so items cannot be moved in that way. Plain clicks in the
            // bottom inventory still work.
            if (event.isShiftClick() || event.getClick() == ClickType.DROP)
            {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onInventoryMoveItem (InventoryMoveItemEvent event)
    {
        // Prevent hoppers and similar from moving items into or out of advanced blocks
        Inventory source = event.getSource();
        Inventory destination = event.getDestination();

        // Each registered location is compared with both ends of the transfer. One match is enough
        // to block the move, so the loop stops there, and null entries are skipped.
        for (AdvancedBlockInstance instance : XPS.getBlockInstances())
        {
            if (instance != null && instance.getLocation() != null)
            {
                if (instance.getLocation().equals(source.getLocation())
                        || instance.getLocation().equals(destination.getLocation()))
                {
                    event.setCancelled(true);
                    break;
                }
            }
        }
    }

    @EventHandler
    public void onInventoryDragEvent (InventoryDragEvent event)
    {
        // getInventory is the view's top inventory, so a drag is cancelled whenever a custom
        // inventory is open, even if the drag only touches the player's own slots.
        if (event.getInventory() instanceof AdvancedInventory)
        {
            event.setCancelled(true);
        }
    }

    /**
     * Only barrels with collectXP set and with an owner pull orbs. The permission check applies
     * only when the owner resolves to an online player, so a barrel whose owner is offline still
     * collects.
     */
    public static void onServerTick()
    {
        if (ModConfig.ENABLE_XP_COLLECTING.get())
        {
            double collectingRange = ModConfig.MAX_XP_COLLECTING_RANGE.get();

            for (AdvancedBlockInstance block : XPS.getBlockInstances())
            {
                if (block != null && block.getType() == ModBlockItem.XP_BARREL)
                {
                    XPBarrelBlock xpBarrel = (XPBarrelBlock) block;
                    if (!xpBarrel.collectXP)
                    {
                        continue;
                    }
                    Player player = xpBarrel.getOwner() != null ? xpBarrel.getOwner().getPlayer() : null;

                    if (xpBarrel.getOwner() != null &&
                            (player == null || Permissions.hasPermission(player, Permissions.XP_BARREL_XP_COLLECT)))
                    {
                        Location location = block.getLocation();
                        if (location.getWorld() != null)
                        {
                            // BoundingBox.of takes half-sizes around the block's location, so a
                            // range of 5 gives a box 10 blocks wide on every axis.
                            Collection<Entity> orbs = location.getWorld()
                                    .getNearbyEntities(
                                            // define boundaries
                                            BoundingBox.of(location, collectingRange, collectingRange, collectingRange),
                                            // filter for experience orbs
                                            entity -> entity instanceof ExperienceOrb)
                                    ;

                            if (orbs.size() > 0)
                            {
                                int collectedXP = 0;

                                // collect all xp from orbs
                                for (Entity orb : orbs)
                                {
                                    // Each orb is removed after its value is counted so it cannot
                                    // be counted again on a later scan or picked up by a player.
                                    // For example, orbs worth 3 and 7 add 10 to the barrel.
                                    collectedXP += ((ExperienceOrb) orb).getExperience();
                                    orb.remove();
                                }

                                if (collectedXP > 0)
                                {
                                    ((XPBarrelBlock) block).storedExperience += collectedXP;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onItemCraft (CraftItemEvent event)
    {
        // A recipe matches by comparing its name with the namespaced key of the crafted recipe. If
        // any viewer of the crafting inventory may not craft it, the result is cleared and the
        // craft is cancelled. The break only leaves the viewer loop.
        for (EditableRecipe recipe : XPStorage.INSTANCE.getRecipes())
        {
            if (event.getRecipe() instanceof Keyed && (((Keyed) event.getRecipe()).getKey().equals(recipe.getName())))
            {
                for (HumanEntity humanEntity : event.getInventory().getViewers())
                {
                    if (!recipe.canCraftRecipe(humanEntity))
                    {
                        event.getInventory().setResult(null);
                        event.setCancelled(true);
                        break;
                    }
                }
            }
        }
    }

    @EventHandler
    public void onBlockPlace (BlockPlaceEvent event)
    {
        // Save Block instances to the storage class
        AdvancedBlockInstance instance = AdvancedBlockInstance.getFromStack(event.getItemInHand(), event.getBlock().getLocation(), event.getPlayer());

        if (instance != null)
        {
            // A placer without access is refused, and the instance is never registered.
            if (!instance.hasAccess(event.getPlayer()))
            {
                event.setCancelled(true);
            }

            else
            {
                // The block is registered and the storages are saved at once.
                XPS.getBlockInstances().add(instance);
                XPS.saveStorages();
            }
        }
    }

    @EventHandler
    public void onBlockBurn (BlockBurnEvent event)
    {
        // Fire cannot destroy any registered block.
        if (XPS.getBlockInstances().stream()
                .anyMatch(blockInstance -> blockInstance.isBlockThis(event.getBlock())))
        {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onBlockExplode (BlockExplodeEvent event)
    {
        for (AdvancedBlockInstance blockInstance : XPS.getBlockInstances())
        {
            // Every registered block is removed from the explosion's destroy list, so the
            // explosion spares it while still breaking the blocks around it.
            event.blockList().removeIf(blockInstance::isBlockThis);
        }
    }

    @EventHandler
    public void onEntityExplodeEvent (EntityExplodeEvent event)
    {
        for (AdvancedBlockInstance blockInstance : XPS.getBlockInstances())
        {
            // Same filtering as for block explosions, applied to creeper, TNT and other entity
            // explosions.
            event.blockList().removeIf(blockInstance::isBlockThis);
        }
    }

    /**
     * HIGH priority runs after lower-priority listeners have handled the same break.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onBlockBreak (BlockBreakEvent event)
    {
        // Drop Block if it is an advanced block and remove it from the storage class
        List<AdvancedBlockInstance> removing = new ArrayList<>();

        for (AdvancedBlockInstance instance : XPStorage.INSTANCE.getBlockInstances())
        {
            if (instance.isBlockThis(event.getBlock()))
            {
                if (!instance.hasAccess(event.getPlayer()))
                {
                    event.getPlayer().sendMessage(Translations.NO_ACCESS.withColor(ChatColor.RED));
                    event.setCancelled(true);
                }

                else
                {
                    // The access rights are written into the dropped item's persistent data so
                    // they go with the item. The meta must be set back on the stack for the change
                    // to stick.
                    ItemStack drop = instance.getDrop();

                    ItemMeta dropMeta = drop.getItemMeta();
                    instance.saveAccessRights(dropMeta.getPersistentDataContainer());
                    drop.setItemMeta(dropMeta);

                    // Normal drops are turned off and only the custom item is dropped at the
                    // block's position.
                    event.setDropItems(false);
                    event.getPlayer().getWorld().dropItem(event.getBlock().getLocation(), drop);

                    removing.add(instance);
                }
            }
        }

        // The instances are saved only when a block was actually removed.
        if (removing.size() > 0)
        {
            XPS.getBlockInstances().removeAll(removing);
            XPS.saveStorages();
        }
    }

    @EventHandler
    public void onInventoryOpenEvent (InventoryOpenEvent event)
    {
        if (event.getInventory() instanceof AdvancedInventory)
        {
            // The cast assumes the opener is a Player. A refused player gets the no-access message
            // and the inventory stays closed.
            if (!((AdvancedInventory) event.getInventory()).canOpenInventory((Player) event.getPlayer()))
            {
                event.setCancelled(true);
                event.getPlayer().sendMessage(Translations.NO_ACCESS.withColor(ChatColor.RED));
            }
        }
    }

    @EventHandler
    public void onInventoryClose (InventoryCloseEvent event)
    {
        if (event.getInventory() instanceof AdvancedInventory)
        {
            ((AdvancedInventory) event.getInventory()).onInventoryClose(event.getPlayer());
            // The storages are saved on close so that changes made in the inventory are stored.
            XPS.saveStorages();
        }
    }

    @EventHandler
    public void onPlayerUse (PlayerInteractEvent event)
    {
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK)
        {
            Player player = event.getPlayer();

            for (AdvancedBlockInstance instance : XPStorage.INSTANCE.getBlockInstances())
            {
                if (instance.isBlockThis(event.getClickedBlock()))
                {
                    // The permission is checked against the block type's id. Without it, the
                    // interaction is cancelled and no further instances are checked.
                    if (!Permissions.hasPermission(player, Permissions.USE, instance.getType().getId()))
                    {
                        player.sendMessage(Translations.COMMAND_NO_PERMISSION.withColor(ChatColor.DARK_RED));
                        event.setCancelled(true);
                        break;
                    }

                    boolean success = instance.onPlayerUse(event.getPlayer(), event.getItem(), event.getClickedBlock(), event.getBlockFace());

                    // A true result from the block's own use handler cancels the vanilla
                    // interaction. A false result lets it proceed.
                    if (success)
                    {
                        event.setCancelled(true);
                    }
                }
            }
        }

        if (event.getAction() == Action.RIGHT_CLICK_AIR)
        {
            // In instant mode, right-clicking the air with a custom bottle cancels the throw and
            // pays out the stored experience directly.
            if (ModConfig.XP_BOTTLER_INSTANT_BOTTLE.get())
            {
                ItemStack stack = event.getItem();

                if (ExpUtils.isCustomXPBottle(stack))
                {
                    Player player = event.getPlayer();

                    event.setCancelled(true);

                    ItemMeta meta = stack.getItemMeta();

                    // A bottle without the stored-amount key reads as 0. It then gives no
                    // experience and plays no sound, but it is still used up below.
                    int experienceAmount = meta.getPersistentDataContainer()
                            .getOrDefault(XPStorage.getNamespaceKey(ExpUtils.XP_BOTTLE_STORED_XP_KEY), PersistentDataType.INTEGER, 0);

                    if (experienceAmount > 0)
                    {
                        player.giveExp(experienceAmount);

                        player.playSound(player.getLocation(),
                                Sound.ENTITY_EXPERIENCE_ORB_PICKUP,
                                SoundCategory.PLAYERS,
                                1F,
                                1F);
                    }

                    if (player.getGameMode() != GameMode.CREATIVE)
                    {
                        // Creative players keep the bottle. Going from 1 to 0 empties the hand.
                        stack.setAmount(stack.getAmount() - 1);
                    }
                }
            }
        }
    }

    @EventHandler
    public void onItemDispense (BlockDispenseEvent event)
    {
        // In instant mode, dispensers may not fire custom bottles, since they would have no
        // right-click to pay them out.
        if (ModConfig.XP_BOTTLER_INSTANT_BOTTLE.get())
        {
            if (ExpUtils.isCustomXPBottle(event.getItem()))
            {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onProjectileLaunch (ProjectileLaunchEvent event)
    {
        if (event.getEntity() instanceof CraftThrownExpBottle)
        {
            // The handle's item is a server-internal stack. It is copied into a Bukkit stack so
            // that its persistent data can be read.
            EntityProjectileThrowable handle = ((CraftThrownExpBottle) event.getEntity()).getHandle();

            try
            {
                net.minecraft.world.item.ItemStack stack = handle.q();
                ItemStack customXPBottle = CraftItemStack.asBukkitCopy(stack);

                ItemMeta meta = customXPBottle.getItemMeta();

                int experienceAmount = meta.getPersistentDataContainer()
                        .getOrDefault(XPStorage.getNamespaceKey(ExpUtils.XP_BOTTLE_STORED_XP_KEY), PersistentDataType.INTEGER, 0);

                if (experienceAmount > 0)
                {
                    // In instant mode, any custom bottle that still gets launched is cancelled and
                    // its entity removed.
                    if (ModConfig.XP_BOTTLER_INSTANT_BOTTLE.get())
                    {
                        event.setCancelled(true);
                        event.getEntity().remove();
                    }

                    else
                    {
                        // Otherwise the amount is copied onto the projectile entity, where
                        // onXPBottleCollide reads it on impact.
                        event.getEntity().getPersistentDataContainer()
                                .set(XPStorage.getNamespaceKey(ExpUtils.XP_BOTTLE_STORED_XP_KEY), PersistentDataType.INTEGER, experienceAmount);
                    }
                }
            }

            catch (Exception e)
            {
                // Any failure only logs its message, and the bottle flies on as a vanilla one.
                XPStorage.INSTANCE.getLogger().severe(e.getMessage());
            }
        }
    }

    @EventHandler
    public void onXPBottleCollide (ExpBottleEvent event)
    {
        // Only bottles tagged at launch are changed. A positive stored amount replaces the vanilla
        // experience, so a bottle tagged with 250 releases 250 experience.
        if (event.getEntity().getPersistentDataContainer().has(XPStorage.getNamespaceKey(ExpUtils.XP_BOTTLE_STORED_XP_KEY), PersistentDataType.INTEGER))
        {
            int newExperience = event.getEntity().getPersistentDataContainer()
                    .getOrDefault(XPStorage.getNamespaceKey(ExpUtils.XP_BOTTLE_STORED_XP_KEY), PersistentDataType.INTEGER, 0);

            if (newExperience > 0)
            {
                event.setExperience(newExperience);
            }
        }
    }
}
