package net.zalrelia.xpstorage.util;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PlayerUtils {

    /**
     * @param others If the names of all online players are wanted, or only the sender's own.
     */
    public static List<String> getPlayerNames(CommandSender sender, boolean others) {
        if (!others) {
            return List.of(sender.getName());
        }
        // Only online players are listed.
        return Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
    }

    public static Player getPlayerFromName(String name) {
        // Needs the full name, since there is no prefix match as in Bukkit.getPlayer. Returns null
        // if no online player has that name.
        return Bukkit.getPlayerExact(name);
    }
}
