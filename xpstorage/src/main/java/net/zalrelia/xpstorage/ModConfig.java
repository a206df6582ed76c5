/*
 * Loads the plugin's typed settings from its config.yml into the static ConfigOption fields below,
 * whose annotations give each one's key, default and, for numbers, its allowed range. loadConfig
 * makes sure the file exists, then init builds a fresh option holding its default for every
 * annotated field. Each option then reads its value from the configuration, or writes its default
 * back when the key is missing. Finally, crafting recipes are registered or removed to match the
 * crafting.* booleans. init must run before setConfigValue, because the fields stay null until it
 * assigns them.
 */
package net.zalrelia.xpstorage;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;

import net.zalrelia.xpstorage.recipe.EditableRecipe;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.jetbrains.annotations.Nullable;

public class ModConfig {

    @BooleanConfig(key="xp-barrel.enable-xp-collecting", defaultValue=true)
    public static ConfigOption<Boolean> ENABLE_XP_COLLECTING;

    /**
     * A stored value is clamped into 1 to 30, so 50 is read as 30 and 0.5 as 1.
     */
    @DoubleConfig(key="xp-barrel.max-xp-collecting-range", defaultValue=3D, minValue=1D, maxValue=30D)
    public static ConfigOption<Double> MAX_XP_COLLECTING_RANGE;

    /**
     * The lower bound of 0 means a negative stored value is read as 0.
     */
    @IntegerConfig(key="xp-barrel.max-xp-lvl", defaultValue=0, minValue=0, maxValue=Integer.MAX_VALUE)
    public static ConfigOption<Integer> MAX_XP_LEVEL_IN_BARREL;

    @IntegerConfig(key="xp-bottler.max-bottle-lvl", defaultValue=30, minValue=0, maxValue=Integer.MAX_VALUE)
    public static ConfigOption<Integer> MAX_BOTTLE_XP_LEVEL;

    /**
     * Besides this option, enableDisableRecipes reads keys of the form crafting.<recipe key>
     * straight from the configuration to switch recipes.
     */
    @BooleanConfig(key="crafting.xp-barrel", defaultValue=true)
    public static ConfigOption<Boolean> CRAFTING_XP_BARREL;

    @BooleanConfig(key="crafting.xp-bottler", defaultValue=true)
    public static ConfigOption<Boolean> CRAFTING_XP_BOTTLER;

    @BooleanConfig(key="show-disabled-recipes", defaultValue=true)
    public static ConfigOption<Boolean> SHOW_DISABLED_RECIPES;

    /**
     * One setting: its key, value type, optional bounds, default and current value. The value
     * starts at the default until setConfigValue overwrites it.
     */
    public static class ConfigOption<T> {

        private final String key;
        private final Class<T> classType;
        private final T defaultValue;
        /**
         * Null for Boolean options, which are never clamped.
         */
        private final T minValue;
        private final T maxValue;
        public T value;

        public ConfigOption(String key, Class<T> classType, @Nullable T minValue, @Nullable T maxValue, T defaultValue) {
            this.key = key;
            this.classType = classType;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /**
         * Doubles go through getDouble, which converts any stored number, so a value written as 5
         * is read as 5.0. Other types use getObject with the default. Double and Integer results
         * are then clamped with min(max(v, min), max): for the range 1 to 30, a stored 50 gives
         * min(max(50,1),30) = 30. A missing key is written back with the current value, which init
         * has just set to the default, and the file is saved once for each missing key.
         */
        private void setConfigValue(FileConfiguration config) {
            if (config.contains(key)) {
                T value = classType == Double.class ? classType.cast(config.getDouble(key, (Double) defaultValue)) : config.getObject(key, classType, defaultValue);
                if (classType == Double.class)  {
                    value = classType.cast(Math.min(Math.max((Double) value, (Double) minValue), (Double) maxValue));
                } else if (classType == Integer.class) {
                    value = classType.cast(Math.min(Math.max((Integer) value, (Integer) minValue), (Integer) maxValue));
                }
                this.value = value;
            } else {
                config.set(key, value);
                XPStorage.INSTANCE.saveConfig();
            }
        }

        public T get() {
            return value;
        }
    }

    /**
     * Replaces every annotated field with a new option holding its default, so a reload starts
     * from defaults before the file is read again. The target object passed to field.set is
     * ignored because the fields are static.
     */
    public static void init() {
        for (Field field : ModConfig.class.getDeclaredFields()) {
            ConfigOption<?> option = null;
            if (field.isAnnotationPresent(BooleanConfig.class)) {
                BooleanConfig config = field.getAnnotation(BooleanConfig.class);
                option = new ConfigOption<>(config.key(), Boolean.class, null, null, config.defaultValue());
            } else if (field.isAnnotationPresent(DoubleConfig.class)) {
                DoubleConfig config = field.getAnnotation(DoubleConfig.class);
                option = new ConfigOption<>(config.key(), Double.class, config.minValue(), config.maxValue(), config.defaultValue());
            } else if (field.isAnnotationPresent(IntegerConfig.class)) {
                IntegerConfig config = field.getAnnotation(IntegerConfig.class);
                option = new ConfigOption<>(config.key(), Integer.class, config.minValue(), config.maxValue(), config.defaultValue());
            }
            try {
                field.setAccessible(true);
                field.set(ModConfig.class, option);
            } catch (IllegalAccessException e) {
                Bukkit.getLogger().severe("Failed to set config value. No access to field.");
            }
        }
    }

    public static void loadConfig() {
        File configFile = new File(XPStorage.INSTANCE.getDataFolder(), "config.yml");
        // saveDefaultConfig copies the plugin's bundled config.yml only when no file exists yet,
        // so edits made by a user are kept.
        if (!configFile.exists()) {
            XPStorage.INSTANCE.saveDefaultConfig();
        }
        init();
        for (Field field : ModConfig.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                ConfigOption<?> option = (ConfigOption<?>) field.get(ModConfig.class);
                option.setConfigValue(XPStorage.INSTANCE.getConfig());
            } catch (IllegalAccessException e) {
                Bukkit.getLogger().severe("Failed to load config value. No access to field.");
            }
        }
        // Runs after all options are loaded, so recipe changes follow the reloaded file.
        enableDisableRecipes();
    }

    /**
     * Compares each recipe's tracked enabled flag with crafting.<recipe key> (default true) and
     * only adds or removes a recipe when the two differ. Calling this repeatedly therefore does
     * not add an already registered recipe again.
     */
    private static void enableDisableRecipes() {
        for (EditableRecipe recipe : XPStorage.INSTANCE.getRecipes()) {
            boolean oldEnabled = recipe.isEnabled();
            boolean newEnabled = XPStorage.INSTANCE.getConfig().getBoolean("crafting." + recipe.getName().getKey(), true);
            if (!oldEnabled && newEnabled) {
                Bukkit.addRecipe(recipe.getRecipe());
                recipe.setIsEnabled(true);
            } else if (oldEnabled && !newEnabled) {
                Bukkit.removeRecipe(recipe.getName());
                recipe.setIsEnabled(false);
            }
        }
    }

    /**
     * Runtime retention is required so that init can read these annotations through reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @interface BooleanConfig {
        String key();
        boolean defaultValue();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface DoubleConfig {
        String key();
        double defaultValue();
        double minValue();
        double maxValue();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface IntegerConfig {
        String key();
        int defaultValue();
        int minValue();
        int maxValue();
    }

}
