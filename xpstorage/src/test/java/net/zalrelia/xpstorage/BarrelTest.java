/*
 * Drives the XP Barrel through Console's text commands and checks window titles, slot texts, chat
 * lines, storages.yml and players' experience. The barrel's 3 levels are 27 points (3² + 6·3), the
 * figure storages.yml keeps. In the barrel window slot 0 shows the owner, 13 the information book
 * and 18 the settings head. In the settings window 0 toggles public mode, 1 opens the
 * access-rights list and 2 toggles collecting. In a player's rights window 0 is View, 1 Deposit XP
 * and 2 Withdraw XP.
 */
package net.zalrelia.xpstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The XP Barrel, placed by Alex at 0 64 0 with 3 levels in it; Bob is another player. */
class BarrelTest {
    /**
     * Console prints a message sent to a player after that player's name in brackets, so a refusal
     * to Bob reads like this.
     */
    private static final String NO_ACCESS = "[Bob] Sorry, but you don't have the right to do that!";

    @TempDir
    File folder;
    Console console;

    @BeforeEach
    void placeBarrel() throws Exception {
        // Each test gets a new Console on its own temporary folder, so storages.yml and config.yml
        // start from their defaults.
        console = new Console(folder);
        console.run("join Alex", "join Bob", "xps give Alex xp-barrel 3l", "Alex place 0 64 0");
    }

    @Test
    void placingSavesTheBarrelAndUsingOpensIt() throws Exception {
        // Placing alone must already write the storage to disk, with the 27 points of 3 levels.
        String storages = Files.readString(console.dataFile("storages.yml").toPath());
        assertTrue(storages.contains("Type: XP_BARREL"));
        assertTrue(storages.contains("Owner: " + console.player("Alex").getUniqueId()));
        assertTrue(storages.contains("StoredExperience: 27"));

        console.run("Alex use 0 64 0");
        assertEquals("XP-Barrel", console.window("Alex"));
        assertEquals("PLAYER_HEAD x1 \"Owner\" | Alex", console.slot("Alex", 0));
        assertEquals("BOOK x1 \"Information\" | Stored 3 levels and 0 experience.", console.slot("Alex", 13));
        assertEquals("PLAYER_HEAD x1 \"Settings\"", console.slot("Alex", 18));
    }

    @Test
    void depositsAndWithdrawsLevels() throws Exception {
        // Level 10 is 160 points. Click 3 deposits one level, the 25 points from 9 to 10, so the
        // barrel goes from 27 to 52, which reads as 4 levels (40) and 12.
        console.run("Alex level 10", "Alex use 0 64 0", "Alex click 3");
        assertEquals(9, console.player("Alex").getLevel());
        assertEquals("BOOK x1 \"Information\" | Stored 4 levels and 12 experience.", console.slot("Alex", 13));

        // Click 5 deposits everything left (level 9, 135 points), so the barrel then holds 187.
        console.run("Alex click 5");
        assertEquals(0, console.player("Alex").getTotalExperience());
        // Without "l" the bottle holds 3 points. Click 21 withdraws just enough for the next
        // level: 4 points, taking Alex from 3 to 7.
        console.run("xps give Alex custom-xp-bottle 3", "Alex throw", "Alex click 21");
        assertEquals(7, console.player("Alex").getTotalExperience());
        // Click 23 withdraws the rest, so Alex ends with the starting 160, the 27 first stored and
        // the bottle's 3.
        console.run("Alex click 23");
        assertEquals(160 + 27 + 3, console.player("Alex").getTotalExperience());
        assertEquals("BOOK x1 \"Information\" | Stored 0 levels and 0 experience.", console.slot("Alex", 13));
    }

