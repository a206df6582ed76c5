/*
 * Lists the usage and description of each command registered with the XPStorage instance that the
 * sender has permission for. It writes one chat line per command and sends them all as a single
 * help message.
 */
package net.zalrelia.xpstorage.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.zalrelia.xpstorage.Permissions;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.XPStorage;
import net.zalrelia.xpstorage.util.ActionResult;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class CommandHelp implements BaseCommand {

    @Override
    public List<String> onTabComplete(CommandSender sender, String[] args) {
        return Collections.emptyList();
    }

    @Override
    public ActionResult execute(CommandSender sender, String[] args) {
        var commandHelpMessages = new ArrayList<String>();
        // The lines follow the order in which getCommands returns the commands, and this help
        // command is listed too when permitted.
        for (BaseCommand baseCommand : XPStorage.INSTANCE.getCommands()) {
            if (Permissions.hasPermission(sender, baseCommand.getPermission())) {
                // "&8" turns the description dark gray, and the same pass converts the & codes
                // inside usage strings such as "&6<PlayerName>".
                commandHelpMessages.add(ChatColor.translateAlternateColorCodes('&',
                        baseCommand.getUsage() + " &8" + baseCommand.getDescription()));
            }
        }
        // All lines go out in one sendMessage call; if the sender may run none of the commands, an
        // empty array is sent.
        sender.sendMessage(commandHelpMessages.toArray(new String[0]));
        return new ActionResult(ActionResult.Result.SUCCESS);
    }

    @Override
    public String getName() {
        return "help";
    }

    @Override
    public String getUsage() {
        return "/xps help";
    }

    @Override
    public String getDescription() {
        return Translations.COMMAND_HELP_DESC.toString();
    }

    @Override
    public Permissions getPermission() {
        return Permissions.COMMAND_HELP;
    }
}
