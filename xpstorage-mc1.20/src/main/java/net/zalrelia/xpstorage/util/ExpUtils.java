/*
 * Converts between experience points and levels using a piecewise per-level cost and its
 * closed-form totals, and builds experience bottles tagged with a stored amount. Three methods
 * first use getLevelFromExperience to split a point total into a whole level and the points left
 * in the bar. Bottles hold their amount as an integer under XP_BOTTLE_STORED_XP_KEY, and
 * isCustomXPBottle tests for that key.
 */
package net.zalrelia.xpstorage.util;

import java.util.HashMap;

import net.zalrelia.xpstorage.ModBlockItem;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.XPStorage;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class ExpUtils {

    public static final String XP_BOTTLE_STORED_XP_KEY = "StoredExperience";

    /**
     * Returns how many points to add to startExperience to gain toLevel more levels: the per-level
     * costs from the current level upward, minus what is already in the bar. Example: 20 points is
     * level 2 with 4 left, so toLevel 1 gives 11 - 4 = 7. Zero or negative toLevel returns 0.
     */
    public static int getTotalExperienceToSpecificLevel(int startExperience, int toLevel) {
        Pair<Integer, Integer> currentLevels = getLevelFromExperience(startExperience);
        if (currentLevels.first < currentLevels.first + toLevel) {
            int experienceToTake = -currentLevels.second;
            for (int currentLevel = currentLevels.first; currentLevel < currentLevels.first + toLevel; currentLevel++) {
                experienceToTake += getExperienceToNextLevel(currentLevel);
            }

            return experienceToTake;
        }

        return 0;
    }

    /**
     * Returns the points to remove to drop exactly levels levels, landing at the start of the
     * lower level: the leftover bar plus the cost of each level below. Example: 20 points (level
     * 2, 4 left) with levels 1 gives 4 + 9 = 13, leaving 7. Returns 0 when fewer whole levels
     * exist.
     */
    public static int getExperienceBackwardsFromLevel(int experience, int levels) {
        Pair<Integer, Integer> currentLevels = getLevelFromExperience(experience);
        if (currentLevels.first >= levels) {
            int experienceToTake = currentLevels.second;
            for (int currentLevel = currentLevels.first; currentLevel > currentLevels.first - levels; ) {
                // Pre-decrement so the cost added is that of the level being given up.
                experienceToTake += getExperienceToNextLevel(--currentLevel);
            }

            return experienceToTake;
        }

        return 0;
    }

    public static int getExperienceToNextLevel(int currentLevel) {
        // Cost from currentLevel to the next: 7 at level 0, 37 at 15, 42 at 16, 112 at 30, 121 at
        // 31.
        if (currentLevel <= 15) {
            return 2 * currentLevel + 7;
        } else if (currentLevel <= 30) {
            return 5 * currentLevel - 38;
        } else {
            return 9 * currentLevel - 158;
        }
    }

    /**
     * Sum of every cost below level; 16 gives 352 and 17 gives 394 (352 + 42). The int casts
     * truncate fractions.
     */
    public static int getTotalExperienceFromLevel(int level) {
        if (level <= 16) {
            return (level * level) + (6 * level);
        } else if (level <= 31) {
            return (int) (2.5 * level * level - 40.5 * level + 360);
        } else {
            return (int) (4.5 * level * level - 162.5 * level + 2220);
        }
    }

    public static int getTotalExperienceFromPlayer(Player player) {
        // getExp is the bar's fill fraction, so scaling it by this level's cost gives points,
        // truncated.
        int experienceInBar = (int) (player.getExp() * player.getExpToLevel());
        int experienceFromLevel = getTotalExperienceFromLevel(player.getLevel());

        return experienceFromLevel + experienceInBar;
    }

    /**
     * Get the current level and the experience left over beyond that level.
     */
    public static Pair<Integer, Integer> getLevelFromExperience(int experience) {
        int level = 0;
        int neededExperience = getExperienceToNextLevel(level);

        // Peels off whole level costs while they fit: 20 points takes 7 and 9, stopping at level 2
        // with 4 left. A negative input returns level 0 with that negative remainder.
        while (experience >= neededExperience) {
            experience -= neededExperience;
            neededExperience = getExperienceToNextLevel(++level);
        }

        return new Pair<>(level, experience);
    }

    public static String getExperienceAsText(int experience) {
        Pair<Integer, Integer> levels = getLevelFromExperience(experience);
        return ChatColor.BLUE + Translations.EXPERIENCE_STORE.getFormatted(new HashMap<String, Object>() {{
            put("XPLevels", ChatColor.GREEN.toString() + levels.first + ChatColor.BLUE);
            put("XPInBar", ChatColor.GREEN.toString() + levels.second + ChatColor.BLUE);
        }});
    }

    public static ItemStack getCustomExpBottle(int amount) {
        ItemStack xpBottle = new ItemStack(Material.EXPERIENCE_BOTTLE);
        ItemMeta meta = xpBottle.getItemMeta();

        meta.getPersistentDataContainer().set(XPStorage.getNamespaceKey(XP_BOTTLE_STORED_XP_KEY), PersistentDataType.INTEGER, amount);
        meta.setCustomModelData(ModBlockItem.CUSTOM_XP_BOTTLE.getCustomModelData());
        // Write the meta back before setDisplayNameAndLore, which fetches the stack's meta afresh;
        // otherwise the stored amount and model data would be lost.
        xpBottle.setItemMeta(meta);

        xpBottle = ItemUtils.setDisplayNameAndLore(xpBottle, Translations.ITEM_CUSTOM_XP_BOTTLE.toString(), getExperienceAsText(amount));

        return xpBottle;
    }

    public static boolean isCustomXPBottle(ItemStack stack) {
        if (stack != null && stack.getType() == Material.EXPERIENCE_BOTTLE) {
            ItemMeta meta = stack.getItemMeta();
            return meta != null && meta.getPersistentDataContainer().has(XPStorage.getNamespaceKey(XP_BOTTLE_STORED_XP_KEY), PersistentDataType.INTEGER);
        }

        return false;
    }
}
