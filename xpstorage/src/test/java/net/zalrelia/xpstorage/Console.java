package net.zalrelia.xpstorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.craftbukkit.Main;
import org.bukkit.craftbukkit.v1_19_R1.CraftServer;
import org.bukkit.craftbukkit.v1_19_R1.entity.CraftPlayer;

/**
 * The stand-in server's console, with the plugin loaded from target/classes through its plugin.yml. The warning of
 * the update check that the plugin starts asynchronously, at a time of its own, is left out of the output.
 */
class Console {
    /**
     * Synchronized because the asynchronous update check can print while a test runs.
     */
    final List<String> output = Collections.synchronizedList(new ArrayList<>());
    final File folder;
    final Main main;

    Console(File folder) throws Exception {
        this.folder = folder;
        // Only this exact warning is dropped; any other line of the check still reaches the list.
        this.main = new Main(folder, new File("target/classes"), line -> {
            if (!line.equals("[WARNING] [XPStorage] Failed checking for updates.")) {
                output.add(line);
            }
        });
    }

    /** Runs each line, then a tick, as the console does; returns what they printed. */
    List<String> run(String... lines) throws Exception {
        // Remembering the size skips everything printed before this call.
        int from = output.size();
        for (String line : lines) {
            main.execute(line);
            // A tick after each line lets that line's scheduled work run before the next line.
            server().tick();
        }
        // A synchronized list's view must be read under the list's lock.
        synchronized (output) {
            return new ArrayList<>(output.subList(from, output.size()));
        }
    }

    CraftServer server() {
        return main.getServer();
    }

    CraftPlayer player(String name) {
        return server().getPlayerExact(name);
    }

    /** What the console's look shows of a slot of the player's open window, e.g. "BOOK x1 \"Information\" | ...". */
    String slot(String player, int slot) throws Exception {
        List<String> look = run("look " + player);
        // Only lines after the window header count, so the player's inventory entries aren't taken
        // for window slots. With no window open this throws.
        int window = look.indexOf(look.stream().filter(line -> line.startsWith("  window")).findFirst().orElseThrow());
        // The ": " in the prefix keeps slot 1 from matching slot 12.
        return look.subList(window, look.size()).stream().filter(line -> line.startsWith("    " + slot + ": "))
                .map(line -> line.substring(line.indexOf(": ") + 2)).findFirst().orElse("empty");
    }

    /** The title of the player's open window, or null. */
    String window(String player) throws Exception {
        return run("look " + player).stream().filter(line -> line.startsWith("  window")).findFirst()
                .map(line -> line.substring(line.indexOf('"') + 1, line.lastIndexOf('"'))).orElse(null);
    }

    /** Through the settings of the block at 0 64 0, the owner adds the other player in the chat and opens that player's rights. */
    void openRights(String owner, String other) throws Exception {
        run(owner + " use 0 64 0", owner + " click 18", owner + " click 1", owner + " click 18", owner + " chat " + other, owner + " click 0");
    }

    File dataFile(String name) {
        return new File(folder, "plugins/XPStorage/" + name);
    }
}
