/*
 * Represents an experience barrel block, holding a stored amount of experience and a collect flag
 * on top of the base block state. These two values move between three forms: the block-file map
 * (save and load), the dropped item's persistent data (getStack and loadFromStackData), and the
 * barrel inventory that a right-click opens. Breaking the block goes through getDrop, and placing
 * the item again goes back through the base getFromStack into loadFromStackData.
 */
package net.zalrelia.xpstorage.block;

import java.util.List;
import java.util.Map;

import net.zalrelia.xpstorage.ModBlockItem;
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

/**
 * The advanced block instance of the xp barrel block.
 */
@DelegateDeserialization(AdvancedBlockInstance.class)
public class XPBarrelBlock extends AdvancedBlockInstance {

    public static final String STORED_XP_KEY = "StoredExperience";
    public static final String COLLECT_XP_KEY = "CollectXP";

    /**
     * Written as an INTEGER under STORED_XP_KEY in both the block file and the item data, so the
     * amount survives breaking and placing the barrel.
     */
    public int storedExperience = 0;
    public boolean collectXP = false;

    public XPBarrelBlock(Location location, @Nullable OfflinePlayer owner) {
        super(ModBlockItem.XP_BARREL, location, owner);
    }

    @Override
    public boolean onPlayerUse(Player player, ItemStack stack, Block clickedBlock, BlockFace blockFace) {
        new XPBarrelInventory(player, this)
                .open(player);
        // Unlike the base method, which returns false, every use of a barrel opens its inventory
        // and returns true.
        return true;
    }

    public static ItemStack getStack(int storedExperience, boolean collectXP, @Nullable OfflinePlayer owner, boolean publicUse) {
        ItemStack stack = getEmptyItemInstance(ModBlockItem.XP_BARREL, owner, publicUse);
        ItemMeta meta = stack.getItemMeta();

        PersistentDataContainer dataContainer = meta.getPersistentDataContainer();
        dataContainer.set(XPStorage.getNamespaceKey(STORED_XP_KEY), PersistentDataType.INTEGER, storedExperience);
        dataContainer.set(XPStorage.getNamespaceKey(COLLECT_XP_KEY), PersistentDataType.INTEGER, collectXP ? 1 : 0);

        // The lore already holds the owner line from getEmptyItemInstance, so the experience text
        // is added as the second line.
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
        meta.setCustomModelData(type.getCustomModelData());
        // Access rights go into the item data here, so getFromStack can restore them through
        // loadAccessRights when the item is placed.
        saveAccessRights(meta.getPersistentDataContainer());
        stack.setItemMeta(meta);
        return stack;
    }

    @Override
    protected void load(Map<String, Object> values) {
        // The casts expect an Integer and a Boolean in the map; a missing key gives 0 and false.
        this.storedExperience = (int) values.getOrDefault(STORED_XP_KEY, 0);
        this.collectXP = (boolean) values.getOrDefault(COLLECT_XP_KEY, false);
    }

    @Override
    protected void save(Map<String, Object> values) {
        values.put(STORED_XP_KEY, this.storedExperience);
        values.put(COLLECT_XP_KEY, collectXP);
    }

    @Override
    protected void loadFromStackData(PersistentDataContainer dataContainer) {

        this.storedExperience = dataContainer.getOrDefault(XPStorage.getNamespaceKey(STORED_XP_KEY), PersistentDataType.INTEGER, 0);
        // getStack stores the flag as the integer 1 or 0, so any nonzero value reads as true.
        this.collectXP = dataContainer.getOrDefault(XPStorage.getNamespaceKey(COLLECT_XP_KEY), PersistentDataType.INTEGER, 0) != 0;
    }
}
