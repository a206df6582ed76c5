/*
 * Runs without a server, checking ExpUtils conversions against each other and
 * Permissions.hasPermission against a Permissible built in code.
 */
package net.zalrelia.xpstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.zalrelia.xpstorage.util.ExpUtils;
import net.zalrelia.xpstorage.util.Pair;

import org.bukkit.permissions.Permissible;
import org.junit.jupiter.api.Test;

/** The rules that the jobs rest on: experience by level, and permissions with their defaults and child nodes. */
class RulesTest {

    @Test
    void experienceAndLevelsConvertBothWaysAcrossTheFormulaBounds() {
        // The levels straddle 16 and 31, where Minecraft's experience formula changes piece, so
        // each piece and both seams are covered.
        for (int level : new int[] {0, 1, 15, 16, 17, 30, 31, 32, 50}) {
            int total = ExpUtils.getTotalExperienceFromLevel(level);
            // Three extra points must come back as the same level with remainder 3. For example,
            // level 0 has total 0, and 3 points give level 0 plus 3.
            Pair<Integer, Integer> back = ExpUtils.getLevelFromExperience(total + 3);
            assertEquals(level, back.first, "level " + level);
            assertEquals(3, back.second, "level " + level);
            assertEquals(ExpUtils.getExperienceToNextLevel(level), ExpUtils.getTotalExperienceFromLevel(level + 1) - total, "level " + level);
        }
        assertEquals(ExpUtils.getTotalExperienceFromLevel(31) - ExpUtils.getTotalExperienceFromLevel(21),
                ExpUtils.getExperienceBackwardsFromLevel(ExpUtils.getTotalExperienceFromLevel(31), 10));
        // Going ten levels back from level 9 would fall below zero, and the result is 0 rather
        // than negative.
        assertEquals(0, ExpUtils.getExperienceBackwardsFromLevel(ExpUtils.getTotalExperienceFromLevel(9), 10));
        assertEquals(ExpUtils.getTotalExperienceFromLevel(10), ExpUtils.getTotalExperienceToSpecificLevel(0, 10));
    }

    @Test
    void permissionsFollowOpDefaultsAndChildNodes() {
        assertTrue(Permissions.hasPermission(permissible(false, Map.of()), Permissions.COMMAND_HELP));
        assertFalse(Permissions.hasPermission(permissible(false, Map.of()), Permissions.COMMAND_GIVE));
        // An op passes give even with that node set false, and a non-op passes it through
        // xps.admin.
        assertTrue(Permissions.hasPermission(permissible(true, Map.of("xps.commands.give", false)), Permissions.COMMAND_GIVE));
        assertTrue(Permissions.hasPermission(permissible(false, Map.of("xps.admin", true)), Permissions.COMMAND_GIVE));

        assertTrue(Permissions.hasPermission(permissible(false, Map.of()), Permissions.CRAFT, "xp-barrel"));
        assertFalse(Permissions.hasPermission(permissible(false, Map.of("xps.craft.xp-barrel", false)), Permissions.CRAFT, "xp-barrel"));
        // A false parent craft node denies the child, yet a child node set true wins over it.
        assertFalse(Permissions.hasPermission(permissible(false, Map.of("xps.craft", false)), Permissions.CRAFT, "xp-barrel"));
        assertTrue(Permissions.hasPermission(permissible(false, Map.of("xps.craft", false, "xps.craft.xp-barrel", true)),
                Permissions.CRAFT, "xp-barrel"));
        assertFalse(Permissions.hasPermission(permissible(false, Map.of()), Permissions.COMMAND_EDIT_RECIPE, "xp-barrel"));
    }

    /**
     * Listed nodes answer with their own value and count as set; every other name answers with the
     * op flag.
     */
    private static Permissible permissible(boolean op, Map<String, Boolean> nodes) {
        return new Permissible() {
            @Override
            public boolean isOp() {
                return op;
            }

            @Override
            public boolean isPermissionSet(String name) {
                return nodes.containsKey(name);
            }

            @Override
            public boolean hasPermission(String name) {
                return nodes.getOrDefault(name, op);
            }
        };
    }
}
