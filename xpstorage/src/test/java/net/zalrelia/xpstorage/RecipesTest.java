/*
 * Drives the plugin's recipe features through Console commands on a fresh server for each test,
 * with op Alex and non-op Bob online. It checks the printed lines, what look shows of a player's
 * open window, and the shaped recipes the server has registered. The config.yml and recipes.yml
 * files outlive a restart or an xps reload within a test, which is how persistence is shown.
 */
package net.zalrelia.xpstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecipesTest {
    private static final NamespacedKey BARREL = new NamespacedKey("xpstorage", "xp-barrel");
    private static final NamespacedKey BOTTLER = new NamespacedKey("xpstorage", "xp-bottler");

    /**
     * JUnit gives each test its own empty folder, so every test starts from the plugin's default
     * config and recipes.
     */
    @TempDir
    File folder;
    Console console;

    @BeforeEach
    void start() throws Exception {
        console = new Console(folder);
        console.run("join Alex op", "join Bob");
    }

    /**
     * Returns the filled cells' materials sorted in enum order, so checks don't depend on grid
     * position. Empty cells are null in the map and dropped, and repeats are kept. An unregistered
     * key makes getRecipe return null, and the chain then throws.
     */
    private List<Material> ingredients(NamespacedKey key) {
        return ((ShapedRecipe) console.server().getRecipe(key)).getIngredientMap().values().stream()
                .filter(stack -> stack != null).map(ItemStack::getType).sorted().toList();
    }

    private void disableBarrelCrafting() throws Exception {
        // A plain text swap on the nested key. If that text isn't there, the file stays as it was,
        // and the change only takes effect after a reload or restart.
        File config = console.dataFile("config.yml");
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("  xp-barrel: true", "  xp-barrel: false"));
    }

    @Test
    void craftingFollowsTheCraftPermission() throws Exception {
        assertEquals(List.of("Alex crafted BARREL x1 \"XP-Barrel\" | Owner:  | Stored 0 levels and 0 experience."),
                console.run("Alex craft xpstorage:xp-barrel"));
        // Only this one node is denied, so the bottler craft that follows shows the check is per
        // recipe.
        console.run("Bob perm xps.craft.xp-barrel false");
        assertEquals(List.of("Bob could not craft xpstorage:xp-barrel"), console.run("Bob craft xpstorage:xp-barrel"));
        assertEquals(List.of("Bob crafted DROPPER x1 \"XP-Bottler\" | Owner:  | Stored 0 levels and 0 experience."),
                console.run("Bob craft xpstorage:xp-bottler"));
    }

    @Test
    void theWindowViewsAndGivesRecipes() throws Exception {
        console.run("Alex cmd xps recipes");
        assertEquals("Recipes", console.window("Alex"));
        assertEquals("BARREL x1 \"XP-Barrel\" | [Left Click] View Recipe | [Middle Click] Give Item | [Right Click] Edit Recipe",
                console.slot("Alex", 0));
        console.run("Alex click 0");
        assertEquals("XP-Barrel", console.window("Alex"));
        assertEquals("HOPPER x1", console.slot("Alex", 4));
        assertEquals("BOOK x1 \"Information\" | Shaped Recipe", console.slot("Alex", 9));
        // Slot 26 goes back to the list, and a middle click on slot 1 gives Alex the bottler's
        // DROPPER in his first inventory slot.
        console.run("Alex click 26", "Alex click 1 middle");
        assertEquals("Recipes", console.window("Alex"));
        assertEquals(Material.DROPPER, console.player("Alex").getInventory().getItem(0).getType());

        console.run("Bob cmd xps recipes");
        assertEquals("DROPPER x1 \"XP-Bottler\" | [Left Click] View Recipe", console.slot("Bob", 1));
        // Bob's lore offers only viewing, and his middle and right clicks do nothing: the window
        // stays Recipes and his inventory stays empty.
        console.run("Bob click 1 middle", "Bob click 1 right");
        assertEquals("Recipes", console.window("Bob"));
        assertNull(console.player("Bob").getInventory().getItem(0));
    }

    @Test
    void editsAreSavedAndKeptOverRestarts() throws Exception {
        // A right click opens the barrel's editor. Clicking inventory slot 0 and then cell 4
        // leaves one diamond where the hopper was, and slot 8 saves.
        console.run("give Alex DIAMOND 2", "Alex cmd xps recipes", "Alex click 0 right", "Alex click inv:0", "Alex click 4");
        assertEquals("DIAMOND x1", console.slot("Alex", 4));
        console.run("Alex click 8");
        assertEquals("Recipes", console.window("Alex"));
        assertEquals(List.of(Material.BARREL, Material.DIAMOND, Material.EXPERIENCE_BOTTLE, Material.GOLD_INGOT,
                Material.IRON_INGOT), ingredients(BARREL));

        // The bottler in slot 1 gets a diamond in cell 13 the same way, and a second restart
        // checks that both edits are read back.
        console.run("restart", "Alex cmd xps recipes", "Alex click 1 right", "Alex click inv:0", "Alex click 13", "Alex click 8");
        console.run("restart");
        assertTrue(ingredients(BARREL).contains(Material.DIAMOND));
        assertTrue(ingredients(BOTTLER).contains(Material.DIAMOND));
        assertFalse(ingredients(BOTTLER).contains(Material.DROPPER));
        // A reload keeps the barrel's edit as well, since its view still shows the diamond in cell
        // 4.
        console.run("xps reload", "Alex cmd xps recipes", "Alex click 0");
        assertEquals("DIAMOND x1", console.slot("Alex", 4));

        // Slot 17 restores the default hopper. The barrel's entry is removed from recipes.yml
        // rather than rewritten, while the bottler's entry stays.
        console.run("Alex click 26", "Alex click 0 right", "Alex click 17");
        assertEquals("HOPPER x1", console.slot("Alex", 4));
        assertTrue(ingredients(BARREL).contains(Material.HOPPER));
        assertTrue(Files.readString(console.dataFile("recipes.yml").toPath()).contains("Name: xp-bottler"));
        assertFalse(Files.readString(console.dataFile("recipes.yml").toPath()).contains("Name: xp-barrel"));
    }

    @Test
    void aDisabledRecipeIsNotRegisteredButShownWithItsNote() throws Exception {
        // When disabled in config, crafting fails as unregistered rather than as a permission
        // refusal, and clicking the recipe only prints a note.
        disableBarrelCrafting();
        console.run("xps reload");
        assertNull(console.server().getRecipe(BARREL));
        assertEquals(List.of("No recipe xpstorage:xp-barrel is registered"), console.run("Alex craft xpstorage:xp-barrel"));
        assertEquals(List.of("[Alex] Note: This recipe is currently disabled by config!"), console.run("Alex cmd xps recipes", "Alex click 0"));

        console.run("restart");
        assertNull(console.server().getRecipe(BARREL));
        assertNotNull(console.server().getRecipe(BOTTLER));

        File config = console.dataFile("config.yml");
        // Once disabled recipes are hidden, the bottler moves up to slot 0 of Bob's list.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("show-disabled-recipes: true", "show-disabled-recipes: false"));
        console.run("xps reload", "Bob cmd xps recipes");
        assertEquals("DROPPER x1 \"XP-Bottler\" | [Left Click] View Recipe", console.slot("Bob", 0));
    }

    @Test
    void howToBooksOpenPerTopic() throws Exception {
        assertEquals(List.of("[Bob] Choose topic:", "[Bob] - [XP-Barrel]", "[Bob] - [XP-Bottler]"), console.run("Bob cmd xps howto"));
        List<String> book = console.run("Bob cmd xps howto xp-barrel");
        assertEquals("[Bob] (book) XP-Barrel by XPStorage", book.get(0));
        // The book prints a title line and then one line per page.
        assertTrue(book.get(1).startsWith("[Bob] (page 1) 1. Craft the XP-Barrel: [Recipe]"));
        assertTrue(book.get(2).startsWith("[Bob] (page 2) 3. Deposit or withdraw experience"));

        // Topics follow craft permissions: the denied node drops the barrel from the list and
        // refuses its book.
        console.run("Bob perm xps.craft.xp-barrel false");
        assertEquals(List.of("[Bob] Choose topic:", "[Bob] - [XP-Bottler]"), console.run("Bob cmd xps howto"));
        assertEquals(List.of("[Bob] Sorry, but you don't have the permission to do that!"), console.run("Bob cmd xps howto xp-barrel"));
    }

    @Test
    void refusesAnEmptyGridAnUnknownTopicAndTheConsole() throws Exception {
        console.run("Alex cmd xps recipes", "Alex click 0 right");
        // Each of these cells is clicked to empty the grid. The save on slot 8 is then refused,
        // and the registered recipe keeps its hopper.
        for (int slot : new int[] {4, 12, 13, 14, 21, 22, 23}) {
            console.run("Alex click " + slot);
        }
        assertEquals(List.of("[Alex] Recipe can't be empty!"), console.run("Alex click 8"));
        assertEquals("HOPPER x1", console.slot("Alex", 4));
        assertTrue(ingredients(BARREL).contains(Material.HOPPER));

        assertEquals(List.of("[Alex] Unknown topic!", "[Alex] /xps howto [Topic] -- Tells the player how to use the blocks of XP-Storage."),
                console.run("Alex cmd xps howto cake"));
        // Both subcommands need a player, so from the console they only print the refusal.
        assertEquals(List.of("This command can only executed as a player!"), console.run("xps recipes"));
        assertEquals(List.of("This command can only executed as a player!"), console.run("xps howto"));
    }
}
