package net.zalrelia.xpstorage.util;

import net.zalrelia.xpstorage.Translations;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * This class is, as the name implies, a class for returning the result of an action as well as a custom result message.
 * You can also set the result to {@link Result#PASS} when you want the action to not be handled by this result.
 */
public final class ActionResult {
    /**
     * Both fields are public and mutable; resultMessage stays null unless withMessage is called.
     */
    public Result result;
    public String resultMessage;

    public ActionResult(Result result) {
        this.result = result;
    }

    /**
     * Returns a reference to the {@link ActionResult} it was called on and sets {@link #resultMessage} to the message provided by {@code resultMessage}.
     * Example: {@code (player, boolean) -> new ActionResult(Result.SUCCESS).withMessage("Granted you access to this.")}
     * @param resultMessage the new {@link #resultMessage}
     * @see #resultMessage
     */
    public ActionResult withMessage(String resultMessage) {
        // Returns this so the message can be chained straight onto the constructor.
        this.resultMessage = resultMessage;
        return this;
    }

    /**
     * Evaluates an {@link ActionResult} and sends the player an appropriate message for each option.
     * For example: {@code NOT_A_PLAYER} will send a different message than {@code NO_PERMISSION} and if
     * the result is {@code FAIL_CUSTOM} {@link #resultMessage} will be sent to the player.
     * @param result The {@link ActionResult} that will be evaluated, cannot be {@code null}.
     * @param sender The sender that will receive a message about the action result.
     * @return returns {@code true} if {@link ActionResult#result} is either {@code SUCCESS} or {@code PASS} and otherwise {@code false}
     */
    public static boolean evaluateActionResult(ActionResult result, CommandSender sender) {
        // There is no default branch: NO_PERMISSION, NOT_A_PLAYER and FAIL_CUSTOM all fall through
        // to return false.
        switch (result.result) {
            // PASS and SUCCESS both count as handled; the message is optional and its '&' colour
            // codes are translated.
            case PASS, SUCCESS -> {
                if (result.resultMessage != null) sender.sendMessage(ChatColor.translateAlternateColorCodes('&', result.resultMessage));
                return true;
            }
            case NO_PERMISSION -> sender.sendMessage(Translations.COMMAND_NO_PERMISSION.withColor(ChatColor.DARK_RED));
            case NOT_A_PLAYER -> sender.sendMessage(Translations.COMMAND_NOT_A_PLAYER.withColor(ChatColor.DARK_RED));
            // A FAIL_CUSTOM result with a null message sends nothing but still returns false.
            case FAIL_CUSTOM -> {
                if (result.resultMessage != null) sender.sendMessage(ChatColor.translateAlternateColorCodes('&', result.resultMessage));
            }
        }

        return false;
    }

    public enum Result {
        SUCCESS, NO_PERMISSION, NOT_A_PLAYER, FAIL_CUSTOM, PASS
    }
}
