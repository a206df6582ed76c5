/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit;

import java.util.Locale;
import java.util.Objects;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key.toLowerCase(Locale.ROOT));
    }

    public String getKey() {
        return key;
    }

    /** Reads "namespace:key"; a key without a namespace is in "minecraft". */
    public static NamespacedKey fromString(String string) {
        int colon = string.indexOf(':');
        return colon < 0 ? new NamespacedKey("minecraft", string) : new NamespacedKey(string.substring(0, colon), string.substring(colon + 1));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamespacedKey other && namespace.equals(other.namespace) && key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
