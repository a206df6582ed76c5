/*
 * Lists the two advanced block kinds. Each one pairs a string id, the block material it is placed
 * as, and a display translation. fromName and getFromStack both turn an id back into a constant by
 * scanning values() and return null when nothing matches. The ids are what item data stores, while
 * serialize and deserialize in AdvancedBlockInstance store the constant name through name() and
 * valueOf.
 */
package net.zalrelia.xpstorage.block;

import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.XPStorage;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.Nullable;

public enum AdvancedBlockType {
    
    XP_BARREL("xp-barrel", Material.BARREL, Translations.BLOCK_XP_BARREL),
    XP_BOTTLER("xp-bottler", Material.DROPPER, Translations.BLOCK_XP_BOTTLER);
    
    /**
     * getEmptyItemInstance writes this id into an item's data under the type key, and getFromStack
     * matches against it, so changing an id stops existing items from being recognised.
     */
    final String id;
    final Material block;
    public Translations translation;
    
    AdvancedBlockType(String id, Material block, Translations translation) {
        this.id = id;
        this.block = block;
        this.translation = translation;
    }
    
    public String getId() {
        return id;
    }
    
    public Material getBlock() {
        return block;
    }
    
    public Translations getTranslation() {
        return translation;
    }
    
    public static AdvancedBlockType fromName(String name) {
        for (AdvancedBlockType type : AdvancedBlockType.values()) {
            if (type.getId().equals(name)) {
                return type;
            }
        }
        return null;
    }
    
    @Nullable
    public static AdvancedBlockType getFromStack(ItemStack stack) {
        if (stack != null) {
            ItemMeta meta = stack.getItemMeta();
            // A stack without the type key gives "", which matches no id, so the method returns
            // null.
            String name = meta.getPersistentDataContainer().getOrDefault(XPStorage.getNamespaceKey(AdvancedBlockInstance.TYPE_KEY),
                    PersistentDataType.STRING, "");
            for (AdvancedBlockType type : AdvancedBlockType.values()) {
                if (type.id.equals(name)) {
                    return type;
                }
            }
        }
        return null;
    }
    
    /**
     * Delegates to the translation. Saved config uses name(), so changing this does not affect
     * stored data.
     */
    @Override
    public String toString() {
        return translation.toString();
    }
}
