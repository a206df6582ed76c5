/*
 * Checks the /xps command: which subcommands each sender sees in help and tab completion, and what
 * reload, show and give print or do. Alex joins as operator and Bob with no permissions. "Alex cmd
 * ..." runs as a player and replies carry his name in brackets; a bare "xps ..." runs from the
 * console without one. Failed subcommands print the plugin's message followed by that subcommand's
 * usage line.
 */
package net.zalrelia.xpstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    @TempDir
    File folder;
    Console console;

    @BeforeEach
    void start() throws Exception {
        console = new Console(folder);
        console.run("join Alex op", "join Bob");
    }

    @Test
    void helpListsTheCommandsThatTheSenderMayUse() throws Exception {
        // The operator sees all seven subcommands; Bob sees only the four shown.
        List<String> op = console.run("Alex cmd xps help");
        assertEquals(7, op.size());
        assertTrue(op.contains("[Alex] /xps give <PlayerName> <Item | Block> -- Gives a player a block/item of this plugin."));

        assertEquals(List.of("[Bob] /xps help -- Displays the help.",
                "[Bob] /xps info -- Displays some information about this plugin and check for updates.",
                "[Bob] /xps recipes -- Shows all recipes and how to craft them.",
                "[Bob] /xps howto [Topic] -- Tells the player how to use the blocks of XP-Storage."), console.run("Bob cmd xps help"));
    }

    @Test
    void infoShowsTheVersion() throws Exception {
        assertEquals("[Bob] XPStorage running version: 1.5.1", console.run("Bob cmd xps info").get(0));
    }

    @Test
    void reloadRereadsConfigAndLanguage() throws Exception {
        File config = console.dataFile("config.yml");
        // The edited limit and language key take effect only through "xps reload".
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("max-xp-lvl: 0", "max-xp-lvl: 12"));
        File lang = console.dataFile("lang.yml");
        Files.writeString(lang.toPath(), Files.readString(lang.toPath()).replace("info: Information", "info: Kunde"));

        assertEquals(List.of("Configuration was reloaded successfully!"), console.run("xps reload"));

        console.run("xps give Alex xp-barrel", "Alex place 0 64 0", "Alex use 0 64 0");
        // The book names the renamed key and gains a limit line, which the default limit of 0
        // leaves out.
        assertEquals("BOOK x1 \"Kunde\" | Stored 0 levels and 0 experience. | Experience Level Limit: 12", console.slot("Alex", 13));
    }

    @Test
    void showGivesTheExperienceFigures() throws Exception {
        // Seven levels are 49 + 42 = 91 points, plus 5 makes 96. The next level costs 2·7 + 7 =
        // 21, so 16 are missing.
        console.run("Alex level 7");
        console.player("Alex").giveExp(5);

        assertEquals(List.of("Player Alex has 96 total experience points (7 levels and 5 experience). Needs 16 experience points to level up."),
                console.run("xps show Alex"));
        // From a player "show" needs no name and reports the sender.
        assertEquals(List.of("[Alex] Player Alex has 96 total experience points (7 levels and 5 experience). Needs 16 experience points to level up."),
                console.run("Alex cmd xps show"));
    }

    @Test
    void givePutsTheItemWithItsExperienceIntoTheInventory() throws Exception {
        // "3l" means 3 levels; a plain "30" means points, which reads as 3 levels (27) and 3.
        console.run("Alex cmd xps give Bob xp-barrel 3l", "xps give Bob custom-xp-bottle 30", "Alex cmd xps give Bob xp-bottler");

        // Entries 2 to 4 of the listing are Bob's inventory slots 0 to 2; the owner stays blank
        // until the item is placed.
        List<String> look = console.run("look Bob");
        assertEquals("    0: BARREL x1 \"XP-Barrel\" | Owner:  | Stored 3 levels and 0 experience.", look.get(2));
        assertEquals("    1: EXPERIENCE_BOTTLE x1 \"Custom XP-Bottle\" | Stored 3 levels and 3 experience.", look.get(3));
        assertEquals("    2: DROPPER x1 \"XP-Bottler\" | Owner:  | Stored 0 levels and 0 experience.", look.get(4));
        // The stack, read before placing, still carries xpstorage:storedexperience as the integer
        // 27.
        ItemStack barrel = console.player("Bob").getInventory().getItem(0);
        console.run("Bob hold 0", "Bob place 0 64 0", "Bob use 0 64 0");
        assertEquals("BOOK x1 \"Information\" | Stored 3 levels and 0 experience.", console.slot("Bob", 13));
        assertEquals(27, barrel.getItemMeta().getPersistentDataContainer().getOrDefault(
                new org.bukkit.NamespacedKey("xpstorage", "storedexperience"), org.bukkit.persistence.PersistentDataType.INTEGER, 0));
    }

    @Test
    void giveRefusesWithThePluginsMessages() throws Exception {
        String usage = "[Alex] /xps give <PlayerName> <Item | Block> -- Gives a player a block/item of this plugin.";
        // A bad suffix, a non-number before "l", an empty argument from a double space and a
        // misspelt item all fail to parse.
        assertEquals(List.of("[Alex] Failed to parse. Possible typo?", usage), console.run("Alex cmd xps give Bob xp-barrel 5x"));
        assertEquals(List.of("[Alex] Failed to parse. Possible typo?", usage), console.run("Alex cmd xps give Bob custom-xp-bottle lotsl"));
        assertEquals(List.of("[Alex] Failed to parse. Possible typo?", usage), console.run("Alex cmd xps give Bob xp-barrel  5"));
        assertEquals(List.of("[Alex] Failed to parse. Possible typo?", usage), console.run("Alex cmd xps give Bob xp-barel"));
        assertEquals(List.of("[Alex] Unknown Player.", usage), console.run("Alex cmd xps give Carl xp-barrel"));
        // Without an item only the usage line is printed.
        assertEquals(List.of(usage), console.run("Alex cmd xps give Bob"));
        assertEquals(List.of("Unknown Player.", "/xps show <PlayerName> -- Show how many experience points a player have."),
                console.run("xps show Carl"));

        // The give permission lets Bob give to himself silently but not to others; reload needs
        // its own permission.
        console.run("Bob perm xps.commands.give true");
        assertEquals(List.of("[Bob] Sorry, but you don't have the permission to do that!"), console.run("Bob cmd xps give Alex xp-barrel"));
        assertTrue(console.run("Bob cmd xps give Bob xp-bottler").isEmpty());
        assertEquals(List.of("[Bob] Sorry, but you don't have the permission to do that!"), console.run("Bob cmd xps reload"));

        File lang = console.dataFile("lang.yml");
        // "{Parameter}" in the message is replaced by the argument that failed.
        Files.writeString(lang.toPath(), Files.readString(lang.toPath()).replace("Possible typo?", "'{Parameter}'"));
        console.run("xps reload");
        assertEquals(List.of("[Alex] Failed to parse. 'lots'", usage), console.run("Alex cmd xps give Bob custom-xp-bottle lots"));

        // 2304 stone is 36 stacks of 64, filling Bob's inventory so the bottle has no room.
        console.run("give Bob STONE 2304");
        assertEquals(List.of("[Alex] Inventory of Bob is full!", usage), console.run("Alex cmd xps give Bob custom-xp-bottle 1"));
    }

    @Test
    void tabCompletesPerPermission() throws Exception {
        assertEquals(List.of("[Alex] (tab) help, info, reload, show, give, recipes, howto"), console.run("Alex tab xps "));
        assertEquals(List.of("[Alex] (tab) Alex, Bob"), console.run("Alex tab xps give "));
        assertEquals(List.of("[Alex] (tab) xp-barrel, xp-bottler, custom-xp-bottle"), console.run("Alex tab xps give Bob "));
        assertEquals(List.of("[Alex] (tab) xp-bottler"), console.run("Alex tab xps give Bob xp-bo"));
        // An amount can be given in points ("1") or levels ("1l").
        assertEquals(List.of("[Alex] (tab) 1, 1l"), console.run("Alex tab xps give Bob custom-xp-bottle "));

        assertEquals(List.of("[Bob] (tab) help, info, recipes, howto"), console.run("Bob tab xps "));
        // Without the show permission Bob gets no names; with it he gets only his own, never the
        // other online players.
        assertEquals(List.of("[Bob] (tab) "), console.run("Bob tab xps show "));
        console.run("Bob perm xps.commands.show true");
        assertEquals(List.of("[Bob] (tab) Bob"), console.run("Bob tab xps show "));
        assertFalse(console.run("Bob tab xps show ").contains("[Bob] (tab) Alex, Bob"));
    }
}
