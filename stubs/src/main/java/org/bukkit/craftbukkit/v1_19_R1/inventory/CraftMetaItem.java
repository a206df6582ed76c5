/* Part of the stand-in for the Minecraft server (CraftBukkit v1_19_R1), written from the calls of XPStorage. */
package org.bukkit.craftbukkit.v1_19_R1.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.craftbukkit.v1_19_R1.persistence.CraftPersistentDataContainer;
import org.bukkit.inventory.meta.ItemMeta;

/** An item's meta: name, lore and persistent data. It is compared, hashed and stored through its serialized map. */
public class CraftMetaItem implements ItemMeta, ConfigurationSerializable {
    private String displayName;
    private List<String> lore;
    private CraftPersistentDataContainer container = new CraftPersistentDataContainer();

    /** A new, empty meta of the kind that the material has. */
    public static CraftMetaItem forMaterial(Material material) {
        // Only these two materials get a meta of their own kind here; CraftBukkit gives many more,
        // such as potions, banners and writable books, and these get the plain meta here.
        return switch (material) {
            case PLAYER_HEAD -> new CraftMetaSkull();
            case WRITTEN_BOOK -> new CraftMetaBook();
            default -> new CraftMetaItem();
        };
    }

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public CraftPersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    public boolean isEmpty() {
        return serialize().size() == 1;
    }

    @Override
    public CraftMetaItem clone() {
        try {
            CraftMetaItem copy = (CraftMetaItem) super.clone();
            copy.lore = getLore();
            copy.container = new CraftPersistentDataContainer();
            copy.container.putAll(container.toMap());
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected String metaType() {
        return "UNSPECIFIC";
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("meta-type", metaType());
        if (displayName != null) {
            values.put("display-name", displayName);
        }
        if (lore != null) {
            values.put("lore", new ArrayList<>(lore));
        }
        if (!container.isEmpty()) {
            values.put("PublicBukkitValues", container.toMap());
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    protected void load(Map<String, Object> values) {
        displayName = (String) values.get("display-name");
        setLore((List<String>) values.get("lore"));
        container.putAll((Map<?, ?>) values.getOrDefault("PublicBukkitValues", Map.of()));
    }

    public static CraftMetaItem deserialize(Map<String, Object> values) {
        CraftMetaItem meta = switch ((String) values.get("meta-type")) {
            case "SKULL" -> new CraftMetaSkull();
            case "BOOK_SIGNED" -> new CraftMetaBook();
            default -> new CraftMetaItem();
        };
        meta.load(values);
        return meta;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && serialize().equals(((CraftMetaItem) o).serialize());
    }

    @Override
    public int hashCode() {
        return serialize().hashCode();
    }
}
