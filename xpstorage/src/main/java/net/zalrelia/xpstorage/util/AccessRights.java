/*
 * Enumerates access rights, each pairing a string id with a translation whose text is resolved on
 * every getDisplayName call.
 */
package net.zalrelia.xpstorage.util;

import net.zalrelia.xpstorage.Translations;

public enum AccessRights {
    VIEW("view", Translations.ACCESS_VIEW),
    WITHDRAW("withdraw", Translations.ACCESS_WITHDRAW),
    DEPOSIT("deposit", Translations.ACCESS_DEPOSIT),
    USE("use", Translations.ACCESS_USE),
    EDIT_SLOT("edit-slot", Translations.ACCESS_EDIT_SLOT);

    /**
     * Lowercase, hyphenated key, distinct per constant, for example edit-slot.
     */
    private final String id;
    private final Translations displayName;

    AccessRights(String id, Translations displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String id() {
        return id;
    }

    public String getDisplayName() {
        return displayName.toString();
    }

}
