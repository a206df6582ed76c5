/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit.inventory;

import org.bukkit.Material;

/** What a recipe slot accepts. */
public interface RecipeChoice {
    /** The stack that shows this choice. */
    ItemStack getItemStack();

    class MaterialChoice implements RecipeChoice {
        private final Material material;

        public MaterialChoice(Material material) {
            this.material = material;
        }

        @Override
        public ItemStack getItemStack() {
            return new ItemStack(material);
        }
    }

    class ExactChoice implements RecipeChoice {
        private final ItemStack stack;

        public ExactChoice(ItemStack stack) {
            this.stack = stack.clone();
        }

        @Override
        public ItemStack getItemStack() {
            return stack.clone();
        }
    }
}
