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
 * Represents any instance of an advanced block in the world.
 */
public abstract class AdvancedBlockInstance implements ConfigurationSerializable {
    
    /**
     * These key names are used both in the serialized config map and, namespaced, in item
     * persistent data, so renaming one breaks stored blocks and existing items alike.
     */
    public static final String TYPE_KEY = "Type";
    public static final String OWNER_KEY = "Owner";
    public static final String LOCATION_KEY = "Location";
    public static final String PUBLIC_USE_KEY = "PublicUse";
    public static final String ACCESS_RIGHTS_KEY = "AccessRights";
    public static final String SAVED_STACKS_KEY = "SavedStacks";
    
    protected final AdvancedBlockType type;
    protected Location location;
    protected OfflinePlayer owner;
    protected boolean publicUse = false;
    protected Map<Integer, ItemStack> savedStacks = new HashMap<>();
    /**
     * Keyed by player UUID string, holding right ids. A key with an empty set still counts as
     * access-listed.
     */
    private final Map<String, Set<String>> accessRights = new HashMap<>();
    
    public AdvancedBlockInstance(AdvancedBlockType type, Location location, @Nullable OfflinePlayer owner) {
        this.type = type;
        this.location = location;
        this.owner = owner;
    }
    
    /**
     * Checks if an input block belongs to this instance.
     *
     * @param block A block.
     * @return If the block belongs to this instance.
     */
    public boolean isBlockThis(@Nullable Block block) {
        // Both material and exact location must match, so a different block placed at the same
        // spot is not this instance.
        return block != null && block.getType() == type.block && block.getLocation().equals(location);
    }
    
    /**
     * Triggers, when a player uses the block.
     *
     * @param player The acting player.
     * @param stack  The ItemStack, that was used.
     * @param block  The acting block.
     * @param face   The clicked face of the block.
     * @return If an event should be cancelled.
     */
    public boolean onPlayerUse(Player player, ItemStack stack, Block block, BlockFace face) {
        // By default the event is not cancelled; subclasses that handle the click return true.
        return false;
    }
    
    /**
     * Only savable slots are copied, and each one overwrites its earlier entry; empty slots are
     * stored as well.
     */
    public void saveInventory(AdvancedInventory inventory) {
        for (int slot : inventory.getSavableSlots()) {
            savedStacks.put(slot, inventory.getItem(slot));
        }
    }
    
    /**
     * Every saved entry is written back, so the inventory must accept all slot indices stored
     * here.
     */
    public void loadInventory(AdvancedInventory inventory) {
        for (Map.Entry<Integer, ItemStack> entry : savedStacks.entrySet()) {
            inventory.setItem(entry.getKey(), entry.getValue());
        }
    }
    
    /**
     * Adds an access right for a player.
     *
     * @param player A player.
     * @param rights The access right.
     */
    public void addAccessRights(OfflinePlayer player, AccessRights... rights) {
        // The first right given creates the entry, which puts the player on the access list.
        final String uuid = player.getUniqueId().toString();
        if (!accessRights.containsKey(uuid)) {
            accessRights.put(uuid, Arrays.stream(rights).map(AccessRights::id).collect(Collectors.toSet()));
        } else {
            accessRights.get(uuid).addAll(Arrays.stream(rights).map(AccessRights::id).collect(Collectors.toSet()));
        }
    }
    
    public void toggleAccessRight(OfflinePlayer player, AccessRights right) {
        if (hasAccessRight(player, right)) {
            // Removing the last right keeps the player listed with an empty set; use
            // removePlayerAccess to unlist.
            removeAccessRights(player, right);
        } else {
            addAccessRights(player, right);
        }
    }
    
    /**
     * Removes a single right for a player.
     *
     * @param player The player.
     * @param right  The right to remove.
     */
    public void removeAccessRights(OfflinePlayer player, AccessRights right) {
        final String uuid = player.getUniqueId().toString();
        // An unlisted player stays unlisted; nothing is added.
        if (accessRights.containsKey(uuid)) {
            accessRights.get(uuid).remove(right.id());
        }
    }
    
    
    public boolean isAccessListed(OfflinePlayer player) {
        return accessRights.containsKey(player.getUniqueId().toString());
    }
    
    /**
     * Checks if a player has an access right for this instance.
     *
     * @param player A player.
     * @param right  An access right. CAUTION: usage of an access right does not imply, that the player is in the access list.
     *               That means, you always have to check if a player is access listed.
     * @return If the player has this right. A player is automatically included into the player list, if he get its first right.
     */
    public boolean hasAccessRight(OfflinePlayer player, AccessRights right) {
        final String uuid = player.getUniqueId().toString();
        if (accessRights.containsKey(uuid)) {
            return accessRights.get(uuid).contains(right.id());
        }
        return false;
    }
    
    public void removePlayerAccess(OfflinePlayer player) {
        accessRights.remove(player.getUniqueId().toString());
    }
    
