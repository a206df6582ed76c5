/*
 * Lists each recipe the viewer may see as a button showing that recipe's result, with lore naming
 * only the click actions the viewer is allowed. Left click opens a read-only recipe view, and
 * right click opens an editable one when the viewer may edit. Middle click gives the matching
 * block item when the viewer has the give permission. Child views take this menu as their parent,
 * so closing them returns here.
 */
package net.zalrelia.xpstorage.inventory;

import net.zalrelia.xpstorage.ModBlockItem;
import net.zalrelia.xpstorage.Permissions;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.XPStorage;
import net.zalrelia.xpstorage.block.AdvancedBlockInstance;
import net.zalrelia.xpstorage.recipe.EditableRecipe;
import net.zalrelia.xpstorage.util.ItemUtils;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

public class AllRecipesInventory extends AdvancedInventory
{
	public AllRecipesInventory(Player viewer)
	{
		super(viewer, InventoryType.CHEST, Translations.RECIPES.toString());
		for(int i = 0; i < XPStorage.INSTANCE.getRecipes().size(); i++)
		{
			EditableRecipe recipe = XPStorage.INSTANCE.getRecipes().get(i);
			if(recipe.canAccessRecipe(viewer, false))
			{
				ItemStack displayStack = ItemUtils.setItemLore(recipe.getRecipe().getResult().clone(),  false,
					Translations.getClickActionString(Translations.RECIPE_VIEW, ClickType.LEFT));
				// Both rights are checked once, when the menu is built; the handler reuses these
				// values instead of checking again.
				boolean canEdit = recipe.canAccessRecipe(viewer, true);
				boolean canGive = Permissions.hasPermission(viewer, Permissions.COMMAND_GIVE);


				if(canGive)
					ItemUtils.setItemLore(displayStack, true, Translations.getClickActionString(Translations.GIVE_ITEM, ClickType.MIDDLE));

				if(canEdit)
					ItemUtils.setItemLore(displayStack, true, Translations.getClickActionString(Translations.RECIPE_EDIT, ClickType.RIGHT));

				this.addItemWithAction(displayStack, (inv, slot, ply, action) -> {
					// The disabled warning does not stop the click from being handled.
					if(!recipe.isEnabled())
						ply.sendMessage(Translations.RECIPE_DISABLED.withColor(ChatColor.YELLOW));

					if(action == ClickType.LEFT)
					      new RecipeInventory(ply, recipe, false).setParent(this).open(ply);
					else if(action == ClickType.MIDDLE && canGive)
					{
						ItemStack raw = inv.getItem(slot);
						// Reads the clicked stack back to find its block item; a stack with no
						// match gives nothing.
						ModBlockItem type = ModBlockItem.getFromStack(raw);
						if(type != null)
							viewer.getInventory().addItem(AdvancedBlockInstance.getStack(type));
					}
					else if(action == ClickType.RIGHT && canEdit)
						new RecipeInventory(ply, recipe, true).setParent(this).open(ply);

				});
			}
		}
	}
}
