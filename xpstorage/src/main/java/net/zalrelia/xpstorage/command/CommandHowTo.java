/*
 * Serves the "howto" subcommand. With no topic it lists the craftable block types as clickable
 * chat lines; with a topic it opens a written guide book. Both books are built when the command
 * object is constructed and kept in static fields, so their text is read from the translations at
 * that moment and later calls only look them up. The tab-completion list, the chat menu and the
 * book opening are all filtered by the sender's craft permission for each block type. Senders that
 * are not CraftBukkit players are refused.
 */
package net.zalrelia.xpstorage.command;

import java.util.ArrayList;
import java.util.List;

import net.zalrelia.xpstorage.Permissions;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.block.AdvancedBlockType;
import net.zalrelia.xpstorage.util.ActionResult;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_19_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R1.inventory.CraftMetaBook;
import org.bukkit.inventory.ItemStack;

public class CommandHowTo implements BaseCommand {

    /**
     * Holds the prebuilt barrel guide. It is null until an instance is constructed, and each new
     * instance rebuilds it.
     */
    private static ItemStack HOW_TO_XP_BARREL = null;
    private static ItemStack HOW_TO_XP_BOTTLER = null;

    public CommandHowTo() {
        // Both books must exist before execute runs, because execute passes these fields straight
        // to openBook.
        createXPBarrelBook();
        createXPBottlerBook();
    }

    /**
     * Page one holds the step-one text, then a gold, underlined "[Recipe]" link that runs /xps
     * recipes, then step two. Page two holds step three, a blank line and step four.
     */
    private static void createXPBarrelBook() {
        TextComponent step1 = createClickableComponent("[" + Translations.RECIPE + "]\n", Translations.COMMAND_HOW_TO_RECIPE_CLICK.toString(),
                "/xps recipes", Translations.HOW_TO_XP_BARREL_STEP1.toString(), "");
        // The link text already ends in a newline, so this second one leaves a blank line before
        // step two.
        step1.addExtra("\n");
        TextComponent step2 = new TextComponent(Translations.HOW_TO_XP_BARREL_STEP2.toString());

        TextComponent step3 = new TextComponent(Translations.HOW_TO_XP_BARREL_STEP3.toString());
        step3.addExtra("\n\n");
        TextComponent step4 = new TextComponent(Translations.HOW_TO_XP_BARREL_STEP4.toString());

        HOW_TO_XP_BARREL = createBook(Translations.BLOCK_XP_BARREL.toString(), "XPStorage", new BaseComponent[] {step1, step2},
                new BaseComponent[] {step3, step4});
    }

    /**
     * Uses the same layout as the barrel book, filled with the bottler's title and step texts.
     */
    private static void createXPBottlerBook() {
        TextComponent step1 = createClickableComponent("[" + Translations.RECIPE + "]\n", Translations.COMMAND_HOW_TO_RECIPE_CLICK.toString(),
                "/xps recipes", Translations.HOW_TO_XP_BOTTLER_STEP1.toString(), "");
        step1.addExtra("\n");
        TextComponent step2 = new TextComponent(Translations.HOW_TO_XP_BOTTLER_STEP2.toString());

        TextComponent step3 = new TextComponent(Translations.HOW_TO_XP_BOTTLER_STEP3.toString());
        step3.addExtra("\n\n");
        TextComponent step4 = new TextComponent(Translations.HOW_TO_XP_BOTTLER_STEP4.toString());

        HOW_TO_XP_BOTTLER = createBook(Translations.BLOCK_XP_BOTTLER.toString(), "XPStorage", new BaseComponent[] {step1, step2},
                new BaseComponent[] {step3, step4});
    }

