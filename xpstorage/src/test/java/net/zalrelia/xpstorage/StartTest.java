/*
 * Starts a server in a temporary folder with no players. Enabling must write the four data files,
 * register both recipes and log its line, and stop must unregister them and log the disable line.
 * Startup lines are read from console.output directly, since no run call captures them.
 */
package net.zalrelia.xpstorage;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.NamespacedKey;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @Test
    void enablesWithItsFilesAndRecipesAndRemovesTheRecipesWhenStopped(@TempDir File folder) throws Exception {
        Console console = new Console(folder);

        for (String file : List.of("config.yml", "lang.yml", "storages.yml", "recipes.yml")) {
            assertTrue(console.dataFile(file).isFile(), file);
        }
        NamespacedKey barrel = new NamespacedKey("xpstorage", "xp-barrel");
        NamespacedKey bottler = new NamespacedKey("xpstorage", "xp-bottler");
        assertNotNull(console.server().getRecipe(barrel));
        assertNotNull(console.server().getRecipe(bottler));
        assertTrue(console.output.contains("[INFO] [XPStorage] XPStorage enabled and loaded!"));

        console.run("stop");

        assertNull(console.server().getRecipe(barrel));
        assertNull(console.server().getRecipe(bottler));
        assertTrue(console.output.contains("[INFO] [XPStorage] XPStorage disabled and unloaded!"));
    }
}
