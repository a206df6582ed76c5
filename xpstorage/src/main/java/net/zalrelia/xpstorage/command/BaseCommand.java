/*
 * The contract each /xps subcommand implements: tab suggestions, execution that returns an
 * ActionResult, and the name, usage, description and permission used to list and gate it.
 */
package net.zalrelia.xpstorage.command;

import java.util.List;

import net.zalrelia.xpstorage.Permissions;
import net.zalrelia.xpstorage.util.ActionResult;

import org.bukkit.command.CommandSender;

public interface BaseCommand {

    List<String> onTabComplete(CommandSender sender, String[] args);

    ActionResult execute(CommandSender sender, String[] args);

    String getName();

    String getUsage();

    String getDescription();

    Permissions getPermission();
}
