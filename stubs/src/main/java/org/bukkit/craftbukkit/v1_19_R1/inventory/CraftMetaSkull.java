/* Part of the stand-in for the Minecraft server (CraftBukkit v1_19_R1), written from the calls of XPStorage. */
package org.bukkit.craftbukkit.v1_19_R1.inventory;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;

/** A head's meta: the profile whose skin it shows. */
public class CraftMetaSkull extends CraftMetaItem implements SkullMeta {
    private GameProfile profile;

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        // Unlike CraftBukkit, which copies an online player's own profile along with its skin
        // textures, this stub always builds a bare profile from only the id and name.
        profile = owner == null ? null : new GameProfile(owner.getUniqueId(), owner.getName());
        return true;
    }

    @Override
    protected String metaType() {
        return "SKULL";
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> values = super.serialize();
        if (profile != null) {
            Map<String, Object> owner = new LinkedHashMap<>();
            owner.put("uuid", String.valueOf(profile.getId()));
            if (profile.getName() != null) {
                owner.put("name", profile.getName());
            }
            profile.getProperties().get("textures").forEach(texture -> owner.put("textures", texture.getValue()));
            values.put("skull-owner", owner);
        }
        return values;
    }

    @Override
    protected void load(Map<String, Object> values) {
        super.load(values);
        if (values.get("skull-owner") instanceof Map<?, ?> owner) {
            profile = new GameProfile(UUID.fromString((String) owner.get("uuid")), (String) owner.get("name"));
            if (owner.containsKey("textures")) {
                profile.getProperties().put("textures", new Property("textures", (String) owner.get("textures")));
            }
        }
    }
}