    /**
     * Gets the UUIDs of the players in the access list.
     *
     * @return A set of UUID strings.
     */
    public Set<String> getAccessPlayers() {
        // This is the live key view of the map, so removing from it unlists players.
        return accessRights.keySet();
    }
    
    /**
     * Saves the access rights in String format into a persistent data container.
     */
    public void saveAccessRights(PersistentDataContainer container) {
        // Format is "uuid:r1,r2;uuid2:r3" with no trailing separator; a player without rights
        // becomes "uuid:" and an empty list gives an empty string.
        StringBuilder accessString = new StringBuilder();
        for (Iterator<String> it = accessRights.keySet().iterator(); it.hasNext(); ) {
            String uuid = it.next();
            String rights = String.join(",", accessRights.get(uuid));
            accessString.append(uuid).append(":").append(rights).append(it.hasNext() ? ";" : "");
        }
        container.set(XPStorage.getNamespaceKey(ACCESS_RIGHTS_KEY), PersistentDataType.STRING, accessString.toString());
    }
    
    /**
     * Loads the access rights per player from its persistent data container
     */
    public void loadAccessRights(PersistentDataContainer container) {
        // Entries read here replace same-UUID entries but never clear others already present.
        String accessRights = container.getOrDefault(XPStorage.getNamespaceKey(ACCESS_RIGHTS_KEY), PersistentDataType.STRING, "");
        if (!accessRights.isEmpty()) {
            String[] access = accessRights.split(";");
            for (String s : access) {
                // Skips blank segments between separators.
                if (!s.isEmpty()) {
                    String[] parts = s.split(":");
                    // a listed player without any rights is saved as "uuid:"
                    this.accessRights.put(parts[0], parts.length > 1
                            ? Arrays.stream(parts[1].split(",")).collect(Collectors.toSet())
                            : Sets.newHashSet());
                }
            }
        }
    }
    
    /**
     * Checks, if a player has access to the instance.
     *
     * @param player A player.
     * @return If the player has access.
     */
    public boolean hasAccess(Player player) {
        // An unowned block is open to everyone; neither the access list nor publicUse is consulted
        // here.
        return owner == null || Permissions.hasPermission(player, Permissions.FULL_ACCESS)
                || Permissions.hasPermission(player, Permissions.ADMIN)
                || isOwner(player);
    }
    
    /**
     * Sets the owner of the block.
     *
     * @param player The new owner.
     */
    public void setOwner(OfflinePlayer player) {
        owner = player;
    }
    
    /**
     * Checks, if a player is the owner of the block.
     *
     * @param player A player.
     * @return If the player is the owner.
     */
    public boolean isOwner(HumanEntity player) {
        // Compared by UUID so an online player matches the stored OfflinePlayer.
        return owner != null && owner.getUniqueId().equals(player.getUniqueId());
    }
    
    public OfflinePlayer getOwner() {
        return owner;
    }
    
    public Location getLocation() {
        return location;
    }
    
    public AdvancedBlockType getType() {
        return type;
    }
    
    public boolean isPublicUse() {
        return publicUse;
    }
    
    public void setPublicUse(boolean publicUse) {
        this.publicUse = publicUse;
    }
    
    protected abstract void load(Map<String, Object> values);
    
    protected abstract void save(Map<String, Object> values);
    
    protected abstract void loadFromStackData(PersistentDataContainer dataContainer);
    
    public abstract ItemStack getDrop();
    
    /**
     * Returns null when type or location is missing; an unknown type name makes valueOf throw.
     */
    public static AdvancedBlockInstance deserialize(Map<String, Object> values) {
        OfflinePlayer owner = null;
        if (!values.containsKey(TYPE_KEY)) {
            Bukkit.getLogger().warning("Missing type. Skip block!");
            return null;
        }
        AdvancedBlockType type = AdvancedBlockType.valueOf((String) values.get(TYPE_KEY));
        if (!values.containsKey(LOCATION_KEY)) {
            Bukkit.getLogger().warning("Missing location. Skip block!");
            return null;
        }
        Location location = (Location) values.get(LOCATION_KEY);
        // A missing or unparsable owner leaves the block unowned, which makes hasAccess true for
        // every player.
        if (values.containsKey(OWNER_KEY)) {
            try {
                UUID uuid = UUID.fromString((String) values.get(OWNER_KEY));
                owner = Bukkit.getOfflinePlayer(uuid);
            } catch (Exception e) {
                Bukkit.getLogger().warning("Failed to parse owner. Set it to null.");
            }
        }
        boolean publicUse = (boolean) values.getOrDefault(PUBLIC_USE_KEY, false);
        
        AdvancedBlockInstance instance = getEmptyBlockInstance(type, location, owner);
        if (instance != null) {
            instance.savedStacks = (HashMap) values.getOrDefault(SAVED_STACKS_KEY, new HashMap<>());
            Map<String, String> accessRightsLoaded = (HashMap) values.getOrDefault(ACCESS_RIGHTS_KEY, new HashMap<>());
            for (String uuid : accessRightsLoaded.keySet()) {
                // An empty rights string splits into one empty id, so such a player stays
                // access-listed.
                String[] splitRights = accessRightsLoaded.get(uuid).split(",");
                instance.accessRights.put(uuid, Sets.newHashSet(splitRights));
            }
            instance.setPublicUse(publicUse);
            // Called last so the subclass sees base fields already set and can override them.
            instance.load(values);
        } else {
            Bukkit.getLogger().warning("Got null instance of block. Did you manipulate the storage file?");
        }
        return instance;
    }
    
