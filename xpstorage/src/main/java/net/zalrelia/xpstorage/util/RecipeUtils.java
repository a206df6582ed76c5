/*
 * Removes a registered server recipe by key, reporting whether it existed.
 */
package net.zalrelia.xpstorage.util;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;

public class RecipeUtils {

    public static boolean removeRecipe(NamespacedKey name) {
        return Bukkit.removeRecipe(name);
    }

}
