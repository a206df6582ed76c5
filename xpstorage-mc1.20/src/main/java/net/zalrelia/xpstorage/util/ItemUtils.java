/*
 * Builds and decorates menu items: yes/no wool toggles, public or private access heads, and player
 * heads with an owner or a texture. setDisplayNameAndLore and setItemLore do the shared work,
 * translating '&' color codes and writing meta back to the stack; the toggle and access helpers
 * delegate to them. Custom skulls are cached by key in a static map and handed out as clones.
 */
package net.zalrelia.xpstorage.util;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.XPStorage;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.jetbrains.annotations.Nullable;

public class ItemUtils {

    /**
     * Filled by both branches of getCustomSkull but read only for skin ids; entries are stored and
     * returned as clones, so callers cannot alter the cached stack.
     */
    private static final HashMap<String, ItemStack> CACHED_HEADS = new HashMap<>();

    /**
     * Public mode shows a plain head; private mode shows the owner's head, which stays plain if
     * owner is null. The description lore is dark gray.
     */
    public static ItemStack getAccessOptionStack(boolean publicUse, OfflinePlayer owner) {
        ItemStack headStack;

        if (publicUse) {
            headStack = new ItemStack(Material.PLAYER_HEAD);
        } else {
            headStack = getPlayerHead(owner);
        }

        return publicUse ? setDisplayNameAndLore(headStack, Translations.PUBLIC_MODE.toString(), Translations.PUBLIC_MODE_DESC.withColor(ChatColor.DARK_GRAY))
                : setDisplayNameAndLore(headStack, Translations.PRIVATE_MODE.toString(), Translations.PRIVATE_MODE_DESC.withColor(ChatColor.DARK_GRAY));
    }

    /**
     * The name alone carries the green YES or red NO; no lore is set.
     */
    public static ItemStack getBooleanOption(boolean value) {
        return setDisplayNameAndLore(value ? Material.GREEN_WOOL : Material.RED_WOOL, value ? Translations.YES.withColor(ChatColor.GREEN) : Translations.NO.withColor(ChatColor.RED));
    }

    /**
     * additionalText becomes the name, and the colored YES or NO becomes the only lore line.
     */
    public static ItemStack getBooleanOption(boolean value, String additionalText) {
        return setDisplayNameAndLore(value ? Material.GREEN_WOOL : Material.RED_WOOL, additionalText, value ? Translations.YES.withColor(ChatColor.GREEN) : Translations.NO.withColor(ChatColor.RED));
    }

    /**
     * Appends the YES or NO line after any lore the stack already has.
     */
    public static ItemStack addBooleanOption(boolean value, ItemStack stack) {
        return setItemLore(stack, true, value ? Translations.YES.withColor(ChatColor.GREEN) : Translations.NO.withColor(ChatColor.RED));
    }

    public static ItemStack setDisplayNameAndLore(Material material, String displayName, String... lines) {
        return setDisplayNameAndLore(new ItemStack(material), displayName, lines);
    }

    /**
     * A null stack is returned as null. The name is always replaced, but lore only when lines is
     * non-empty, so a call with no lines keeps the existing lore.
     */
    public static ItemStack setDisplayNameAndLore(ItemStack stack, String displayName, String... lines) {
        if (stack != null) {
            ItemMeta meta = stack.getItemMeta();

            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayName));

            if (lines != null && lines.length > 0) {
                List<String> coloredLines = Arrays.stream(lines).map(line -> ChatColor.translateAlternateColorCodes('&', line)).collect(Collectors.toList());
                meta.setLore(new ArrayList<>(coloredLines));

                stack.setItemMeta(meta);
            }

            stack.setItemMeta(meta);
        }

        return stack;
    }

    /**
     * With append, the new lines follow the current lore, or start a fresh list if there is none;
     * otherwise they replace it. Null or empty lines leave the stack untouched.
     */
    public static ItemStack setItemLore(ItemStack stack, boolean append, String... lines) {
        if (stack != null) {
            ItemMeta meta = stack.getItemMeta();

            if (lines != null && lines.length > 0) {
                List<String> coloredLines = Arrays.stream(lines).map(line -> ChatColor.translateAlternateColorCodes('&', line)).collect(Collectors.toList());
                List<String> lore = append ? meta.getLore() == null ? new ArrayList<>() : meta.getLore() : new ArrayList<>();
                lore.addAll(coloredLines);

                meta.setLore(lore);
                stack.setItemMeta(meta);
            }
        }

        return stack;
    }

    /**
     * A null player or missing meta yields an unowned head.
     */
    public static ItemStack getPlayerHead(@Nullable OfflinePlayer player) {
        ItemStack stack = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) stack.getItemMeta();

        if (meta != null && player != null) {
            meta.setOwningPlayer(player);
            stack.setItemMeta(meta);
        }

        return stack;
    }

    public static ItemStack getCustomSkull(String skinIdOrName, boolean isName) {
        ItemStack stack = new ItemStack(Material.PLAYER_HEAD);
        if (isName) { // skinIdOrName is a player name
            if (stack.getItemMeta() instanceof SkullMeta skullMeta) {
                try {
                    // update().get() blocks until the profile lookup completes. Any failure is
                    // logged and the plain head is returned, and it is still cached.
                    PlayerProfile profile = Bukkit.createPlayerProfile(skinIdOrName);
                    profile = profile.update().get();

                    skullMeta.setOwnerProfile(profile);
                    stack.setItemMeta(skullMeta);
                } catch (Exception e) {
                    XPStorage.INSTANCE.getLogger().warning("Failed to get player head texture.");
                }
            }
        } else { // skinIdOrName is a skin id
            // A cache hit returns a fresh clone without rebuilding the profile.
            if (CACHED_HEADS.containsKey(skinIdOrName)) {
                return CACHED_HEADS.get(skinIdOrName).clone();
            }
            String url = "http://textures.minecraft.net/texture/" + skinIdOrName;

            if (stack.getItemMeta() instanceof SkullMeta skullMeta) {
                try {
                    // A random UUID gives a profile whose only role is to carry the skin texture.
                    PlayerProfile profile = Bukkit.createPlayerProfile(UUID.randomUUID());
                    URL skinUrl = URI.create(url).toURL();
                    profile.getTextures().setSkin(skinUrl);

                    skullMeta.setOwnerProfile(profile);
                    stack.setItemMeta(skullMeta);
                } catch (MalformedURLException e) {
                    XPStorage.INSTANCE.getLogger().warning("Failed to get custom head texture.");
                }
            }
        }

        CACHED_HEADS.put(skinIdOrName, stack.clone());
        return stack;
    }

}
