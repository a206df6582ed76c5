/*
 * Handles "recipes" by opening the all-recipes inventory view for the player who ran it. Console
 * and other non-player senders are refused with NOT_A_PLAYER.
 */
package net.zalrelia.xpstorage.command;

import java.util.Collections;
import java.util.List;

import net.zalrelia.xpstorage.Permissions;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.inventory.AllRecipesInventory;
import net.zalrelia.xpstorage.util.ActionResult;

import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_19_R1.entity.CraftPlayer;

public class CommandRecipes implements BaseCommand {

    @Override
    public List<String> onTabComplete(final CommandSender sender, final String[] args) {
        // The command takes no arguments, so tab completion offers nothing.
        return Collections.emptyList();
    }

    @Override
    public ActionResult execute(CommandSender sender, String[] args) {
        if(!(sender instanceof CraftPlayer)){
            return new ActionResult(ActionResult.Result.NOT_A_PLAYER);
        }

        CraftPlayer player = (CraftPlayer) sender;

        // Each call builds a new AllRecipesInventory for this player and opens it for the same
        // player.
        new AllRecipesInventory(player).open(player);

        return new ActionResult(ActionResult.Result.SUCCESS);
    }

    /**--------------------
     * Getters
     * ------------------*/

    @Override
    public String getName() {
        return "recipes";
    }

    @Override
    public String getUsage() {
        return "/xps recipes";
    }

    @Override
    public String getDescription() {
        return Translations.COMMAND_RECIPES_DESC.toString();
    }

    @Override
    public Permissions getPermission() {
        return Permissions.COMMAND_RECIPES;
    }

}