    @Test
    void settingsChangeModeCollectingRightsAndOwner() throws Exception {
        console.run("Alex use 0 64 0", "Alex click 18");
        assertEquals("XP-Barrel - Settings", console.window("Alex"));
        // Each toggle renames its head to show the new state; only the start of the text is
        // checked.
        console.run("Alex click 0", "Alex click 2");
        assertTrue(console.slot("Alex", 0).startsWith("PLAYER_HEAD x1 \"Public Mode\""));
        assertTrue(console.slot("Alex", 2).startsWith("PLAYER_HEAD x1 \"Collect Experience\""));

        // Slot 18 of the rights list asks for a name in chat, and a known name adds that player
        // and reopens the list.
        assertEquals(List.of("[Alex] Enter player name:"), console.run("Alex click 1", "Alex click 18"));
        assertEquals(List.of("[Alex] Bob added successfully!"), console.run("Alex chat Bob"));
        assertEquals("XP-Barrel - Access Rights", console.window("Alex"));
        // The first click opens Bob's entry, then View and Deposit XP are granted, leaving
        // withdrawing refused.
        console.run("Alex click 0", "Alex click 0", "Alex click 1");
        assertEquals("GREEN_WOOL x1 \"Deposit XP\" | Yes", console.slot("Alex", 1));
        assertEquals("RED_WOOL x1 \"Withdraw XP\" | No", console.slot("Alex", 2));

        console.run("Bob level 2", "Bob use 0 64 0");
        assertEquals("XP-Barrel", console.window("Bob"));
        // Without the withdraw right slot 21 is a blank pane, yet click 5 still deposits all of
        // Bob's level 2.
        assertEquals("GRAY_STAINED_GLASS_PANE x1 \" \"", console.slot("Bob", 21));
        console.run("Bob click 5");
        assertEquals(0, console.player("Bob").getTotalExperience());

        // From Bob's rights window slot 18 asks for confirmation and slot 12 confirms, so Bob's
        // head leaves the list.
        console.run("Alex click 18");
        assertEquals("Are you sure?", console.window("Alex"));
        console.run("Alex click 12");
        assertEquals("empty", console.slot("Alex", 0));

        // Slot 26 goes back, and in settings slot 18 hands the barrel to a player named in chat
        // after confirming. Alex's window closes, and as he is no longer owner his view lacks the
        // settings head.
        console.run("Alex click 26", "Alex click 18", "Alex chat Bob", "Alex click 12");
        assertNull(console.window("Alex"));
        console.run("Alex use 0 64 0");
        assertEquals("GRAY_STAINED_GLASS_PANE x1 \" \"", console.slot("Alex", 18));
        console.run("Bob close", "Bob use 0 64 0");
        assertEquals("PLAYER_HEAD x1 \"Owner\" | Bob", console.slot("Bob", 0));
    }

    @Test
    void collectsOrbsInRangeEverySecond() throws Exception {
        console.run("Alex use 0 64 0", "Alex click 18", "Alex click 2", "Alex close");
        // The orbs at 2 64 -1 and 1 66 3 lie within 3 of the barrel on each axis, the one at 8 64
        // 0 does not. One 20-tick run adds 20 + 13 to 27, giving 60: 5 levels (55) and 5.
        console.run("orb 2 64 -1 20", "orb 1 66 3 13", "orb 8 64 0 5", "tick 20");

        List<String> world = console.run("look world");
        assertEquals(List.of("block 0 64 0: BARREL", "orb at 8.0 64.0 0.0: 5 experience"), world);
        console.run("Alex use 0 64 0");
        assertEquals("BOOK x1 \"Information\" | Stored 5 levels and 5 experience.", console.slot("Alex", 13));

        File config = console.dataFile("config.yml");
        // With the range raised to 10 and the config reloaded, the next second also takes the orb
        // 8 blocks away.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("range: 3.0", "range: 10"));
        console.run("xps reload", "tick 20");
        assertEquals(List.of("block 0 64 0: BARREL"), console.run("look world"));
    }

