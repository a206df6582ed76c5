/*
 * Builds menu icons as item stacks: access-mode heads, yes/no wool, and player or texture heads.
 * Name and lore are set through the shared helpers, which translate '&' color codes. Texture heads
 * are built once per texture id and then served as clones from a static cache. Name-based heads
 * are built from an NBT string instead and are not cached.
 */
package net.zalrelia.xpstorage.util;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.XPStorage;
import net.minecraft.nbt.MojangsonParser;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.item.Items;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.craftbukkit.v1_19_R1.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.jetbrains.annotations.Nullable;

public class ItemUtils {

    /**
     * Keyed by texture id. Only the texture branch of getCustomSkull fills it. Entries are clones
     * and are cloned again when read.
     */
    private static final HashMap<String, ItemStack> CACHED_HEADS = new HashMap<>();

    /**
     * Public mode shows a plain head. Private mode shows the owner's head.
     */
    public static ItemStack getAccessOptionStack(boolean publicUse, OfflinePlayer owner) {
        ItemStack headStack;
        if (publicUse)
            headStack = new ItemStack(Material.PLAYER_HEAD);
        else {
            headStack = getPlayerHead(owner);
        }
        return publicUse
                ? setDisplayNameAndLore(headStack, Translations.PUBLIC_MODE.toString(), Translations.PUBLIC_MODE_DESC.withColor(ChatColor.DARK_GRAY))
                : setDisplayNameAndLore(headStack, Translations.PRIVATE_MODE.toString(), Translations.PRIVATE_MODE_DESC.withColor(ChatColor.DARK_GRAY));
    }

    /**
     * Green wool with "yes" for true, red wool with "no" for false.
     */
    public static ItemStack getBooleanOption(boolean value) {
        return setDisplayNameAndLore(value ? Material.GREEN_WOOL : Material.RED_WOOL,
                value ? Translations.YES.withColor(ChatColor.GREEN) : Translations.NO.withColor(ChatColor.RED));
    }

    public static ItemStack getBooleanOption(boolean value, String additionalText) {
        return setDisplayNameAndLore(value ? Material.GREEN_WOOL : Material.RED_WOOL,
                additionalText, value ? Translations.YES.withColor(ChatColor.GREEN) : Translations.NO.withColor(ChatColor.RED));
    }

    /**
     * Appends the yes/no line below the stack's existing lore instead of replacing it.
     */
    public static ItemStack addBooleanOption(boolean value, ItemStack stack) {
        return setItemLore(stack, true, value ? Translations.YES.withColor(ChatColor.GREEN) : Translations.NO.withColor(ChatColor.RED));
    }

    public static ItemStack setDisplayNameAndLore(Material material, String displayName, String... lines) {
        return setDisplayNameAndLore(new ItemStack(material), displayName, lines);
    }

    /**
     * A null stack is returned as is. The name is always set. The lore is replaced only when lines
     * are given, otherwise the existing lore stays.
     */
    public static ItemStack setDisplayNameAndLore(ItemStack stack, String displayName, String... lines) {
        if (stack != null) {
            var meta = stack.getItemMeta();
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayName));
            if (lines != null && lines.length > 0) {
                List<String> coloredLines = Arrays.stream(lines).map((line) -> ChatColor.translateAlternateColorCodes('&', line)).collect(Collectors.toList());
                meta.setLore(new ArrayList<>(coloredLines));
                stack.setItemMeta(meta);
            }
            stack.setItemMeta(meta);
        }
        return stack;
    }

    /**
     * With append the new lines follow the existing lore (or start a fresh list if there is none).
     * Without it they replace it. Null or empty lines leave the stack unchanged.
     */
    public static ItemStack setItemLore(ItemStack stack, boolean append, String... lines) {
        if (stack != null) {
            var meta = stack.getItemMeta();
            if (lines != null && lines.length > 0) {

                List<String> coloredLines = Arrays.stream(lines).map(line -> ChatColor.translateAlternateColorCodes('&', line)).collect(Collectors.toList());
                List<String> lore = append ? (meta.getLore() == null ? new ArrayList<>() : meta.getLore()) : new ArrayList<>();
                lore.addAll(coloredLines);
                meta.setLore(lore);
                stack.setItemMeta(meta);
            }
        }
        return stack;
    }

    /**
     * With a null player or null meta a plain unowned head is returned.
     */
    public static ItemStack getPlayerHead(@Nullable OfflinePlayer player) {
        ItemStack stack = new ItemStack(Material.PLAYER_HEAD);
        var meta = (SkullMeta) stack.getItemMeta();
        if(meta != null && player != null) {
            meta.setOwningPlayer(player);
            stack.setItemMeta(meta);
        }
        return stack;
    }

    /**
     * With isName true the head is built from a SkullOwner NBT tag. Otherwise skinIdOrName is
     * treated as a texture id and cached.
     */
    public static ItemStack getCustomSkull(String skinIdOrName, boolean isName) {
        if (isName) {
            net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(Items.sk);
            try {
                String skullMetaStr = "{SkullOwner:\"" + skinIdOrName + "\"}";

                // On a parse error the error is logged and the head is still returned, without the
                // owner tag.
                NBTTagCompound skullTag = MojangsonParser.a(skullMetaStr);
                stack.c(skullTag);
            } catch (CommandSyntaxException e) {
                XPStorage.INSTANCE.getLogger().severe("Failed creating custom head!: " + e.getMessage());
            }
            // The result is a Bukkit copy of the server-level stack.
            return CraftItemStack.asBukkitCopy(stack);
        }
        // A cache hit returns a clone, so callers can edit it without changing the cached entry.
        if (CACHED_HEADS.containsKey(skinIdOrName))
            return CACHED_HEADS.get(skinIdOrName).clone();

        String textureUrl = "http://textures.minecraft.net/texture/" + skinIdOrName;

        ItemStack stack = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta skullMeta = (SkullMeta) stack.getItemMeta();
        // Each new head gets a random UUID and no name, so heads with the same texture built on
        // separate cache misses get different profiles.
        GameProfile profile = new GameProfile(UUID.randomUUID(), null);
        String data = "{textures:{SKIN:{url:\"" + textureUrl + "\"}}}";
        // The texture JSON is Base64-encoded from the platform's default charset bytes and stored
        // as the profile's textures property.
        String encodedData = Base64.getEncoder().encodeToString(data.getBytes());
        profile.getProperties().put("textures", new Property("textures", encodedData));
        Field profileField;
        try {
            // SkullMeta offers no API for texture profiles, so the private field is set directly
            profileField = skullMeta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            profileField.set(skullMeta, profile);
        } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
            // After a reflection failure the error is logged, and the head without a texture is
            // still returned and cached.
            XPStorage.INSTANCE.getLogger().severe("Failed creating custom head!: " + e.getMessage());
            e.printStackTrace();
        }
        stack.setItemMeta(skullMeta);
        // A clone is cached, so later edits to the returned stack don't change the cache.
        CACHED_HEADS.put(skinIdOrName, stack.clone());
        return stack;
    }
}