    @Override
    @NotNull
    public final Map<String, Object> serialize() {
        // Insertion order keeps base keys first in the saved output.
        Map<String, Object> values = new LinkedHashMap<>();
        // The enum name, not the id or toString, is stored here, which is what valueOf expects on
        // load.
        values.put(TYPE_KEY, type.name());
        values.put(LOCATION_KEY, location);
        if (owner != null) {
            values.put(OWNER_KEY, owner.getUniqueId().toString());
        }
        values.put(PUBLIC_USE_KEY, publicUse);
        // access rights
        Map<String, String> accessRightsSaved = new HashMap<>();
        for (String uuid : accessRights.keySet()) {
            String rights = String.join(",", accessRights.get(uuid));
            accessRightsSaved.put(uuid, rights);
        }
        values.put(ACCESS_RIGHTS_KEY, accessRightsSaved);
        values.put(SAVED_STACKS_KEY, savedStacks);
        // Subclass keys are added after the base keys; reusing a base key would overwrite it.
        this.save(values);
        return values;
    }
    
    /**
     * The item carries type id, public flag (1 or 0) and optional owner UUID in persistent data.
     * The owner lore line is always added, with a blank name when unowned.
     */
    public static ItemStack getEmptyItemInstance(AdvancedBlockType type, @Nullable OfflinePlayer owner, boolean publicUse) {
        ItemStack stack = new ItemStack(type.block);
        ItemMeta meta = stack.getItemMeta();
        meta.setDisplayName(type.translation.withColor(ChatColor.GREEN));
        PersistentDataContainer dataContainer = meta.getPersistentDataContainer();
        dataContainer.set(XPStorage.getNamespaceKey(TYPE_KEY), PersistentDataType.STRING, type.id);
        dataContainer.set(XPStorage.getNamespaceKey(PUBLIC_USE_KEY), PersistentDataType.INTEGER, publicUse ? 1 : 0);
        List<String> lore = new ArrayList<>();
        if (owner != null) {
            dataContainer.set(XPStorage.getNamespaceKey(OWNER_KEY), PersistentDataType.STRING, owner.getUniqueId().toString());
        }
        lore.add(Translations.OWNER.withColor(ChatColor.GOLD) + ": "
                + ChatColor.GRAY + (owner == null ? "" : owner.getName()));
        meta.setLore(lore);
        stack.setItemMeta(meta);
        return stack;
    }
    
    /**
     * Returns null for any type without a case here.
     */
    public static ItemStack getStack(AdvancedBlockType type) {
        switch (type) {
            case XP_BARREL -> {
                return XPBarrelBlock.getStack(0, false, null, false);
            }
            case XP_BOTTLER -> {
                return XPBottlerBlock.getStack(null, false, 0);
            }
        }
        return null;
    }
    
    public static AdvancedBlockInstance getEmptyBlockInstance(AdvancedBlockType type, Location location,
                                                              @Nullable OfflinePlayer owner) {
        switch (type) {
            case XP_BARREL -> {
                return new XPBarrelBlock(location, owner);
            }
            case XP_BOTTLER -> {
                return new XPBottlerBlock(location, owner);
            }
        }
        return null;
    }
    
    /**
     * The owner stored on the stack wins over fallbackOwner; a missing or unparsable UUID keeps
     * the fallback.
     */
    public static AdvancedBlockInstance getFromStack(ItemStack stack, Location location, @Nullable OfflinePlayer fallbackOwner) {
        AdvancedBlockType type = AdvancedBlockType.getFromStack(stack);
        if (type != null) {
            PersistentDataContainer dataContainer = stack.getItemMeta().getPersistentDataContainer();
            OfflinePlayer owner = fallbackOwner;
            String ownerUUID = dataContainer.getOrDefault(XPStorage.getNamespaceKey(OWNER_KEY), PersistentDataType.STRING, "");
            try {
                owner = Bukkit.getOfflinePlayer(UUID.fromString(ownerUUID));
            } catch (Exception ignore) {}
            boolean publicUse = dataContainer.getOrDefault(XPStorage.getNamespaceKey(PUBLIC_USE_KEY), PersistentDataType.INTEGER, 0) != 0;
            AdvancedBlockInstance instance = getEmptyBlockInstance(type, location, owner);
            
            if (instance != null) {
                instance.setPublicUse(publicUse);
                // Subclass stack data is loaded before access rights; both read the same
                // container.
                instance.loadFromStackData(dataContainer);
                instance.loadAccessRights(dataContainer);
                return instance;
            }
        }
        return null;
    }
}
