/*
 * Barrel block that holds an amount of experience and a collect flag, and opens an
 * XPBarrelInventory when a player uses it. Its state travels two ways. save and load write and
 * read it in the config map used by serialize and deserialize. getDrop puts it into an item's
 * persistent data, and loadFromStackData reads it back when getFromStack rebuilds the block from a
 * placed item.
 */
package net.zalrelia.xpstorage.block;

import java.util.List;
import java.util.Map;

import net.zalrelia.xpstorage.XPStorage;
import net.zalrelia.xpstorage.inventory.XPBarrelInventory;
import net.zalrelia.xpstorage.util.ExpUtils;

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
public class XPBarrelBlock extends AdvancedBlockInstance {
    
    public static final String STORED_XP_KEY = "StoredExperience";
    public static final String COLLECT_XP_KEY = "CollectXP";
    
    // the stored xp inside the barrel
    public int storedExperience = 0;
    /**
     * Kept as a boolean in the config map but as the integer 1 or 0 in item data.
     */
    public boolean collectXP = false;
    
    public XPBarrelBlock(Location location, @Nullable OfflinePlayer owner) {
        super(AdvancedBlockType.XP_BARREL, location, owner);
    }
    
    @Override
    public boolean onPlayerUse(Player player, ItemStack stack, Block block, BlockFace face) {
        // Returning true tells the caller to cancel the use event.
        new XPBarrelInventory(player, this).open(player);
        return true;
    }
    
    public static ItemStack getStack(int storedExperience, boolean collectXP, @Nullable OfflinePlayer owner, boolean publicUse) {
        ItemStack stack = AdvancedBlockInstance.getEmptyItemInstance(AdvancedBlockType.XP_BARREL, owner, publicUse);
        ItemMeta meta = stack.getItemMeta();
        meta.getPersistentDataContainer().set(XPStorage.getNamespaceKey(STORED_XP_KEY),
                PersistentDataType.INTEGER, storedExperience);
        meta.getPersistentDataContainer().set(XPStorage.getNamespaceKey(COLLECT_XP_KEY),
                PersistentDataType.INTEGER, collectXP ? 1 : 0);
        // This extends the lore list that getEmptyItemInstance already filled with the owner line,
        // so the experience text becomes the second line.
        List<String> lore = meta.getLore();
        lore.add(ExpUtils.getExperienceAsText(storedExperience));
        meta.setLore(lore);
        stack.setItemMeta(meta);
        return stack;
    }
    
    @Override
    public ItemStack getDrop() {
        ItemStack stack = getStack(storedExperience, collectXP, owner, publicUse);
        ItemMeta meta = stack.getItemMeta();
        // getStack writes no access rights, so they are added here. getFromStack reads them back
        // through loadAccessRights when the block is placed again.
        saveAccessRights(meta.getPersistentDataContainer());
        stack.setItemMeta(meta);
        return stack;
    }
    
    @Override
    protected void load(Map<String, Object> values) {
        // The casts expect the types that save wrote. A missing key loads as 0 and false.
        storedExperience = (int) values.getOrDefault(STORED_XP_KEY, 0);
        collectXP = (boolean) values.getOrDefault(COLLECT_XP_KEY, false);
    }
    
    @Override
    protected void save(Map<String, Object> values) {
        values.put(STORED_XP_KEY, storedExperience);
        values.put(COLLECT_XP_KEY, collectXP);
    }
    
    @Override
    protected void loadFromStackData(PersistentDataContainer dataContainer) {
        // Missing keys default to 0, so a stack from getStack(0, false, null, false) gives an
        // empty barrel with collecting off.
        storedExperience = dataContainer.getOrDefault(XPStorage.getNamespaceKey(STORED_XP_KEY), PersistentDataType.INTEGER, 0);
        collectXP = dataContainer.getOrDefault(XPStorage.getNamespaceKey(COLLECT_XP_KEY), PersistentDataType.INTEGER, 0) != 0;
    }
}
