/*
 * Wraps a server recipe so it can be edited in a recipe grid, swapped at runtime and reset.
 * Subclasses move items between the grid and a recipe object, then hand the new recipe to
 * replaceRecipe, which re-registers it on the server under the same key. The default recipe is
 * kept from construction so loadDefault can restore it. The modified flag is set by subclasses
 * when a replacement succeeds and cleared again on a successful reset.
 */
package net.zalrelia.xpstorage.recipe;

import net.zalrelia.xpstorage.ModConfig;
import net.zalrelia.xpstorage.Permissions;
import net.zalrelia.xpstorage.XPStorage;
import net.zalrelia.xpstorage.inventory.RecipeInventory;

import org.bukkit.Bukkit;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Recipe;

public abstract class EditableRecipe
{
    /**
     * Taken from the recipe's key in the constructor and never reassigned, so every replacement
     * reuses it.
     */
    protected NamespacedKey name;
    protected Recipe recipe;
    protected String displayName;
    protected boolean modified = false;
    private boolean isEnabled = true;
    private final Recipe defaultRecipe;

    public EditableRecipe(Recipe recipe, String displayName)
    {
        this.defaultRecipe = recipe;
        this.recipe = recipe;
        this.displayName = displayName;
        // The cast means a recipe that is not Keyed fails here with a ClassCastException.
        this.name = ((Keyed) this.recipe).getKey();
    }

    /**
     * Fills the recipe grid according to the logic of the specific recipe.
     * @param inventory The recipe inventory that will be filled.
     */
    public abstract void loadIntoInventory(RecipeInventory inventory);

    /**
     * Reads the items in the filled recipe grid back as a recipe.
     * @param inventory The recipe inventory with the items.
     */
    public abstract boolean saveFromInventory(RecipeInventory inventory);

    /**
     * A null argument skips the server entirely and only logs. Otherwise the old registration is
     * removed by key before the new one is added. The recipe field is updated even when adding
     * fails, and the method then logs and returns false.
     */
    public boolean replaceRecipe(Recipe recipeToReplace)
    {
        if (recipeToReplace != null)
        {
            Bukkit.removeRecipe(name);
            this.recipe = recipeToReplace;

            if(Bukkit.addRecipe(this.recipe))
                return true;
        }
        XPStorage.INSTANCE.getLogger().severe(String.format("Error while replacing recipe '%s'!", this.name));
        return false;
    }

    public void setIsEnabled(boolean isEnabled)
    {
        this.isEnabled = isEnabled;
    }

    public NamespacedKey getName()
    {
        return name;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public Recipe getRecipe()
    {
        return recipe;
    }

    public boolean isModified()
    {
        return modified;
    }

    public boolean isEnabled()
    {
        return isEnabled;
    }

    public void loadDefault()
    {
        // The modified flag is cleared only if the default was registered again.
        if(replaceRecipe(defaultRecipe))
            modified = false;
    }

    public boolean canCraftRecipe(HumanEntity player)
    {
        return Permissions.hasPermission(player, Permissions.CRAFT, name.getKey());
    }

    public boolean canAccessRecipe(HumanEntity player, boolean isEditMode)
    {
        // A disabled recipe is hidden only while the config hides disabled recipes. Otherwise it
        // falls through to the same permission checks as an enabled one.
        if(!isEnabled && !ModConfig.SHOW_DISABLED_RECIPES.get())
            return false;
        return (isEditMode && Permissions.hasPermission(player, Permissions.COMMAND_EDIT_RECIPE, name.getKey()))
                    || (!isEditMode && Permissions.hasPermission(player, Permissions.CRAFT, name.getKey()));
    }
}
