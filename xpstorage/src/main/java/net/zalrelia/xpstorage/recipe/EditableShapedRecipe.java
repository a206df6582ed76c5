/*
 * Edits shaped crafting recipes through a 3×3 recipe grid and stores those edits in a config.
 * loadIntoInventory lays the shape's rows onto the grid, and saveFromInventory rebuilds a shape
 * from the grid, giving each distinct item stack one letter and dropping empty rows. serialize
 * writes the key, shape and ingredient map. deserialize finds the already registered recipe with
 * that key and overwrites its recipe object in place.
 */
package net.zalrelia.xpstorage.recipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.zalrelia.xpstorage.XPStorage;
import net.zalrelia.xpstorage.inventory.RecipeInventory;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.jetbrains.annotations.NotNull;

public class EditableShapedRecipe extends EditableRecipe implements ConfigurationSerializable
{
    /**
     * Slot i gets the i-th letter as its symbol, but only the first slot where a distinct stack
     * appears claims a letter.
     */
    private static final String PARSING_CHARACTERS = "ABCDEFGHI";

    public EditableShapedRecipe(ShapedRecipe recipe, String displayName)
    {
        super(recipe, displayName);
    }

    @Override
    public void loadIntoInventory(RecipeInventory inventory) {
        ShapedRecipe shapedRecipe = (ShapedRecipe) recipe;
        for(int i = 0; i < shapedRecipe.getShape().length; i++)
        {
            String row = shapedRecipe.getShape()[i];
            for(int j = 0; j < row.length(); j++)
            {
                char c = row.charAt(j);
                // Slot index is row × 3 + column. A trimmed one-row shape therefore fills only the
                // top row of the grid.
                inventory.setRecipeItem(i * 3 + j, shapedRecipe.getIngredientMap().get(c));
            }
        }
    }

    @Override
    public boolean saveFromInventory(RecipeInventory inventory)
    {
        // The result item and group are kept from the current recipe; only the shape and
        // ingredients come from the grid.
        ShapedRecipe shapedRecipe = new ShapedRecipe(this.name, recipe.getResult());
        shapedRecipe.setGroup(((ShapedRecipe) this.recipe).getGroup());

        // generate shape
        List<String> newShape = new ArrayList<>();
        // Keys use ItemStack equality, so equal stacks share one symbol. Example: the same diamond
        // in slots 1 and 4 and a stick in slot 7 gives rows " B ", " B ", " H ".
        Map<ItemStack, Character> ingredientsMap = new HashMap<>();
        StringBuilder row = new StringBuilder();
        for(int i = 0; i < 9; i++)
        {
            char currentChar = PARSING_CHARACTERS.charAt(i);
            ItemStack stackInSlot = inventory.getRecipeItem(i);

            if (stackInSlot == null)
            {
                currentChar = ' ';
                row.append(currentChar);
            }
            else if(ingredientsMap.containsKey(stackInSlot))
            {
                row.append(ingredientsMap.get(stackInSlot));
            }
            else
            {
                row.append(currentChar);
                ingredientsMap.put(stackInSlot, currentChar);
            }

            // After slots 2, 5 and 8 the row is complete, so newShape always ends up with three
            // rows of three characters.
            if((i + 1) % 3 == 0)
            {
                newShape.add(row.toString());
                row = new StringBuilder();
            }
        }

        // Remove empty rows
        List<String> cutShape = new ArrayList<>();
        // Only whole rows are trimmed, never columns. Example: rows "A  ", "   ", "   " become
        // just "A  ". Rows "AB ", "   ", "  I" stay three rows because the empty row sits between
        // two filled ones.
        for(int i = 0; i < newShape.size(); i++)
        {
            // An empty middle row is kept when both outer rows are filled
            if((!newShape.get(i).equals("   ")) || (i == 1 && newShape.get(i).equals("   ") &&
                    !newShape.get(i - 1).equals("   ") && !newShape.get(i + 1).equals("   ")))
            {
                cutShape.add(newShape.get(i));
            }
        }

        // An empty grid returns false before shape() is called, so the registered recipe is left
        // unchanged.
        if (ingredientsMap.size() == 0)
            return false;
        shapedRecipe.shape(cutShape.toArray(new String[0]));

        // add ingredients
        for(Map.Entry<ItemStack, Character> entry : ingredientsMap.entrySet())
        {
            shapedRecipe.setIngredient(entry.getValue(), new RecipeChoice.ExactChoice(entry.getKey()));
        }

        // The return value says the grid had at least one item; the modified flag says whether the
        // server accepted the new recipe.
        if(replaceRecipe(shapedRecipe))
            this.modified = true;
        return true;
    }

    @NotNull
    static public EditableShapedRecipe deserialize(Map<String, Object> values)
    {
        String name = (String) values.get("Name");
        // Only a recipe that is already registered, with the same key and of the shaped subclass,
        // can be restored, and it is updated in place rather than copied.
        Optional<EditableRecipe> foundRecipe = XPStorage.INSTANCE.getRecipes().stream()
                .filter(r -> r.getName().getKey().equals(name) && r instanceof EditableShapedRecipe).findFirst();

        if(!foundRecipe.isPresent())
            throw new IllegalArgumentException("Unknown recipe: " + values.get("Name"));
        // The name of the item stored in the file (serialized name) is the name of the original recipe,
        // so only some of the values have to be changed.
        EditableShapedRecipe originalRecipe = (EditableShapedRecipe) foundRecipe.get();
        List<String> shape = (List<String>) values.get("Shape");
        Map<String, ItemStack> ingredients = (Map<String, ItemStack>) values.get("Ingredients");

        // Remove the entry of the empty slot character
        ingredients.remove(" ");

        ShapedRecipe shapedRecipe = new ShapedRecipe(originalRecipe.getName(), originalRecipe.getRecipe().getResult())
                .shape(shape.toArray(new String[0]));
        shapedRecipe.setGroup(((ShapedRecipe) originalRecipe.getRecipe()).getGroup());
        for(Map.Entry<String, ItemStack> entry : ingredients.entrySet())
        {
            // Each ingredient key's first character is the symbol used in the shape.
            char c = entry.getKey().charAt(0);
            shapedRecipe.setIngredient(c, new RecipeChoice.ExactChoice(entry.getValue()));
        }

        // This only swaps the stored recipe object and marks it modified; replaceRecipe is not
        // called here.
        originalRecipe.recipe = shapedRecipe;
        originalRecipe.modified = true;
        return originalRecipe;
    }

    @NotNull
    @Override
    public Map<String, Object> serialize()
    {
        ShapedRecipe shapedRecipe = (ShapedRecipe) recipe;
        Map<String, Object> values = new HashMap<>();
        values.put("Name", getName().getKey());
        values.put("Shape", shapedRecipe.getShape());
        values.put("Ingredients", shapedRecipe.getIngredientMap());
        return values;
    }
}