    @Test
    void onlyOwnerBreaksItAndTheDropRestoresIt() throws Exception {
        console.openRights("Alex", "Bob");
        // Click 2 gives Bob withdraw; back in the list, slot 18 adds Carl with no rights.
        console.run("join Carl", "Alex click 2", "Alex click 26", "Alex click 18", "Alex chat Carl", "Alex close");
        console.run("Alex use 0 64 0", "Alex click 18", "Alex click 0", "Alex click 2", "Alex close");

        // Bob's break is cancelled with the refusal. An explosion prints nothing, and fire and a
        // hopper are both refused at the barrel's location.
        assertEquals(List.of(NO_ACCESS, "The breaking was cancelled"), console.run("Bob break 0 64 0"));
        assertEquals(List.of(), console.run("explode 0 64 0"));
        assertEquals(List.of("Nothing burns at world 0.0 64.0 0.0"), console.run("burn 0 64 0"));
        assertEquals(List.of("The hopper may not pull from world 0.0 64.0 0.0"), console.run("hopper 0 64 0"));

        // Breaking and picking up the drop removes the barrel from storages.yml. Placing the item
        // elsewhere brings back its experience, modes and both rights entries.
        console.run("Alex break 0 64 0", "Alex pickup");
        assertFalse(Files.readString(console.dataFile("storages.yml").toPath()).contains("XP_BARREL"));
        console.run("Alex hold 0", "Alex place 4 64 4", "Alex use 4 64 4");
        assertEquals("BOOK x1 \"Information\" | Stored 3 levels and 0 experience.", console.slot("Alex", 13));
        console.run("Alex click 18");
        assertTrue(console.slot("Alex", 0).startsWith("PLAYER_HEAD x1 \"Public Mode\""));
        assertTrue(console.slot("Alex", 2).startsWith("PLAYER_HEAD x1 \"Collect Experience\""));
        console.run("Alex click 1");
        // The two heads are compared as a set, as their slot order is not asserted.
        assertEquals(Set.of("PLAYER_HEAD x1 \"Bob\" | [Left Click] Edit Access |  | [No] View | [No] Deposit XP | [Yes] Withdraw XP",
                "PLAYER_HEAD x1 \"Carl\" | [Left Click] Edit Access |  | [No] View | [No] Deposit XP | [No] Withdraw XP"),
                Set.of(console.slot("Alex", 0), console.slot("Alex", 1)));
    }

    @Test
    void restartKeepsThePlacedBarrel() throws Exception {
        console.openRights("Alex", "Bob");
        // Bob gets View. Collecting the 40-point orb makes 67: 5 levels (55) and 12.
        console.run("Alex click 0", "Alex close", "orb 1 64 1 40");
        console.run("Alex use 0 64 0", "Alex click 18", "Alex click 2", "Alex close", "tick 20");

        // After the restart Bob's right, the collected points and the owner are all read back.
        console.run("restart", "Bob use 0 64 0");
        assertEquals("BOOK x1 \"Information\" | Stored 5 levels and 12 experience.", console.slot("Bob", 13));
        assertEquals("PLAYER_HEAD x1 \"Owner\" | Alex", console.slot("Bob", 0));
    }

    @Test
    void refusesWithoutAccessOverTheLimitAndForAnUnknownName() throws Exception {
        // Bob holds no right yet, so using is refused and no window opens.
        assertEquals(List.of(NO_ACCESS), console.run("Bob use 0 64 0"));
        assertNull(console.window("Bob"));

        console.openRights("Alex", "Bob");
        // Rights are checked on each click: Alex grants View and Deposit XP, Bob opens the barrel,
        // and once Alex takes deposit away Bob's deposit click is refused although his window
        // stayed open.
        console.run("Alex click 0", "Alex click 1", "Bob use 0 64 0");
        console.run("Alex click 1");
        assertEquals(List.of(NO_ACCESS), console.run("Bob click 3"));

        File config = console.dataFile("config.yml");
        // With a 5-level cap (55 points) click 5 moves only 28 of Alex's 160, filling the barrel
        // from 27 to 55. The book gains a limit line, and a one-level deposit afterwards moves
        // nothing.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("max-xp-lvl: 0", "max-xp-lvl: 5"));
        console.run("xps reload", "Alex level 10", "Alex use 0 64 0", "Alex click 5");
        assertEquals("BOOK x1 \"Information\" | Stored 5 levels and 0 experience. | Experience Level Limit: 5", console.slot("Alex", 13));
        assertEquals(160 - 28, console.player("Alex").getTotalExperience());
        console.run("Alex click 3");
        assertEquals(160 - 28, console.player("Alex").getTotalExperience());

        console.run("Alex click 18", "Alex click 1", "Alex click 18");
        // An unknown name prints a message and leaves the rights list open.
        assertEquals(List.of("[Alex] Unknown Player."), console.run("Alex chat Carl"));
        assertEquals("XP-Barrel - Access Rights", console.window("Alex"));
    }
}
