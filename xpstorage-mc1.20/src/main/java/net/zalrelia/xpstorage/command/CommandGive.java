/*
 * Handles the give subcommand. It resolves a target player by name, builds one of the plugin's
 * item stacks from the second argument, and adds that stack to the player's inventory. Tab
 * completion offers player names first, then the ModBlockItem ids plus "custom-xp-bottle", then
 * sample amounts. For barrels and custom bottles, an optional third argument sets the stored
 * experience; getExperienceFromArg reads it as raw points, or as levels when it ends in "l". Each
 * failure is returned as an ActionResult rather than thrown.
 */
package net.zalrelia.xpstorage.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.zalrelia.xpstorage.ModBlockItem;
import net.zalrelia.xpstorage.Permissions;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.block.XPBarrelBlock;
import net.zalrelia.xpstorage.block.XPBottlerBlock;
import net.zalrelia.xpstorage.util.ActionResult;
import net.zalrelia.xpstorage.util.ExpUtils;
import net.zalrelia.xpstorage.util.PlayerUtils;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CommandGive implements BaseCommand {

    @Override
    public List<String> onTabComplete(CommandSender sender, String[] args) {
        List<String> options = new ArrayList<>();
        if (args.length == 1) {
            // When collecting name suggestions, the sender is passed to PlayerUtils together with
            // whether it holds COMMAND_SHOW_OTHERS.
            options.addAll(PlayerUtils.getPlayerNames(sender,
                    Permissions.hasPermission(sender, Permissions.COMMAND_SHOW_OTHERS)));
        } else if (args.length == 2) {
            var names = Arrays.stream(ModBlockItem.values()).map(ModBlockItem::getId).collect(Collectors.toList());
            // The custom bottle is not a ModBlockItem, so its id is added to the enum ids by hand.
            names.add("custom-xp-bottle");
            options.addAll(names);
        } else if (args.length == 3 && (args[1].equals("xp-barrel") || args[1].equals("custom-xp-bottle"))) {
            // The two samples show the two accepted amount forms: plain experience points, and
            // levels with a trailing "l".
            options.add("1");
            options.add("1l");
        }
        return options;
    }

    @Override
    public ActionResult execute(CommandSender sender, String[] args) {
        // Both the player name and the item type are required; a shorter call fails with no
        // message.
        if (args.length < 2) // missing params
            return new ActionResult(ActionResult.Result.FAIL_CUSTOM);
        Player targetPlayer = PlayerUtils.getPlayerFromName(args[0]);
        if (targetPlayer == null)
            return new ActionResult(ActionResult.Result.FAIL_CUSTOM)
                    .withMessage(Translations.UNKNOWN_PLAYER.withColor(ChatColor.RED));
        // sender tries to give item to different player than himself
        if (!sender.getName().equalsIgnoreCase(targetPlayer.getName())
                && !Permissions.hasPermission(sender, Permissions.COMMAND_GIVE_OTHERS))
            return new ActionResult(ActionResult.Result.NO_PERMISSION);
        // Stays null when the type matches none of the branches below, and the unknown-type check
        // depends on that.
        ItemStack stackToGive = null;
        String type = args[1];
        // give the player an xp barrel
        if (type.equals(ModBlockItem.XP_BARREL.getId())) {
            int storedExperience = 0;
            if (args.length > 2) { // experience amount was given as parameter
                // For example, "30l" yields the total experience for level 30, and "250" yields
                // 250 points.
                storedExperience = getExperienceFromArg(args[2]);
                // Any negative result is rejected before a stack is built, whether it is the -1
                // parse sentinel or a negative number typed directly.
                if (storedExperience < 0)
                    return new ActionResult(ActionResult.Result.FAIL_CUSTOM)
                            .withMessage(Translations.COMMAND_CONVERT_FAIL.getFormatted("Parameter", args[2]));
            }
            stackToGive = XPBarrelBlock.getStack(storedExperience, false, null, false);
        }
        // give the player an xp bottler
        if (type.equals(ModBlockItem.XP_BOTTLER.getId())) {
            stackToGive = XPBottlerBlock.getStack(null, false, 0);
        }
        // give the player a custom xp bottle
        else if (type.equals("custom-xp-bottle")) {
            int storedExperience = 0;
            if (args.length > 2) { // experience amount was given as parameter
                storedExperience = getExperienceFromArg(args[2]);
                if (storedExperience < 0)
                    return new ActionResult(ActionResult.Result.FAIL_CUSTOM)
                            .withMessage(ChatColor.RED + Translations.COMMAND_CONVERT_FAIL.getFormatted("Parameter", args[2]));
            }
            stackToGive = ExpUtils.getCustomExpBottle(storedExperience);
        }
        // unknown item type
        if (stackToGive == null)
            return new ActionResult(ActionResult.Result.FAIL_CUSTOM)
                    .withMessage(ChatColor.RED + Translations.COMMAND_CONVERT_FAIL.getFormatted("Parameter", type));
        // try to give the player the item
        if (!targetPlayer.getInventory().addItem(stackToGive).isEmpty())
            return new ActionResult(ActionResult.Result.FAIL_CUSTOM).withMessage(ChatColor.RED
                    + Translations.COMMAND_INVENTORY_FULL.getFormatted("PlayerName", ChatColor.GOLD + targetPlayer.getName()
                            + ChatColor.RED));

        return new ActionResult(ActionResult.Result.SUCCESS);
    }

    /** Get the amount of experience from a given parameter. */
    private int getExperienceFromArg(String expStr) {
        // Returns -1 for input parseInt rejects, including numbers outside int range and a bare
        // "l", whose level part is an empty string.
        int experience;
        if (expStr.endsWith("l")) { // we got level
            try {
                // Only the trailing "l" is removed, so "12l" parses as 12, and ExpUtils turns that
                // level into its total experience points.
                experience = ExpUtils.getTotalExperienceFromLevel(Integer.parseInt(expStr.substring(0, expStr.length() - 1)));
            } catch (NumberFormatException e) {
                return -1;
            }
        } else { // we got exp -> try to parse
            try {
                experience = Integer.parseInt(expStr);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return experience;
    }

    @Override
    public String getName() {
        return "give";
    }

    @Override
    public String getUsage() {
        return "/xps give &6<PlayerName> &a<Item | Block>";
    }

    @Override
    public String getDescription() {
        return Translations.COMMAND_GIVE_DESC.toString();
    }

    @Override
    public Permissions getPermission() {
        // This permission gates the command itself; giving to a player other than the sender also
        // requires COMMAND_GIVE_OTHERS, which execute checks.
        return Permissions.COMMAND_GIVE;
    }
}
