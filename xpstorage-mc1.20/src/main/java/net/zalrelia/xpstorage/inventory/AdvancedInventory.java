/*
 * Base chest-style menu that ties slots to click handlers, access rights and editable or savable
 * flags, and routes clicks through them. Subclasses lay out items with setItemWithAction or
 * setItem, redraw changing content in rebuildSlots, and override the can* checks, which here allow
 * everything. onInventoryClick cancels every click on a handler slot and runs the handler only for
 * plain left, middle or right clicks that pass canClickSlot. Other slots stay locked unless they
 * are editable and canEditSlot agrees. Setting a parent makes close reopen that menu, so nested
 * menus can step back one level at a time.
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
import org.bukkit.craftbukkit.v1_20_R2.inventory.CraftInventoryCustom;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AdvancedInventory extends CraftInventoryCustom
{
	/**
	 * Menu that close reopens instead of closing the view; set through setParent.
	 */
	protected AdvancedInventory parent = null;
	/**
	 * Right that a slot's handler requires; it is passed to canClickSlot, and a missing entry
	 * becomes null.
	 */
	protected final Map<Integer, AccessRights> slotAccessRights = new HashMap<>();
	/**
	 * A slot with an entry acts as a button, and every click on it is cancelled before anything
	 * else happens.
	 */
	private final Map<Integer, IStackClick> stackClickActions = new HashMap<>();
	/**
	 * Slots whose items the player may move, as long as canEditSlot also allows it.
	 */
	private final List<Integer> editableSlots = new ArrayList<>();
	/**
	 * Slots exposed through getSavableSlots; neither fill method ever puts filler into them.
	 */
	private final List<Integer> savableSlots = new ArrayList<>();

	public AdvancedInventory(HumanEntity viewer, InventoryType inventoryType, String title)
	{
		super(viewer, inventoryType, title);
	}

	protected void onInventoryOpen(HumanEntity player) {}

	public void onInventoryClose(HumanEntity player) {}

	public void rebuildSlots() {}

	protected void setItemWithAction(int slot, ItemStack stack, AccessRights right, IStackClick stackClickAction)
	{
		this.setItemWithAction(slot, stack, stackClickAction);
		this.slotAccessRights.put(slot, right);
	}

	protected void setItemWithAction(int slot, ItemStack stack, IStackClick stackClickAction)
	{
		// setItem drops any handler for the slot, so the handler has to be stored after it; a
		// button is also taken off the editable list.
		this.setItem(slot, stack, false);
		this.stackClickActions.put(slot, stackClickAction);
		this.editableSlots.removeIf(s -> s == slot);
	}

	protected int addItemWithAction(ItemStack stack, IStackClick stackClickAction)
	{
		// Takes the first empty slot, so repeated calls fill the menu in slot order, e.g. 0, 1, 2.
		int slot = firstEmpty();
		this.setItemWithAction(slot, stack, stackClickAction);
		return slot;
	}

	protected void removeItem(int slot)
	{
		// Clears the stack and every piece of slot metadata, turning the slot back into a plain
		// locked slot.
		this.setItem(slot, null);
		this.stackClickActions.remove(slot);
		this.slotAccessRights.remove(slot);
		if(this.editableSlots.contains(slot))
			this.editableSlots.remove(Integer.valueOf(slot));
		if(this.savableSlots.contains(slot))
			this.savableSlots.remove(Integer.valueOf(slot));
	}

	@Override public void setItem(int slot, ItemStack stack)
	{
		this.setItem(slot, stack, false);
	}

	public void setItem(int slot, ItemStack stack, boolean isEditable)
	{
		this.setItem(slot, stack, isEditable, false);
	}

	public void setItem(int slot, ItemStack stack, boolean isEditable, boolean saveStack)
	{
		this.setItem(slot, stack, isEditable, saveStack, false);
	}

	/**
	 * The flags only add: passing false leaves earlier editable, savable or access entries in
	 * place, while any click handler is always dropped.
	 */
	public void setItem(int slot, ItemStack stack, boolean isEditable, boolean saveStack, boolean hasTakePlaceAccess)
	{
		super.setItem(slot, stack);

		if(isEditable)
			this.editableSlots.add(slot);

		if(saveStack)
			this.savableSlots.add(slot);

		if(hasTakePlaceAccess)
			this.slotAccessRights.put(slot, AccessRights.EDIT_SLOT);

		this.stackClickActions.remove(slot);
	}

	/**
	 * Swaps the stack but keeps the handler and flags, so a button's look can change while it
	 * stays a button.
	 */
	public void updateItemStack(int slot, ItemStack stack)
	{
		super.setItem(slot, stack);
	}

	public void open(@NotNull Player player)
	{
		// The hook and the rebuild run before the view opens, so it shows current contents; the
		// opening itself is deferred to the next server tick through the scheduler.
		this.onInventoryOpen(player);
		this.rebuildSlots();
		Bukkit.getScheduler().runTask(XPStorage.INSTANCE, () -> player.openInventory(this));
	}

	public void close(@NotNull Player player)
	{
		// With a parent, closing means going back: the parent is rebuilt and reopened.
		if(this.parent != null)
			this.parent.open(player);
		else
			Bukkit.getScheduler().runTask(XPStorage.INSTANCE, player::closeInventory);
	}

	public AdvancedInventory setParent(AdvancedInventory parent)
	{
		this.parent = parent;
		return this;
	}

	public void onInventoryClick(InventoryClickEvent event)
	{
		Player player = (Player) event.getWhoClicked();
		int slot = event.getSlot();

		if(this.stackClickActions.containsKey(event.getSlot()))
		{
			event.setCancelled(true);
			// Only plain left, middle or right clicks without shift reach the handler; every other
			// click type is just cancelled.
			if((event.getClick() == ClickType.LEFT || event.getClick() == ClickType.MIDDLE || event.getClick() == ClickType.RIGHT)
				   && !event.isShiftClick())
			{
				if(this.canClickSlot(slot, player, slotAccessRights.getOrDefault(slot, null)))
				{
					this.stackClickActions.get(event.getSlot()).onStackClick(this, slot, player, event.getClick());
					// Pitch is random, between 0.5 and 1.2.
					player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, new Random().nextFloat() * 0.7f + 0.5f);
				}
				else
					player.sendMessage(Translations.NO_ACCESS.withColor(ChatColor.RED));
			}
		}
		else if(!this.editableSlots.contains(slot) || (this.editableSlots.contains(slot) && !this.canEditSlot(slot, player)))
			event.setCancelled(true);
	}

	/**
	 * Puts a blank-named filler into each empty slot that is not excepted, editable, a button or
	 * savable; slots that already hold an item are left as they are.
	 */
	protected void fillEmptySlotsExcept(Material item, int... except)
	{
		ItemStack fillerStack = ItemUtils.setDisplayNameAndLore(item, " ");
		List<Integer> exceptSlots = Arrays.stream(except).boxed().collect(Collectors.toList());
		for(int i = 0; i < this.getInventory().b(); i++)
		{
			if(!exceptSlots.contains(i) && !this.editableSlots.contains(i) &&
				   !this.stackClickActions.containsKey(i) && !this.savableSlots.contains(i))
			{
				if(this.getItem(i) == null)
					this.setItem(i, fillerStack, false, false);
			}
		}
	}

	/**
	 * Same as fillEmptySlotsExcept with no excepted slots.
	 */
	protected void fillEmptySlots(Material item)
	{
		ItemStack fillerStack = ItemUtils.setDisplayNameAndLore(item, " ");
		for(int i = 0; i < this.getInventory().b(); i++)
		{
			if(!this.editableSlots.contains(i) && !this.stackClickActions.containsKey(i) &&
				   !this.savableSlots.contains(i))
			{
				if(this.getItem(i) == null)
					this.setItem(i, fillerStack, false, false);
			}
		}
	}

	/**
	 * These defaults allow everything; subclasses narrow them.
	 */
	public boolean canEditSlot(int slot, Player player)
	{
		return true;
	}

	public boolean canClickSlot(int slot, Player player, @Nullable AccessRights right)
	{
		return true;
	}

	public boolean canOpenInventory(Player player)
	{
		return true;
	}

	public List<Integer> getSavableSlots()
	{
		return this.savableSlots;
	}
}
