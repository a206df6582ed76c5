/*
 * Base for the plugin's chest-style menus, adding per-slot behaviour to a custom inventory. A slot
 * may carry a click action, an access right, an editable flag and a savable flag, and the setItem
 * overloads and removeItem keep these in step with the slot contents. EventListener passes clicks
 * here; onInventoryClick runs a slot's action, lets editable slots through and cancels everything
 * else. Subclasses fill slots in their constructor or in rebuildSlots, override the can* hooks to
 * restrict access, and chain menus through parent so that closing a child reopens the menu it came
 * from.
 */
package net.zalrelia.xpstorage.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.XPStorage;
import net.zalrelia.xpstorage.inventory.util.IStackClick;
import net.zalrelia.xpstorage.util.AccessRights;
import net.zalrelia.xpstorage.util.ItemUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_19_R1.inventory.CraftInventoryCustom;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AdvancedInventory extends CraftInventoryCustom {
    
    /**
     * Menu to reopen on close; null means closing returns the player to the world.
     */
    protected AdvancedInventory parent = null;
    
    /**
     * Access right handed to canClickSlot for a slot; slots without an entry pass null.
     */
    protected final Map<Integer, AccessRights> slotAccessRights = new HashMap<>();
    /**
     * Slots with an action act as buttons: every click on them is cancelled, and only permitted
     * plain clicks reach the action.
     */
    private final Map<Integer, IStackClick> stackClickActions = new HashMap<>();
    /**
     * Slots where players may move items, subject to canEditSlot; this is a list, so a slot added
     * twice is stored twice.
     */
    private final List<Integer> editableSlots = new ArrayList<>();
    /**
     * Slots whose contents subclasses read back through getSavableSlots; the fill helpers never
     * overwrite them.
     */
    private final List<Integer> savableSlots = new ArrayList<>();
    
    public AdvancedInventory(final HumanEntity viewer, final InventoryType inventoryType, final String title) { super(viewer, inventoryType, title); }
    
    protected void onInventoryOpen(final HumanEntity player) {}
    
    public void onInventoryClose(final HumanEntity player) {}
    
    public void rebuildSlots() {}
    
    /**
     * Sets the item and the click action to the given slot.
     *
     * @implNote Will remove an edit mode from the slot.
     */
    protected void setItemWithAction(final int slot, final ItemStack stack, final AccessRights right, final IStackClick stackClickAction) {
        // Same as the three-argument form, plus an access right that onInventoryClick passes to
        // canClickSlot.
        setItemWithAction(slot, stack, stackClickAction);
        slotAccessRights.put(slot, right);
    }
    
    /**
     * Sets the item and the click action to the given slot.
     *
     * @implNote Will remove an edit mode from the slot.
     */
    protected void setItemWithAction(final int slot, final ItemStack stack, final IStackClick stackClickAction) {
        // setItem drops any old action for the slot, so the new action has to be put after it;
        // removeIf clears every copy of the slot from the editable list.
        this.setItem(slot, stack, false);
        stackClickActions.put(slot, stackClickAction);
        editableSlots.removeIf(s -> s == slot);
    }
    
    /**
     * Adds the stack with the given click action to the first empty slot and
     * returns that slot.
     */
    protected int addItemWithAction(final ItemStack stack, final IStackClick stackClickAction) {
        // Items added in sequence to an empty menu land in slots 0, 1 and 2; on a full menu
        // firstEmpty gives -1, which is passed on as the slot.
        final int slot = firstEmpty();
        setItemWithAction(slot, stack, stackClickAction);
        return slot;
    }
    
    /**
     * Clears the item and its per-slot state; Integer.valueOf makes List.remove drop the value
     * rather than the element at that index, and each list loses one occurrence.
     */
    protected void removeItem(final int slot) {
        setItem(slot, null);
        stackClickActions.remove(slot);
        slotAccessRights.remove(slot);
        if (editableSlots.contains(slot)) editableSlots.remove(Integer.valueOf(slot));
        if (savableSlots.contains(slot)) savableSlots.remove(Integer.valueOf(slot));
    }
    
    /**
     * Calls from outside the class go through the full overload, so the slot loses its click
     * action but keeps its other flags.
     */
    @Override
    public void setItem(final int slot, final ItemStack stack) { this.setItem(slot, stack, false); }
    
    public void setItem(final int slot, final ItemStack stack, final boolean isEditable) { this.setItem(slot, stack, isEditable, false); }
    
    public void setItem(final int slot, final ItemStack stack, final boolean isEditable, final boolean saveStack) {
        this.setItem(slot, stack, isEditable, saveStack, false);
    }
    
    /**
     * The flags only add state: passing false never clears an editable, savable or access entry,
     * while the click action is always dropped, which is why setItemWithAction puts its action
     * back afterwards.
     */
    public void setItem(final int slot, final ItemStack stack, final boolean isEditable, final boolean saveStack, final boolean hasTakePlaceAccess) {
        super.setItem(slot, stack);
        if (isEditable) editableSlots.add(slot);
        if (saveStack) savableSlots.add(slot);
        if (hasTakePlaceAccess) slotAccessRights.put(slot, AccessRights.EDIT_SLOT);
        stackClickActions.remove(slot);
    }
    
    /**
     * Unlike setItem, this keeps the slot's click action and flags.
     */
    public void updateItemStack(final int slot, final ItemStack stack) { super.setItem(slot, stack); }
    
    public void open(@NotNull final Player player) {
        // onInventoryOpen runs before rebuildSlots, so state a subclass sets in the hook is
        // visible when the slots are rebuilt.
        onInventoryOpen(player);
        rebuildSlots();
        // opens the inventory on the next server tick
        Bukkit.getScheduler().runTask(XPStorage.INSTANCE, () -> player.openInventory(this));
    }
    
    public void close(@NotNull final Player player) {
        // With a parent, the parent menu is opened in place of this one; without one, the close is
        // scheduled for the next tick.
        if (parent != null) parent.open(player);
        else Bukkit.getScheduler().runTask(XPStorage.INSTANCE, player::closeInventory);
    }
    
    public AdvancedInventory setParent(final AdvancedInventory parent) {
        this.parent = parent;
        return this;
    }
    
    public void onInventoryClick(final InventoryClickEvent event) {
        final Player player = (Player) event.getWhoClicked();
        final int slot = event.getSlot();
        // On a button slot, an action fires only for plain left, middle or right clicks that
        // canClickSlot accepts, with a click sound pitched from 0.5 up to 1.2; a refused click
        // gets a red message. Any other slot is cancelled unless it is editable and canEditSlot
        // agrees.
        if (stackClickActions.containsKey(event.getSlot())) {
            event.setCancelled(true);
            if ((event.getClick() == ClickType.LEFT || event.getClick() == ClickType.MIDDLE || event.getClick() == ClickType.RIGHT) && !event.isShiftClick()) {
                if (canClickSlot(slot, player, slotAccessRights.getOrDefault(slot, null))) {
                    stackClickActions.get(event.getSlot()).onStackClick(this, slot, player, event.getClick());
                    player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, new Random().nextFloat() * 0.7f + 0.5f);
                }
                else player.sendMessage(Translations.NO_ACCESS.withColor(ChatColor.RED));
            }
        }
        else if (!editableSlots.contains(slot) || editableSlots.contains(slot) && !canEditSlot(slot, player)) event.setCancelled(true);
    }
    
    /**
     * Puts a blank-named filler into each empty slot that is not excepted, editable, a button or
     * savable; passing 4 keeps slot 4 empty. Fillers get no flags, so clicks on them are
     * cancelled.
     */
    protected void fillEmptySlotsExcept(final Material item, final int... except) {
        final ItemStack fillerStack = ItemUtils.setDisplayNameAndLore(item, " ");
        final List<Integer> exceptSlots = Arrays.stream(except).boxed().collect(Collectors.toList());
        for (int i = 0; i < getInventory().b(); i++) {
            if (exceptSlots.contains(i) || editableSlots.contains(i) || stackClickActions.containsKey(i) || savableSlots.contains(i)) continue;
            if (getItem(i) != null) continue;
            setItem(i, fillerStack, false, false);
        }
    }
    
    /**
     * Works like fillEmptySlotsExcept but with no excepted slots.
     */
    protected void fillEmptySlots(final Material item) {
        final ItemStack fillerStack = ItemUtils.setDisplayNameAndLore(item, " ");
        for (int i = 0; i < getInventory().b(); i++) {
            if (editableSlots.contains(i) || stackClickActions.containsKey(i) || savableSlots.contains(i)) continue;
            if (getItem(i) != null) continue;
            setItem(i, fillerStack, false, false);
        }
    }
    
    /**
     * Permissive defaults; subclasses override these three to restrict editing, clicking and
     * opening.
     */
    public boolean canEditSlot(final int slot, final Player player) { return true; }
    
    public boolean canClickSlot(final int slot, final Player player, @Nullable final AccessRights right) { return true; }
    
    public boolean canOpenInventory(final Player player) { return true; }
    
    /**
     * Returns the live list itself, so callers see later changes to it.
     */
    public List<Integer> getSavableSlots() { return savableSlots; }
    
}