    /**
     * Prefix, clickable text and suffix become children of one component in that order. Only the
     * middle part carries the colour, underline, hover text and command.
     */
    private static TextComponent createClickableComponent(String text, String hoverText, String command, String prefix, String suffix) {
        final TextComponent textComponent = new TextComponent(prefix);
        final TextComponent clickText = new TextComponent(text);

        clickText.setColor(ChatColor.GOLD);
        clickText.setUnderlined(true);
        clickText.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(hoverText)));
        clickText.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
        textComponent.addExtra(clickText);
        textComponent.addExtra(suffix);

        return textComponent;
    }

    /**
     * Each varargs array becomes one page, so two arrays make a two-page book. The edited meta has
     * to be written back with setItemMeta before the stack shows the title, author and pages.
     */
    private static ItemStack createBook(String title, String author, BaseComponent[]... pages) {
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        CraftMetaBook meta = (CraftMetaBook) book.getItemMeta();

        meta.setTitle(title);
        meta.setAuthor(author);
        meta.spigot().setPages(pages);

        book.setItemMeta(meta);

        return book;
    }


    @Override
    public List<String> onTabComplete(final CommandSender sender, final String[] args) {
        final List<String> options = new ArrayList<>();

        // Only block types the sender may craft are suggested, matching the permission check in
        // execute.
        for (AdvancedBlockType type : AdvancedBlockType.values()) {
            if (Permissions.hasPermission(sender, Permissions.CRAFT, type.getId())) {
                options.add(type.getId());
            }
        }

        return options;
    }

    @Override
    public ActionResult execute(CommandSender sender, String[] args) {
        // Non-player senders, such as the console, get NOT_A_PLAYER.
        if (!(sender instanceof CraftPlayer)) return new ActionResult(ActionResult.Result.NOT_A_PLAYER);
        CraftPlayer player = (CraftPlayer) sender;

        // xps howto
        if (args.length == 0) {
            player.sendMessage(Translations.COMMAND_HOW_TO_CHOOSE_TOPIC.toString());

            for (AdvancedBlockType type : AdvancedBlockType.values()) {
                if (Permissions.hasPermission(player, Permissions.CRAFT, type.getId())) {
                    // Each line reads "- [Name]" with white brackets and a gold name, and clicking
                    // it reruns this command with that type's id as the topic.
                    final TextComponent textComponent = new TextComponent(org.bukkit.ChatColor.translateAlternateColorCodes('&', "&f- [&6" + type.getTranslation() + "&f]"));
                    textComponent.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/xps howto " + type.getId()));
                    textComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(type.getTranslation().toString())));

                    player.spigot().sendMessage(textComponent);
                }
            }

            return new ActionResult(ActionResult.Result.SUCCESS);
        }
        // xps howto <topic>
        else {
            // Lowercasing means mixed-case input reaches fromName in the same form as its
            // lowercase spelling. Arguments after the first are ignored.
            final AdvancedBlockType type = AdvancedBlockType.fromName(args[0].toLowerCase());

            // If the command wasn't used with a valid topic name
            if (type == null)
                return new ActionResult(ActionResult.Result.FAIL_CUSTOM).withMessage(Translations.COMMAND_HOW_TO_UNKNOWN_TOPIC.toString());

            // If the player doesn't have permissions
            if (!Permissions.hasPermission(player, Permissions.CRAFT, type.getId()))
                return new ActionResult(ActionResult.Result.NO_PERMISSION);

            // Opens the book prebuilt for the chosen type; the permission check above has already
            // passed.
            switch (type) {
                case XP_BARREL -> {
                    player.openBook(HOW_TO_XP_BARREL);
                }
                case XP_BOTTLER -> {
                    player.openBook(HOW_TO_XP_BOTTLER);
                }
            }
        }

        return new ActionResult(ActionResult.Result.SUCCESS);
    }


    /**--------------------
     * Getters
     * ------------------*/

    @Override
    public String getName() {
        return "howto";
    }

    @Override
    public String getUsage() {
        return "/xps howto &6[Topic]";
    }

    @Override
    public String getDescription() {
        return Translations.COMMAND_HOWTO_DESC.toString();
    }

    @Override
    public Permissions getPermission() {
        return Permissions.COMMAND_HOW_TO;
    }

}
