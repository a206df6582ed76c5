/*
 * Edits shapeless crafting recipes through the 3×3 recipe grid and persists them as a name and an
 * ingredient list. saveFromInventory collects the grid's non-empty slots in slot order as
 * exact-item ingredients and re-registers the recipe via replaceRecipe. loadIntoInventory puts the
 * stored list back into consecutive slots from 0. deserialize restores a saved list onto the
 * matching registered recipe object in place.
 */
package net.zalrelia.xpstorage.recipe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.zalrelia.xpstorage.XPStorage;
import net.zalrelia.xpstorage.inventory.RecipeInventory;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapelessRecipe;
import org.jetbrains.annotations.NotNull;

public class EditableShapelessRecipe extends EditableRecipe implements ConfigurationSerializable
{
    public EditableShapelessRecipe(ShapelessRecipe recipe, String displayName)
    {
        super(recipe, displayName);
    }

    @Override
    public boolean saveFromInventory(RecipeInventory inventory)
    {
        // The key, result and group stay those of the current recipe; only the ingredients are
        // rebuilt.
        ShapelessRecipe shapelessRecipe = new ShapelessRecipe(this.name, this.recipe.getResult());
        shapelessRecipe.setGroup(((ShapelessRecipe) this.recipe).getGroup());
        for(int i = 0; i < 9; i++)
        {
            ItemStack stackInSlot = inventory.getRecipeItem(i);
            // Empty slots are skipped, so slot positions are lost. Items saved from slots 2 and 7
            // become a two-item list.
            if (stackInSlot != null)
                shapelessRecipe.addIngredient(new RecipeChoice.ExactChoice(stackInSlot));
        }

        // With no ingredients the method returns false and the registered recipe is left alone.
        if (shapelessRecipe.getIngredientList().size() == 0)
            return false;

        // A true return only means the grid had items; modified is set just when the server
        // accepted the replacement.
        if (replaceRecipe(shapelessRecipe))
            this.modified = true;
        return true;
    }

    @Override
    public void loadIntoInventory(RecipeInventory inventory) {
        ShapelessRecipe shapelessRecipe = (ShapelessRecipe) this.recipe;
        for(int i = 0; i < shapelessRecipe.getIngredientList().size(); i++)
        {
            // The list index is used as the slot, so the two items saved from slots 2 and 7 reload
            // into slots 0 and 1.
            inventory.setRecipeItem(i, shapelessRecipe.getIngredientList().get(i));
        }
    }

    @NotNull
    static public EditableShapelessRecipe deserialize(Map<String, Object> values)
    {
        String name = (String) values.get("Name");
        // The lookup needs both a matching key and the shapeless subclass; otherwise an
        // IllegalArgumentException is thrown.
        Optional<EditableRecipe> foundRecipe = XPStorage.INSTANCE.getRecipes().stream()
                .filter(r -> r.getName().getKey().equals(name) && r instanceof EditableShapelessRecipe).findFirst();

        if(!foundRecipe.isPresent())
            throw new IllegalArgumentException("Unknown recipe: " + values.get("Name"));
        // The name of the item stored in the file (serialized name) is the name of the original recipe,
        // so only some of the values have to be changed.
        EditableShapelessRecipe originalRecipe = (EditableShapelessRecipe) foundRecipe.get();
        List<ItemStack> ingredients = (List<ItemStack>) values.get("Ingredients");

        ShapelessRecipe shapelessRecipe = new ShapelessRecipe(originalRecipe.getName(), originalRecipe.getRecipe().getResult());
        shapelessRecipe.setGroup(((ShapelessRecipe) originalRecipe.getRecipe()).getGroup());
        for(ItemStack stack : ingredients)
        {
            shapelessRecipe.addIngredient(new RecipeChoice.ExactChoice(stack));
        }

        // The registered wrapper is changed in place and marked modified, but the server
        // registration is not touched here.
        originalRecipe.recipe = shapelessRecipe;
        originalRecipe.modified = true;
        return originalRecipe;
    }

    @NotNull
    @Override
    public Map<String, Object> serialize()
    {
        ShapelessRecipe shapelessRecipe = (ShapelessRecipe) recipe;
        Map<String, Object> values = new HashMap<>();
        values.put("Name", getName().getKey());
        // The order of the ingredient list is kept so that deserialize rebuilds the ingredients in
        // the same order.
        values.put("Ingredients", shapelessRecipe.getIngredientList());
        return values;
    }
}
