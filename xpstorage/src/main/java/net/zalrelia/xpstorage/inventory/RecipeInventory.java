/*
 * Shows one EditableRecipe in a chest whose nine slots 3–5, 12–14 and 21–23 form a 3×3 recipe
 * grid, with every other slot filled by black panes. The recipe writes its items in through
 * setRecipeItem and reads them back through getRecipeItem, which map indexes 0–8 onto that grid
 * row by row. When the view is editable, a click in the grid places a one-item copy of the cursor
 * stack instead of moving items. On Spigot, opening an editable view also adds save and
 * load-default buttons whose actions persist recipes through XPStorage.INSTANCE.
 */
package net.zalrelia.xpstorage.inventory;

import com.google.common.collect.Lists;

import java.util.List;

import net.zalrelia.xpstorage.Heads;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.XPStorage;
import net.zalrelia.xpstorage.recipe.EditableRecipe;
import net.zalrelia.xpstorage.recipe.EditableShapedRecipe;
import net.zalrelia.xpstorage.util.CompatUtils;
import net.zalrelia.xpstorage.util.ItemUtils;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

public class RecipeInventory extends AdvancedInventory {
	
	/**
	 * Index i of this list is the chest slot for recipe position i, so position 0 is slot 3 and
	 * position 4, the grid centre, is slot 13.
	 */
	private static final List<Integer> RECIPE_SLOTS = Lists.newArrayList(3, 4, 5, 12, 13, 14, 21, 22, 23);
	
	private final EditableRecipe editableRecipe;
	private final boolean isEditable;
	
	public RecipeInventory(final HumanEntity owner, final EditableRecipe recipe, final boolean isEditable) {
		super(owner, InventoryType.CHEST, recipe.getDisplayName());
		this.editableRecipe = recipe;
		this.isEditable = isEditable;
		// The recipe's items are loaded before the panes are placed, so they take their slots
		// first. The slot list passed on the next line repeats RECIPE_SLOTS and must stay in step
		// with it.
		editableRecipe.loadIntoInventory(this);
		fillEmptySlotsExcept(Material.BLACK_STAINED_GLASS_PANE, 3, 4, 5, 12, 13, 14, 21, 22, 23);
	}
	
	@Override
	protected void onInventoryOpen(final HumanEntity player) {
		if(isEditable) {
			if(CompatUtils.isSpigot()) {
				setItemWithAction(8, Heads.GREEN_S.getStack(Translations.SAVE.toString()), (inv, slot, ply, action) -> {
					// A false result saves nothing: the opener is told with RECIPE_NO_EMPTY, and
					// the grid is reloaded from the recipe, which discards the edits.
					if(editableRecipe.saveFromInventory(this)) {
						XPStorage.INSTANCE.saveRecipes();
						close(ply);
					} else {
						player.sendMessage(Translations.RECIPE_NO_EMPTY.withColor(ChatColor.RED));
						editableRecipe.loadIntoInventory(this);
					}
				});
				setItemWithAction(17, Heads.UNDO.getStack(Translations.LOAD_DEFAULT.toString()), (inv, slot, ply, action) -> {
					// Resets the recipe, persists it, then redraws the grid so the viewer sees the
					// defaults.
					editableRecipe.loadDefault();
					XPStorage.INSTANCE.saveRecipes();
					editableRecipe.loadIntoInventory(this);
				});
			}
		}
		setItem(9, ItemUtils.setDisplayNameAndLore(new ItemStack(Material.BOOK), Translations.INFO.withColor(ChatColor.GOLD),
				editableRecipe instanceof EditableShapedRecipe ? Translations.RECIPE_SHAPED.withColor(ChatColor.BLUE) : Translations.RECIPE_SHAPELESS.withColor(ChatColor.BLUE)));
		setItemWithAction(26, Heads.BLACK_ARROW_LEFT.getStack(Translations.BACK.toString()), (inv, slot, ply, action) -> close(ply));
	}
	
	@Override
	public void onInventoryClick(final InventoryClickEvent event) {
		super.onInventoryClick(event);
		// Only clicks that the base class left uncancelled are handled here. Cancelling afterwards
		// keeps the cursor stack with the player, so a placed item is a copy. For example, a
		// cursor of 64 stone puts one stone in the slot and the cursor keeps all 64, while a null
		// cursor clears the slot.
		if(!event.isCancelled()) {
			if(isEditable) {
				if(RECIPE_SLOTS.contains(event.getSlot())) {
					ItemStack stack = event.getCursor();
					if(stack == null) {
						setItem(event.getSlot(), null, true);
					} else {
						stack = stack.clone();
						stack.setAmount(1);
						setItem(event.getSlot(), stack, true);
					}
					event.setCancelled(true);
				}
			}
		}
	}
	
	public void setRecipeItem(final int slot, final ItemStack stack) {
		// Indexes outside 0–8 are ignored.
		if(slot >= 0 && slot < RECIPE_SLOTS.size()) {
			setItem(RECIPE_SLOTS.get(slot), stack, true);
		}
	}
	
	public ItemStack getRecipeItem(final int slot) {
		if(slot >= 0 && slot < RECIPE_SLOTS.size()){
			return getItem(RECIPE_SLOTS.get(slot));
		}
		return null;
	}
	
	@Override
	public boolean canEditSlot(final int slot, final Player player) {
		return isEditable;
	}
}
