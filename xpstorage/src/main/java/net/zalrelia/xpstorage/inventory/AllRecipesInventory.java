/*
 * Lists every recipe the viewer may access as a clickable result item, one per slot in recipe
 * order. Left click opens a read-only RecipeInventory. Middle click gives the matching custom
 * block to viewers with the give permission. Right click opens the recipe for editing when the
 * viewer may edit it and the server runs Spigot. Child menus get this menu as their parent, so
 * closing them returns here.
 */
package net.zalrelia.xpstorage.inventory;

import net.zalrelia.xpstorage.Permissions;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.XPStorage;
import net.zalrelia.xpstorage.block.AdvancedBlockInstance;
import net.zalrelia.xpstorage.block.AdvancedBlockType;
import net.zalrelia.xpstorage.recipe.EditableRecipe;
import net.zalrelia.xpstorage.util.CompatUtils;
import net.zalrelia.xpstorage.util.ItemUtils;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

public class AllRecipesInventory extends AdvancedInventory {
    
    public AllRecipesInventory(final Player viewer) {
        super(viewer, InventoryType.CHEST, Translations.RECIPES.toString());
        
        for (int i = 0; i < XPStorage.INSTANCE.getRecipes().size(); i++) {
            final EditableRecipe recipe = XPStorage.INSTANCE.getRecipes().get(i);
            // Recipes the viewer cannot access get no slot, so later recipes move up to fill the
            // gap.
            if (!recipe.canAccessRecipe(viewer, false)) continue;
            // The lore lists only the actions this viewer can use; the permissions are checked
            // once, when the menu is built, and the click action below reuses those results.
            ItemStack displayStack = ItemUtils.setItemLore(recipe.getRecipe().getResult().clone(), false, Translations.getClickActionString(Translations.RECIPE_VIEW, ClickType.LEFT));
            final boolean canEdit = recipe.canAccessRecipe(viewer, true);
            final boolean canGive = Permissions.hasPermission(viewer, Permissions.COMMAND_GIVE);
            if (canGive) ItemUtils.setItemLore(displayStack, true, Translations.getClickActionString(Translations.GIVE_ITEM, ClickType.MIDDLE));
            if (canEdit && CompatUtils.isSpigot())
                ItemUtils.setItemLore(displayStack, true, Translations.getClickActionString(Translations.RECIPE_EDIT, ClickType.RIGHT));
            addItemWithAction(displayStack, (inventory, slot, player, action) -> {
                // A disabled recipe still responds to clicks, but the player is warned in yellow
                // first.
                if (!recipe.isEnabled()) player.sendMessage(Translations.RECIPE_DISABLED.withColor(ChatColor.YELLOW));
                if (action == ClickType.LEFT) new RecipeInventory(player, recipe, false).setParent(this).open(player);
                else if (action == ClickType.MIDDLE && canGive) {
                    // The block type is read back from the item in the clicked slot; if no type
                    // matches, nothing is given.
                    final ItemStack raw = inventory.getItem(slot);
                    final AdvancedBlockType type = AdvancedBlockType.getFromStack(raw);
                    if (type != null) viewer.getInventory().addItem(AdvancedBlockInstance.getStack(type));
                }
                else if (action == ClickType.RIGHT && canEdit && CompatUtils.isSpigot())
                    new RecipeInventory(player, recipe, true).setParent(this).open(player);
            });
        }
    }
    
}
