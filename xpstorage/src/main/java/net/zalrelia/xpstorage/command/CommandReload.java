/*
 * Reloads the plugin's configuration at runtime: the Bukkit config file first, then ModConfig,
 * language, storage and recipe settings in that order. Only senders with the ADMIN permission may
 * run it, and the outcome is returned as a message in the ActionResult.
 */
package net.zalrelia.xpstorage.command;

import java.util.Collections;
import java.util.List;

import net.zalrelia.xpstorage.ModConfig;
import net.zalrelia.xpstorage.Permissions;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.XPStorage;
import net.zalrelia.xpstorage.util.ActionResult;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class CommandReload implements BaseCommand {

    @Override
    public List<String> onTabComplete(CommandSender sender, String[] args) {
        return Collections.emptyList();
    }

    @Override
    public ActionResult execute(CommandSender sender, String[] args) {
        // All five loaders share one try block, so an exception in any of them skips the loaders
        // after it and the command reports failure.
        try {
            // reload config files
            XPStorage.INSTANCE.reloadConfig();
            // Runs after reloadConfig, which in Bukkit's JavaPlugin rereads config.yml from disk.
            ModConfig.loadConfig();
            XPStorage.INSTANCE.loadLanguageConfig();
            XPStorage.INSTANCE.loadStorageConfig();
            XPStorage.INSTANCE.loadRecipeConfig();
        } catch (Exception e) {
            // The failure goes to the server console with its message and stack trace, while the
            // sender only gets a short notice that points there.
            Bukkit.getLogger().severe("Failed to reload configuration!");
            Bukkit.getLogger().severe(e.getMessage());
            e.printStackTrace();
            return new ActionResult(ActionResult.Result.FAIL_CUSTOM)
                    .withMessage("&4Failed to reload configuration! See console for more.");
        }
        return new ActionResult(ActionResult.Result.SUCCESS).withMessage("&aConfiguration was reloaded successfully!");
    }

    @Override
    public String getName() {
        return "reload";
    }

    @Override
    public String getUsage() {
        return "/xps reload";
    }

    @Override
    public String getDescription() {
        return Translations.COMMAND_RELOAD_DESC.toString();
    }

    @Override
    public Permissions getPermission() {
        return Permissions.ADMIN;
    }
}
