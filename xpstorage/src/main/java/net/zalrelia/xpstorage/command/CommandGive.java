/*
 * Implements the "give" subcommand, which hands a player an XP barrel, an XP bottler or a custom
 * experience bottle. Tab completion follows the argument positions in order: target player, then
 * item id, then an experience amount for the two items that store experience. Execution resolves
 * the target and checks that giving to someone else is allowed. It then builds the stack for the
 * chosen id and fails if the id matched nothing or the stack did not fit. Amounts go through
 * getExperienceFromArg, which reads raw points, or levels when the amount ends in "l".
 */
package net.zalrelia.xpstorage.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.zalrelia.xpstorage.Permissions;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.block.AdvancedBlockType;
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
    public List<String> onTabComplete(final CommandSender sender, final String[] args) {
        final List<String> options = new ArrayList<>();

        // xps give <Player?>
        if (args.length == 1) {
            // The boolean passed on is whether the sender holds the show-others permission;
            // PlayerUtils uses it to decide which names to offer.
            options.addAll(PlayerUtils.getPlayerNames(sender, Permissions.hasPermission(sender, Permissions.COMMAND_SHOW_OTHERS)));
        }
        // xps give <Player> <XPStorageItem>
        else if (args.length == 2) {
            final List<String> names = Arrays.stream(AdvancedBlockType.values()).map(AdvancedBlockType::getId).collect(Collectors.toList());
            // Custom bottles are not a block type, so their id is added by hand and must match the
            // literal checked in execute.
            names.add("custom-xp-bottle");

            options.addAll(names);
        }
        // xps give <Player> xp-barrel|custom-xp-bottle <Exp>
        else if (args.length == 3 && (args[1].equals("xp-barrel") || args[1].equals("custom-xp-bottle"))) {
            // Two sample amounts: "1" means one experience point and "1l" means one level, the two
            // forms getExperienceFromArg parses.
            options.add("1");
            options.add("1l");
        }

        return options;
    }

    @Override
    public ActionResult execute(CommandSender sender, String[] args) {
        // xps give [Player]
        if (args.length < 2) {
            // A player name alone, or no arguments, leaves no item id to give, so the command
            // fails without a message of its own.
            return new ActionResult(ActionResult.Result.FAIL_CUSTOM);
        }

        final Player targetPlayer = PlayerUtils.getPlayerFromName(args[0]);

        if(targetPlayer == null){
            return new ActionResult(ActionResult.Result.FAIL_CUSTOM).withMessage(Translations.UNKNOWN_PLAYER.withColor(ChatColor.RED));
        }

        // Giving to yourself needs only the base give permission, and the comparison ignores case,
        // so typing your own name in different case still counts as yourself.
        if (!sender.getName().equalsIgnoreCase(targetPlayer.getName()) && !Permissions.hasPermission(sender, Permissions.COMMAND_GIVE_OTHERS)) {
            return new ActionResult(ActionResult.Result.NO_PERMISSION);
        }

        ItemStack stackToGive = null;

        final String type = args[1];

        if (type.equals(AdvancedBlockType.XP_BARREL.getId())) {
            // Without a third argument the barrel is given empty.
            int storedExperience = 0;

            if (args.length > 2) {
                storedExperience = getExperienceFromArg(args[2]);

                // Any negative result is rejected, whether it comes from text that would not parse
                // or from a negative number typed directly.
                if (storedExperience < 0) {
                    return new ActionResult(ActionResult.Result.FAIL_CUSTOM).withMessage(Translations.COMMAND_CONVERT_FAIL.getFormatted("Parameter", args[2]));
                }
            }

            stackToGive = XPBarrelBlock.getStack(storedExperience, false, null, false);
        }

        if (type.equals(AdvancedBlockType.XP_BOTTLER.getId())) {
            stackToGive = XPBottlerBlock.getStack(null, false, 0);
        }

        else if (type.equals("custom-xp-bottle")) {
            int storedExperience = 0;

            if (args.length > 2) {
                storedExperience = getExperienceFromArg(args[2]);

                if (storedExperience < 0) {
                    return new ActionResult(ActionResult.Result.FAIL_CUSTOM).withMessage(ChatColor.RED + Translations.COMMAND_CONVERT_FAIL.getFormatted("Parameter", args[2]));
                }
            }

            stackToGive = ExpUtils.getCustomExpBottle(storedExperience);
        }

        // Still null here means args[1] matched none of the three ids.
        if (stackToGive == null)
            return new ActionResult(ActionResult.Result.FAIL_CUSTOM).withMessage(ChatColor.RED + Translations.COMMAND_CONVERT_FAIL.getFormatted("Parameter", type));

        // addItem returns the items that did not fit, so a non-empty map means the whole stack
        // could not be delivered.
        if (!(targetPlayer.getInventory().addItem(stackToGive).isEmpty()))
            return new ActionResult(ActionResult.Result.FAIL_CUSTOM).withMessage(ChatColor.RED + Translations.COMMAND_INVENTORY_FULL.getFormatted("PlayerName", ChatColor.GOLD + targetPlayer.getName() + ChatColor.RED));

        return new ActionResult(ActionResult.Result.SUCCESS);
    }

    /**
     * "150" gives 150 points, while "5l" parses 5 and converts it with
     * ExpUtils.getTotalExperienceFromLevel. Text that will not parse returns -1, including a bare
     * "l" or an uppercase "5L", and callers treat -1 as invalid. Negative numbers come back
     * unchanged and fail the same below-zero check.
     */
    private int getExperienceFromArg(String expStr){
        final int experience;

        // Check if the argument is levels
        if (expStr.endsWith("l")) {
            try {
                experience = ExpUtils.getTotalExperienceFromLevel(Integer.parseInt(expStr.substring(0, expStr.length() - 1)));
            }
            catch (NumberFormatException ignored) {
                return -1;
            }
        }
        else {
            try {
                experience = Integer.parseInt(expStr);
            }
            catch (NumberFormatException ignored) {
                return -1;
            }
        }

        return experience;
    }

    /**--------------------
     * Getters
     * ------------------*/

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
        return Permissions.COMMAND_GIVE;
    }

}
