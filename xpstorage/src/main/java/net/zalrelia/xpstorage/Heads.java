package net.zalrelia.xpstorage;

import net.zalrelia.xpstorage.util.ItemUtils;

import org.bukkit.inventory.ItemStack;

/**
 * The custom player heads that the inventories show as buttons.
 * The skin texture ids are art that is not part of this source: each one is a blank placeholder.
 */
public enum Heads {

    BARRIER             (""),
    BLACK_1             (""),
    BLACK_10            (""),
    BLACK_ARROW_LEFT    (""),
    BLACK_BACKWARD      (""),
    BLACK_FORWARD       (""),
    BLACK_HASH          (""),
    BLACK_PLUS          (""),
    CAMERA              (""),
    COMMAND_BLOCK       (""),
    GREEN_S             (""),
    RED_X               (""),
    STEVE_ALEX          (""),
    UNDO                (""),
    WHITE_1             (""),
    WHITE_10            (""),
    WHITE_HASH          (""),
    XP_BOTTLE           (""),
    XP_ORBS             ("");

    private final String textureId;

    Heads(String textureId) {
        this.textureId = textureId;
    }

    public ItemStack getStack(String displayName, String... lore) {
        // getCustomSkull hands out a clone, so the name and lore set here don't change the cached
        // head.
        return ItemUtils.setDisplayNameAndLore(ItemUtils.getCustomSkull(textureId, false), displayName, lore);
    }
}
