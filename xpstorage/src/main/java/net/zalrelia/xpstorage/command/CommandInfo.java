/*
 * Handles "info": it shows any sender the running plugin version, and for operators it also runs
 * the update check through the plugin instance's update checker.
 */
package net.zalrelia.xpstorage.command;

import java.util.Collections;
import java.util.List;

import net.zalrelia.xpstorage.Permissions;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.XPStorage;
import net.zalrelia.xpstorage.util.ActionResult;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class CommandInfo implements BaseCommand {


    @Override
    public List<String> onTabComplete(final CommandSender sender, final String[] args) {
        // The command takes no arguments, so nothing is suggested.
        return Collections.emptyList();
    }

    @Override
    public ActionResult execute(CommandSender sender, String[] args) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6XPStorage&r running version: &a" + XPStorage.VERSION));

        // Only operators start the update check; every sender still gets the version line above.
        if (sender.isOp()) XPStorage.INSTANCE.updateChecker.check(sender);

        return new ActionResult(ActionResult.Result.SUCCESS);
    }

    /**--------------------
     * Getters
     * ------------------*/

    @Override
    public String getName() {
        return "info";
    }

    @Override
    public String getUsage() {
        return "/xps info";
    }

    @Override
    public String getDescription() {
        return Translations.COMMAND_INFO_DESC.toString();
    }

    @Override
    public Permissions getPermission() {
        return Permissions.COMMAND_INFO;
    }

}
