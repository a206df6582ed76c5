package net.zalrelia.xpstorage.util;

import org.bukkit.entity.Player;

public class CompatUtils {

    /**
     * @return If the server offers Spigot's API: the bungee chat components and {@code Player.spigot()}.
     */
    public static boolean isSpigot() {
        try {
            // Both checks must pass. A missing class or a missing method yields false.
            Class.forName("net.md_5.bungee.api.chat.BaseComponent");
            Player.class.getMethod("spigot");
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return false;
        }
    }
}
