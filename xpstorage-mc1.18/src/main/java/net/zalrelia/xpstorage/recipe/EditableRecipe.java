/*
 * Wraps one server recipe so it can be edited, reverted and permission-checked, keeping the recipe
 * from construction alongside the current one, a display name, a modified flag and an enabled
 * flag. Subclasses move the recipe contents to and from a RecipeInventory through the two abstract
 * methods. replaceRecipe swaps the recipe registered on the server under this recipe's key, and
 * loadDefault uses it to restore the original. Admin permission passes every access check;
 * otherwise craft or edit permission is checked per recipe key.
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
        
    protected NamespacedKey name;
    protected Recipe recipe;
    protected String displayName;
    protected boolean modified = false;
    
    private boolean isEnabled = true;
    /**
     * The recipe given to the constructor, kept so loadDefault can re-register it after edits.
     */
    private final Recipe defaultRecipe;
    
    public EditableRecipe(Recipe recipe, String displayName)
    {
        this.defaultRecipe = recipe;
        this.recipe = recipe;
        this.displayName = displayName;
        // The recipe must implement Keyed or this cast throws. The key is read once here and
        // replaceRecipe never updates it, so every later removal uses this key.
        this.name = ((Keyed) this.recipe).getKey();
    }
    
    public abstract void loadIntoInventory(RecipeInventory inventory);
    public abstract boolean saveFromInventory(RecipeInventory inventory);
    
    public boolean replaceRecipe(Recipe recipeToReplace)
    {
        if (recipeToReplace != null) {
            // Removal comes before adding so the key is free. If addRecipe then fails, the old
            // recipe is already unregistered and this.recipe already points to the new one. A null
            // argument skips both steps and only logs.
            Bukkit.removeRecipe(name);
            this.recipe = recipeToReplace;
            if (Bukkit.addRecipe(this.recipe)) {
                return true;
            }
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
        return this.name;
    }
    
    public String getDisplayName()
    {
        return this.displayName;
    }
    
    public Recipe getRecipe()
    {
        return this.recipe;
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
        // The modified flag is cleared only when re-registering the default succeeded.
        if (this.replaceRecipe(defaultRecipe))
            this.modified = false;
    }
    
    public boolean canCraftRecipe(HumanEntity player)
    {
        if (Permissions.hasPermission(player, Permissions.ADMIN))
            return true;
        
        return Permissions.hasPermission(player, Permissions.CRAFT, name.getKey());
    }
    
    public boolean canAccessRecipe(HumanEntity player, boolean isEditMode)
    {
        if (Permissions.hasPermission(player, Permissions.ADMIN))
            return true;
        
        // A disabled recipe is hidden from non-admins unless the config shows disabled recipes; if
        // shown, the normal permission checks below still apply.
        if (!isEnabled && !ModConfig.SHOW_DISABLED_RECIPES.get())
            return false;
        
        // Only the key part without namespace is checked, e.g. key xpstorage:foo checks permission
        // node suffix foo; edit mode needs edit permission, otherwise craft permission.
        return (isEditMode && Permissions.hasPermission(player, Permissions.COMMAND_EDIT_RECIPE, name.getKey()))
                || (!isEditMode && Permissions.hasPermission(player, Permissions.CRAFT, name.getKey()));
    }

}
