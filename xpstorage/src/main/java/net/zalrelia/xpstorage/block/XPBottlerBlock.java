/*
 * Bottler block that remembers a selected amount of experience and opens an XPBottlerInventory
 * when a player uses it. selectedXP goes to the config map through save and load, and into item
 * data through getDrop and loadFromStackData. savedStacks is saved with the config by the base
 * serialize. When the block is dropped, savedStacks is turned into a string in the item's data, so
 * the slot contents carry over when the block is broken and placed again.
 */
package net.zalrelia.xpstorage.block;

import java.util.List;
import java.util.Map;

import net.zalrelia.xpstorage.XPStorage;
import net.zalrelia.xpstorage.inventory.XPBottlerInventory;
import net.zalrelia.xpstorage.util.ExpUtils;
import net.zalrelia.xpstorage.util.SerializerUtils;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.serialization.DelegateDeserialization;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused")
@DelegateDeserialization(AdvancedBlockInstance.class)
public class XPBottlerBlock extends AdvancedBlockInstance {
    
    /**
     * The same key name is used both in the config map and, namespaced, in item data.
     */
    public static final String SELECTED_XP_KEY = "SelectedXP";
    
    // the selected amount of xp
    public int selectedXP = 0;
    
    public XPBottlerBlock(Location location, @Nullable OfflinePlayer owner) {
        super(AdvancedBlockType.XP_BOTTLER, location, owner);
    }
    
    @Override
    public boolean onPlayerUse(Player player, ItemStack stack, Block block, BlockFace face) {
        // Returning true tells the caller to cancel the use event.
        new XPBottlerInventory(player, this).open(player);
        return true;
    }
    
    public static ItemStack getStack(@Nullable OfflinePlayer owner, boolean publicUse, int selectedXP) {
        ItemStack stack = AdvancedBlockInstance.getEmptyItemInstance(AdvancedBlockType.XP_BOTTLER, owner, publicUse);
        ItemMeta meta = stack.getItemMeta();
        meta.getPersistentDataContainer().set(XPStorage.getNamespaceKey(SELECTED_XP_KEY),
                PersistentDataType.INTEGER, selectedXP);
        // Appends to the owner lore set by getEmptyItemInstance, so the selected amount shows on
        // the second line.
        List<String> lore = meta.getLore();
        lore.add(ExpUtils.getExperienceAsText(selectedXP));
        meta.setLore(lore);
        stack.setItemMeta(meta);
        return stack;
    }
    
    @Override
    public ItemStack getDrop() {
        ItemStack stack = getStack(owner, publicUse, selectedXP);
        ItemMeta meta = stack.getItemMeta();
        // Persistent data gets savedStacks as a STRING through SerializerUtils, and
        // loadFromStackData reverses this with deserializeSavedStacks.
        meta.getPersistentDataContainer().set(XPStorage.getNamespaceKey(SAVED_STACKS_KEY), PersistentDataType.STRING, SerializerUtils.serializeSavedStacks(savedStacks));
        saveAccessRights(meta.getPersistentDataContainer());
        stack.setItemMeta(meta);
        return stack;
    }
    
    @Override
    protected void load(Map<String, Object> values) {
        // Only the bottler's own field is read here. deserialize in the base class has already set
        // the owner, savedStacks, the access rights and publicUse.
        selectedXP = (int) values.getOrDefault(SELECTED_XP_KEY, 0);
    }
    
    @Override
    protected void save(Map<String, Object> values) {
        values.put(SELECTED_XP_KEY, selectedXP);
    }
    
    @Override
    protected void loadFromStackData(PersistentDataContainer dataContainer) {
        selectedXP = dataContainer.getOrDefault(XPStorage.getNamespaceKey(SELECTED_XP_KEY), PersistentDataType.INTEGER, 0);
        // A missing key defaults to "".
        String serializedStacks = dataContainer.getOrDefault(
                XPStorage.getNamespaceKey(SAVED_STACKS_KEY),
                PersistentDataType.STRING, "");
        // This replaces the map object as a whole instead of merging into the empty one made at
        // construction.
        savedStacks = SerializerUtils.deserializeSavedStacks(serializedStacks);
    }
}
