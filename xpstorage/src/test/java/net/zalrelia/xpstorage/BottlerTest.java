/*
 * Drives the XP Bottler through Console commands and checks its window slots, players' levels and
 * the bottles it fills. In its window slot 6 holds glass bottles, 15 is the information book, 17
 * the fill head, 18 settings and 24 the filled bottle. Click 4 puts in one level, 3 takes one
 * back, 13 puts in ten, and 21 and 22 move all the way. Filling pours the book's whole amount into
 * one glass bottle, and refuses without bottles, without stored experience, with slot 24 taken or
 * without the use right.
 */
package net.zalrelia.xpstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The XP Bottler, placed by Alex (level 30, five glass bottles in slot 1) at 0 64 0; Bob is another player. */
class BottlerTest {
    /**
     * The book of an empty bottler; unlike the barrel's default it always shows a 30-level limit
     * line.
     */
    private static final String EMPTY_BOOK = "BOOK x1 \"Information\" | Stored 0 levels and 0 experience. | Experience Level Limit: 30";

    @TempDir
    File folder;
    Console console;

    @BeforeEach
    void placeBottler() throws Exception {
        console = new Console(folder);
        console.run("join Alex", "join Bob", "Alex level 30", "xps give Alex xp-bottler", "give Alex GLASS_BOTTLE 5", "Alex place 0 64 0");
    }

    /** Opens the bottler and puts the five glass bottles into its bottle slot. */
    private void openWithBottles() throws Exception {
        // "inv:1" clicks slot 1 of Alex's own inventory, picking up the bottles, and slot 6 puts
        // them into the bottler.
        console.run("Alex use 0 64 0", "Alex click inv:1", "Alex click 6");
    }

    @Test
    void depositsAndWithdrawsTheSelectedExperience() throws Exception {
        console.run("Alex use 0 64 0", "Alex click 4");
        assertEquals("BOOK x1 \"Information\" | Stored 1 levels and 0 experience. | Experience Level Limit: 30", console.slot("Alex", 15));
        console.run("Alex click 3");
        assertEquals(EMPTY_BOOK, console.slot("Alex", 15));

        // Level 35 is 2045 points. Click 22 fills up to the 30-level limit, 1395 points, leaving
        // 650, which is level 21; click 21 gives it all back.
        console.run("Alex level 35", "Alex click 22");
        assertEquals("BOOK x1 \"Information\" | Stored 30 levels and 0 experience. | Experience Level Limit: 30", console.slot("Alex", 15));
        assertEquals(21, console.player("Alex").getLevel());
        console.run("Alex click 21");
        assertEquals(35, console.player("Alex").getLevel());
    }

    @Test
    void fillsABottleThatGivesItsExperienceAndKeepsTheSlots() throws Exception {
        openWithBottles();
        // Click 13 puts in ten levels, and 17 pours them into a bottle, using one glass bottle and
        // emptying the book.
        console.run("Alex click 13", "Alex click 17");
        assertEquals("EXPERIENCE_BOTTLE x1 \"Custom XP-Bottle\" | Stored 10 levels and 0 experience.", console.slot("Alex", 24));
        assertEquals("GLASS_BOTTLE x4", console.slot("Alex", 6));
        assertEquals(EMPTY_BOOK, console.slot("Alex", 15));

        // The bottle slot survives closing the window, and the filled bottle survives a restart.
        console.run("Alex close", "Alex use 0 64 0");
        assertEquals("GLASS_BOTTLE x4", console.slot("Alex", 6));
        console.run("restart", "Alex use 0 64 0");
        assertEquals("EXPERIENCE_BOTTLE x1 \"Custom XP-Bottle\" | Stored 10 levels and 0 experience.", console.slot("Alex", 24));

        // The bottle is moved to inventory slot 2 and thrown at level 0: ten levels are 160
        // points. A "3l" bottle gives 27.
        console.run("Alex click 24", "Alex click inv:2", "Alex hold 2", "Alex level 0");
        assertEquals(List.of("The bottle gives Alex 160 experience"), console.run("Alex throw"));
        assertEquals(10, console.player("Alex").getLevel());
        console.run("xps give Bob custom-xp-bottle 3l");
        assertEquals(List.of("The bottle gives Bob 27 experience"), console.run("Bob throw"));
    }

