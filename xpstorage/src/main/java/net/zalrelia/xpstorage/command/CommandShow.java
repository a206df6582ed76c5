/*
 * Reports a player's experience to the sender: the total points, the level, the points within the
 * current bar, and the points still missing for the next level. With no argument the sender is the
 * target, which requires the sender to be a player; otherwise the first argument is looked up by
 * name. The values are filled into the COMMAND_SHOW_TEXT translation, each wrapped in & color
 * codes.
 */
package net.zalrelia.xpstorage.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.zalrelia.xpstorage.Permissions;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.util.ActionResult;
import net.zalrelia.xpstorage.util.ExpUtils;
import net.zalrelia.xpstorage.util.Pair;
import net.zalrelia.xpstorage.util.PlayerUtils;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandShow implements BaseCommand {

    @Override
    public List<String> onTabComplete(CommandSender sender, String[] args) {
        List<String> options = new ArrayList<>();
        if (args.length == 1) {
            // Along with the sender, PlayerUtils receives whether the sender holds
            // COMMAND_SHOW_OTHERS when it builds the name list.
            options.addAll(PlayerUtils.getPlayerNames(sender,
                    Permissions.hasPermission(sender, Permissions.COMMAND_SHOW_OTHERS)));
        }
        return options;
    }

    @Override
    public ActionResult execute(CommandSender sender, String[] args) {
        Player targetPlayer;
        if (args.length == 0) { // no params
            if (!(sender instanceof Player)) { // sender is not a player
                // A non-player sender has no experience of its own, so a call from it without a
                // name is reported as an unknown player.
                return new ActionResult(ActionResult.Result.FAIL_CUSTOM)
                        .withMessage(Translations.UNKNOWN_PLAYER.withColor(ChatColor.RED));
            }
            targetPlayer = (Player) sender;
        } else {
            targetPlayer = PlayerUtils.getPlayerFromName(args[0]);
            if (targetPlayer == null) // no player found
                return new ActionResult(ActionResult.Result.FAIL_CUSTOM)
                        .withMessage(Translations.UNKNOWN_PLAYER.withColor(ChatColor.RED));
        }

        String playerName = targetPlayer.getName();
        // The total comes from ExpUtils and is then split into the pair below, whose first value
        // fills XPLevels and whose second fills XPInBar.
        int totalPlayerExperience = ExpUtils.getTotalExperienceFromPlayer(targetPlayer);
        Pair<Integer, Integer> currentPlayerExperience = ExpUtils.getLevelFromExperience(totalPlayerExperience);
        // getExpToLevel is the size of the current bar and getExp is the filled fraction from 0 to
        // 1. For example, a 37-point bar at 0.5 gives 37 - (int) 18.5 = 37 - 18 = 19 points
        // missing, because the cast truncates toward zero.
        int experienceToNextLevel = targetPlayer.getExpToLevel()
                - (int) (targetPlayer.getExp() * targetPlayer.getExpToLevel());

        // The double-brace initializer builds an anonymous HashMap subclass that holds the five
        // placeholder values; each is colored and then reset to white with "&f" so the text around
        // it keeps its color.
        String text = Translations.COMMAND_SHOW_TEXT.getFormatted(new HashMap<String, Object>() {{
            put("PlayerName", "&6" + playerName + "&f");
            put("XPTotal", "&a" + totalPlayerExperience + "&f");
            put("XPLevels", "&a" + currentPlayerExperience.first + "&f");
            put("XPInBar", "&a" + currentPlayerExperience.second + "&f");
            put("XPNextLevel", "&a" + experienceToNextLevel + "&f");
        }});

        sender.sendMessage(text);
        return new ActionResult(ActionResult.Result.SUCCESS);
    }

    @Override
    public String getName() {
        return "show";
    }

    @Override
    public String getUsage() {
        return "/xps show &6<PlayerName>";
    }

    @Override
    public String getDescription() {
        return Translations.COMMAND_SHOW_DESC.toString();
    }

    @Override
    public Permissions getPermission() {
        return Permissions.COMMAND_SHOW;
    }
}
