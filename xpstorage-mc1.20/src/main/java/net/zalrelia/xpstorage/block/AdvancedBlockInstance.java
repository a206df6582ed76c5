package net.zalrelia.xpstorage.block;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.zalrelia.xpstorage.ModBlockItem;
import net.zalrelia.xpstorage.Permissions;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.XPStorage;
import net.zalrelia.xpstorage.inventory.AdvancedInventory;
import net.zalrelia.xpstorage.util.AccessRights;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A placed storage block with its type, location, optional owner, public-use flag, saved slots and
 * per-player access rights. It is kept in the blocks file through serialize and deserialize, and
 * on its item through persistent data.
 */
public abstract class AdvancedBlockInstance implements ConfigurationSerializable {

    /**
     * These names are keys both in the blocks file and, via getNamespaceKey, in item data, so
     * renaming one stops old files and items from loading that value.
     */
    public static final String TYPE_KEY = "Type";
    public static final String OWNER_KEY = "Owner";
    public static final String LOCATION_KEY = "Location";
    public static final String PUBLIC_USE_KEY = "PublicUse";
    public static final String ACCESS_RIGHTS_KEY = "AccessRights";
    public static final String SAVED_STACKS_KEY = "SavedStacks";

    protected final ModBlockItem type;
    protected Location location;
    protected OfflinePlayer owner;
    protected boolean publicUse = false;
    protected Map<Integer, ItemStack> savedStacks = new HashMap<>();

    /**
     * Player UUID string to AccessRights ids. A player with an empty set still counts as listed.
     */
    private final Map<String, Set<String>> accessRights = new HashMap<>();

    public AdvancedBlockInstance(ModBlockItem type, Location location, @Nullable OfflinePlayer owner) {
        this.type = type;
        this.location = location;
        this.owner = owner;
    }

    /**
     * Checks if the given block is this block instance
     */
    public boolean isBlockThis(@Nullable Block block) {
        // Material and exact location must both match; a null block never matches.
        return block != null &&
                block.getType()==type.getMaterial() &&
                block.getLocation().equals(location);
    }

    /**
     * Called when a player interacts with this block.
     * @param player The player who interacts
     * @param stack The items on hand
     * @param clickedBlock The clicked block
     * @param blockFace The clicked face
     */
    public boolean onPlayerUse(Player player, ItemStack stack, Block clickedBlock, BlockFace blockFace) {
        return false;
    }

    /**
     * Saves the given inventory.
     */
    public void saveInventory(AdvancedInventory instance) {
        // Only savable slots are copied; entries for other slots stay as they were.
        for(int i : instance.getSavableSlots()) {
            savedStacks.put(i, instance.getItem(i));
        }
    }