    @Test
    void settingsOfferEveryAccessRightAndTheOwner() throws Exception {
        console.run("Alex use 0 64 0", "Alex click 18", "Alex click 0");
        assertTrue(console.slot("Alex", 0).startsWith("PLAYER_HEAD x1 \"Public Mode\""));

        console.openRights("Alex", "Bob");
        // The bottler's rights window lists five rights; clicks 3 and 4 grant only use and
        // handling items.
        console.run("Alex click 3", "Alex click 4");
        assertEquals(List.of("RED_WOOL x1 \"View\" | No", "RED_WOOL x1 \"Withdraw XP\" | No", "RED_WOOL x1 \"Deposit XP\" | No",
                "GREEN_WOOL x1 \"Use\" | Yes", "GREEN_WOOL x1 \"Take/Place Items\" | Yes"),
                List.of(console.slot("Alex", 0), console.slot("Alex", 1), console.slot("Alex", 2), console.slot("Alex", 3), console.slot("Alex", 4)));

        // Two backs reach settings, then ownership passes to Bob by name, and the new owner sees
        // the settings head.
        console.run("Alex click 26", "Alex click 26", "Alex click 18", "Alex chat Bob", "Alex click 12");
        console.run("Bob use 0 64 0");
        assertEquals("PLAYER_HEAD x1 \"Owner\" | Bob", console.slot("Bob", 0));
        assertEquals("PLAYER_HEAD x1 \"Settings\"", console.slot("Bob", 18));
    }

    @Test
    void theDropKeepsSelectedExperienceSlotsAndAccessRights() throws Exception {
        console.openRights("Alex", "Bob");
        // Bob gets View and Use. Then bottles and one level go in, and the bottler is broken,
        // picked up and placed at 2 64 2.
        console.run("Alex click 0", "Alex click 3", "Alex close");
        openWithBottles();
        console.run("Alex click 4", "Alex close", "Alex break 0 64 0", "Alex pickup", "Alex hold 0", "Alex place 2 64 2");

        console.run("Bob use 2 64 2");
        assertEquals("XP-Bottler", console.window("Bob"));
        assertEquals("GLASS_BOTTLE x5", console.slot("Bob", 6));
        assertEquals("BOOK x1 \"Information\" | Stored 1 levels and 0 experience. | Experience Level Limit: 30", console.slot("Bob", 15));
        // Bob sees the fill head because his use right came back with the item.
        assertEquals("PLAYER_HEAD x1 \"Fill XP-Bottle\"", console.slot("Bob", 17));
    }

    @Test
    void fillingRefusesWithoutBottlesSelectionRoomOrRight() throws Exception {
        // Without bottles nothing is filled and the book keeps its level.
        console.run("Alex use 0 64 0", "Alex click 4", "Alex click 17");
        assertEquals("empty", console.slot("Alex", 24));
        assertEquals("BOOK x1 \"Information\" | Stored 1 levels and 0 experience. | Experience Level Limit: 30", console.slot("Alex", 15));

        // With bottles but nothing stored, filling again does nothing.
        console.run("Alex click inv:1", "Alex click 6", "Alex click 3", "Alex click 17");
        assertEquals("empty", console.slot("Alex", 24));
        assertEquals("GLASS_BOTTLE x5", console.slot("Alex", 6));

        // The first fill works; the second is refused because slot 24 is taken, so the book keeps
        // its level.
        console.run("Alex click 4", "Alex click 17", "Alex click 4", "Alex click 17");
        assertEquals("EXPERIENCE_BOTTLE x1 \"Custom XP-Bottle\" | Stored 1 levels and 0 experience.", console.slot("Alex", 24));
        assertEquals("GLASS_BOTTLE x4", console.slot("Alex", 6));
        assertEquals("BOOK x1 \"Information\" | Stored 1 levels and 0 experience. | Experience Level Limit: 30", console.slot("Alex", 15));

        console.run("Alex close");
        console.openRights("Alex", "Bob");
        // Bob gets View and Use and opens the bottler; Alex then takes Use away, so Bob's fill
        // click is refused.
        console.run("Alex click 0", "Alex click 3", "Bob use 0 64 0", "Alex click 3");
        assertEquals(List.of("[Bob] Sorry, but you don't have the right to do that!"), console.run("Bob click 17"));
    }
}