    /**
     * Loads all items of the inventory to it.
     */
    public void loadInventory(AdvancedInventory instance) {
        for(Map.Entry<Integer, ItemStack> entry : savedStacks.entrySet()) {
            instance.setItem(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Adds the access rights to the player.
     * @param player The player
     * @param accessRights The access rights to add
     */
    public void addAccessRights(OfflinePlayer player, AccessRights... accessRights) {
        String uuid = player.getUniqueId().toString();
        // The first call makes the set and later calls merge into it. Called with no rights, the
        // player is still listed.
        if(!this.accessRights.containsKey(uuid)) {
            this.accessRights.put(uuid, Arrays.stream(accessRights).map(AccessRights::id).collect(Collectors.toSet()));
        } else {
            this.accessRights.get(uuid).addAll(Arrays.stream(accessRights).map(AccessRights::id).collect(Collectors.toSet()));
        }
    }

    /**
     * Toggles the given access rights.
     * If the player already has the access right, it gets removed and vice versa.
     */
    public void toggleAccessRight(OfflinePlayer player, AccessRights accessRights) {
        if(hasAccessRight(player, accessRights)) {
            removeAccessRights(player, accessRights);
        } else {
            addAccessRights(player, accessRights);
        }
    }

    /**
     * Removes one access rights from the player.
     * This method will not fail if the player doesn't have that access right.
     * @param player The player
     * @param accessRights The access right to remove
     */
    public void removeAccessRights(OfflinePlayer player, AccessRights accessRights) {
        String uuid = player.getUniqueId().toString();
        // Removing the last right leaves an empty set, so the player stays listed;
        // removePlayerAccess drops the entry.
        if(this.accessRights.containsKey(uuid)) {
            this.accessRights.get(uuid).remove(accessRights.id());
        }
    }

    /**
     * @return True, if the player is known to this blocks access.
     */
    public boolean isAccessListed(OfflinePlayer player) {
        return accessRights.containsKey(player.getUniqueId().toString());
    }

    /**
     * Returns true, if the given player has the specific access right to this
     * block.
     */
    public boolean hasAccessRight(OfflinePlayer player, AccessRights accessRight) {
        String uuid = player.getUniqueId().toString();
        if(this.accessRights.containsKey(uuid)) {
            return this.accessRights.get(uuid).contains(accessRight.id());
        }
        return false;
    }

    /**
     * Removes access rights for the given player.
     */
    public void removePlayerAccess(OfflinePlayer player) {
        this.accessRights.remove(player.getUniqueId().toString());
    }

    /**
     * Gets the player unique ids that have at least one access right.
     */
    public Set<String> getAccessPlayers() {
        // This is the live key view, not a copy: removing a UUID drops that player's rights, and
        // adding or removing players while iterating it can throw.
        return this.accessRights.keySet();
    }

    /**
     * Parses the access rights to serialized string and saves this into the
     * persistent data container.
     */
    public void saveAccessRights(PersistentDataContainer persistentDataContainer) {
        // Written as uuid:a,b with entries joined by ';' and no trailing one, e.g. "u1:a,b;u2:c".
        // A player without rights gives "u1:", and an empty map gives an empty string. Ids must
        // not contain ',', ':' or ';'.
        StringBuilder accessString = new StringBuilder();
        for(Iterator<String> it = accessRights.keySet().iterator(); it.hasNext(); ) {
            String uuid = it.next();
            String access = String.join(",", accessRights.get(uuid));
            accessString.append(uuid).
                    append(":").
                    append(access).
                    append(it.hasNext() ? ";" : "");
        }
        persistentDataContainer.set(XPStorage.getNamespaceKey(ACCESS_RIGHTS_KEY), PersistentDataType.STRING, accessString.toString());
    }

    /**
     * Loads the access rights from the given persistent data container.
     */
    public void loadAccessRights(PersistentDataContainer persistentDataContainer) {
        // A missing key loads nothing. Entries go into the existing map: a listed UUID is replaced
        // and the others are kept.
        String accessRights = persistentDataContainer.getOrDefault(XPStorage.getNamespaceKey(ACCESS_RIGHTS_KEY),
                PersistentDataType.STRING, "");
        if(!accessRights.isEmpty()) {
            for(String access : accessRights.split(";")) {
                if (!access.isEmpty()) {
                    // split drops trailing empty strings, so "uuid:" gives one part.
                    String[] parts = access.split(":");
                    // A player whose rights were all removed is saved as "uuid:" without rights
                    Set<String> rights = parts.length > 1
                            ? Arrays.stream(parts[1].split(",")).collect(Collectors.toSet())
                            : Sets.newHashSet();
                    this.accessRights.put(parts[0], rights);
                }
            }
        }
    }

    /**
     * Checks if the given entity has access to use the block and thus
     * retrieve items.
     * Don't get confused with that method: This method has stronger checks
     * than the checks on the access rights. However the access rights
     * lay on top of the general checks and are only for specific actions.
     */
    public boolean hasAccess(Player player) {
        // Full-access or admin permission always passes. Otherwise the use permission for this
        // type is needed, and the block must be unowned or the player's. Public use and access
        // rights are not consulted.
        return Permissions.hasPermission(player, Permissions.FULL_ACCESS)
                || Permissions.hasPermission(player, Permissions.ADMIN)
                || ((owner == null || isOwner(player)) && Permissions.hasPermission(player, Permissions.USE, getType().getId()));
    }

    public void setOwner(OfflinePlayer owner) {
        this.owner = owner;
    }

    public boolean isOwner(HumanEntity player) {
        return this.owner!=null && this.owner.getUniqueId().equals(player.getUniqueId());
    }

    public OfflinePlayer getOwner() {
        return owner;
    }

    public Location getLocation() {
        return location;
    }

    public ModBlockItem getType() {
        return type;
    }

    public boolean isPublicUse() {
        return publicUse;
    }

    public void setPublicUse(boolean publicUse) {
        this.publicUse = publicUse;
    }

    /**
     * Loads the specified block instances saved block data from file.
     * @param values Holds block data that was saved in the blocks file
     */
    protected abstract void load(Map<String, Object> values);

    /**
     * Saves the data of this block instance to the block file.
     * @param values Holds current block data to be saved
     */
    protected abstract void save(Map<String, Object> values);

    /**
     * Loads the specified block instances saved data when restoring the block
     * from an item stack.
     * @param dataContainer The persistent data holder of the block item
     */
    protected abstract void loadFromStackData(PersistentDataContainer dataContainer);

    /**
     * Gets the item stack which is placed as drop when breaking this block.
     * This method should call getStack(...) in the implementing class.
     * @return Block drop
     */
    public abstract ItemStack getDrop();

    /**
     * Returns null when the type or location is missing or the type has no instance; an unknown
     * type name makes valueOf throw instead.
     */
    public static AdvancedBlockInstance deserialize(Map<String, Object> values) {
        // Type
        if(!values.containsKey(TYPE_KEY)) {
            Bukkit.getLogger().warning("Missing type. Skip block!");
            return null;
        }
        ModBlockItem type = ModBlockItem.valueOf((String) values.get(TYPE_KEY));

        // Location
        if(!values.containsKey(LOCATION_KEY)) {
            Bukkit.getLogger().warning("Missing location. Skip block!");
            return null;
        }
        Location location = (Location) values.get(LOCATION_KEY);

        // Owner
        OfflinePlayer owner = null;
        if(values.containsKey(OWNER_KEY)) {
            // A malformed or non-string owner is caught and the block loads unowned.
            try {
                UUID uuid = UUID.fromString((String) values.get(OWNER_KEY));
                owner = Bukkit.getOfflinePlayer(uuid);
            } catch (Exception e) {
                Bukkit.getLogger().warning("Failed to parse owner. Set it to null.");
            }
        }

        // Public Use flag
        boolean publicUse = (boolean) values.getOrDefault(PUBLIC_USE_KEY, false);

        AdvancedBlockInstance instance = getEmptyBlockInstance(type, location, owner);
        if(instance!=null) {
            // Saved stacks
            instance.savedStacks = (HashMap<Integer, ItemStack>) values.getOrDefault(SAVED_STACKS_KEY, new HashMap<Integer, ItemStack>());

            // Access list
            Map<String, String> accessRightsLoaded = (HashMap<String, String>) values.getOrDefault(ACCESS_RIGHTS_KEY, new HashMap<String, String>());
            // Each UUID maps to its comma-joined rights; an empty string yields a set holding one
            // empty id.
            for(String uuid : accessRightsLoaded.keySet()) {
                String[] splitRights = accessRightsLoaded.get(uuid).split(",");
                instance.accessRights.put(uuid, Sets.newHashSet(splitRights));
            }

            // Set before the subclass load below, which may read or override anything set here.
            instance.setPublicUse(publicUse);

            // Retrieve block specific data
            instance.load(values);
        } else {
            Bukkit.getLogger().warning("Got null instance of block. Did you manipulate the storage file?");
        }

        return instance;
    }

    /**
     * Final, so subclasses add data only through save, which runs last and can overwrite a base
     * key. The LinkedHashMap keeps the order written.
     */
    @Override @NotNull
    public final Map<String, Object> serialize() {
        Map<String, Object> values = new LinkedHashMap<>();

        values.put(TYPE_KEY, type.name());
        values.put(LOCATION_KEY, location);
        // Without an owner the key is left out, and deserialize then leaves the owner null.
        if(owner != null) {
            values.put(OWNER_KEY, owner.getUniqueId().toString());
        }
        values.put(PUBLIC_USE_KEY, publicUse);

        // One comma-joined string per UUID, the form deserialize splits.
        Map<String, String> accessRightsSaved = new HashMap<>();
        for(String uuid : accessRights.keySet()) {
            String rights = String.join(",", accessRights.get(uuid));
            accessRightsSaved.put(uuid, rights);
        }
        values.put(ACCESS_RIGHTS_KEY, accessRightsSaved);

        values.put(SAVED_STACKS_KEY, savedStacks);

        // Le custom block specific data
        save(values);

        return values;
    }

    /**
     * The type is stored as type.getId(), whereas the blocks file holds the enum name. The owner
     * key is set only when there is an owner.
     */
    public static ItemStack getEmptyItemInstance(ModBlockItem type, @Nullable OfflinePlayer owner, boolean publicUse) {
        ItemStack stack = new ItemStack(type.getMaterial());
        ItemMeta meta = stack.getItemMeta();

        meta.setDisplayName(type.getTranslation().withColor(ChatColor.GREEN));
        meta.setCustomModelData(type.getCustomModelData());

        PersistentDataContainer dataContainer = meta.getPersistentDataContainer();
        dataContainer.set(XPStorage.getNamespaceKey(TYPE_KEY), PersistentDataType.STRING, type.getId());
        // Stored as 1 or 0; getFromStack reads any non-zero value as true and a missing key as
        // false.
        dataContainer.set(XPStorage.getNamespaceKey(PUBLIC_USE_KEY), PersistentDataType.INTEGER, publicUse ? 1 : 0);

        // Lore
        List<String> lore = new ArrayList<>();

        if(owner != null) {
            dataContainer.set(XPStorage.getNamespaceKey(OWNER_KEY), PersistentDataType.STRING, owner.getUniqueId().toString());
        }
        // The owner line is always added, with a blank name when there is no owner.
        lore.add(Translations.OWNER.withColor(ChatColor.GOLD) + ": " + ChatColor.GRAY + (owner==null ? "" : owner.getName()));

        meta.setLore(lore);
        stack.setItemMeta(meta);

        return stack;
    }

    /**
     * Gets the item instance of XPStorage blocks.
     *
     * @return The xp storage item of that type.
     */
    public static ItemStack getStack(ModBlockItem type) {
        switch (type) {
            case XP_BARREL:
                // Owner and public use flag will be set when block is placed
                return XPBarrelBlock.getStack(0, false, null, false);
            case XP_BOTTLER:
                return XPBottlerBlock.getStack(null, false, 0);
        }

        return null;
    }

    /**
     * Creates an instance if the specified type of block.
     * @param type The type of block
     * @param location Location of the block
     * @param owner The owner
     * @return The block instance
     */
    public static AdvancedBlockInstance getEmptyBlockInstance(ModBlockItem type, Location location, @Nullable OfflinePlayer owner) {
        // A type without a case gives null; a new ModBlockItem needs a case here and in getStack.
        switch(type) {
            case XP_BARREL:
                return new XPBarrelBlock(location, owner);
            case XP_BOTTLER:
                return new XPBottlerBlock(location, owner);
        }
        return null;
    }

    /**
     * Returns null unless the stack is a known block item with an instance.
     */
    public static AdvancedBlockInstance getFromStack(ItemStack stack, Location location, @Nullable OfflinePlayer fallbackOwner) {
        ModBlockItem type = ModBlockItem.getFromStack(stack);
        if(type!=null) {
            PersistentDataContainer dataContainer = stack.getItemMeta().getPersistentDataContainer();

            OfflinePlayer owner = fallbackOwner;
            // An owner stored on the item wins over fallbackOwner. A missing key reads as an empty
            // string, which UUID.fromString rejects, so the fallback is kept.
            String ownerUUID = dataContainer.getOrDefault(XPStorage.getNamespaceKey(OWNER_KEY), PersistentDataType.STRING, "");
            try {
                owner = Bukkit.getOfflinePlayer(UUID.fromString(ownerUUID));
            } catch (Exception e) {}

            boolean publicUse = dataContainer.getOrDefault(XPStorage.getNamespaceKey(PUBLIC_USE_KEY), PersistentDataType.INTEGER, 0) != 0;

            AdvancedBlockInstance instance = getEmptyBlockInstance(type, location, owner);
            if(instance!=null) {
                instance.setPublicUse(publicUse);

                // Subclass stack data loads before the access rights.
                instance.loadFromStackData(dataContainer);

                instance.loadAccessRights(dataContainer);

                return instance;
            }
        }
        return null;
    }
}
