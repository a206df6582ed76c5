/*
 * Serves version-named empty jars through FilesApiServer and checks the notice from xps info and
 * on join as the served files change, then the failure line once that server stops.
 */
package net.zalrelia.xpstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.curseforge.FilesApiServer;

/**
 * The update check against the replacement of CurseForge's files API. The surefire settings point api.curseforge.com
 * at this machine (target/hosts) and trust the replacement's key store (target/updates.p12), both made here.
 */
class UpdateCheckTest {
    private static final String NEWER = "A new version of XPStorage is available: 1.5.4. You're running version: 1.5.1.";

    @Test
    void tellsOpsOfANewerReleaseAndFailsWithItsOwnLineWhenNothingAnswers(@TempDir File folder) throws Exception {
        // Written before the Console starts, so the plugin's lookups of the API host go to the
        // loopback address from the first check.
        Files.writeString(new File("target/hosts").toPath(), "127.0.0.1 api.curseforge.com\n");
        File releases = new File(folder, "releases/350974");
        releases.mkdirs();
        new File(releases, "xpstorage-1.5.0.jar").createNewFile();
        // 1.5.4 is newer than the running 1.5.1 and 1.5.0 is older, so the notice names 1.5.4.
        new File(releases, "xpstorage-1.5.4.jar").createNewFile();
        HttpsServer api = FilesApiServer.start(releases.getParentFile(), new File("target/updates.p12"), 443);
        Console console = new Console(new File(folder, "server"));

        assertTrue(console.run("xps info").contains(NEWER));
        assertTrue(console.run("join Alex op").contains("[Alex] " + NEWER));
        // Only the op is told on join; Bob sees just the join line and then a plain version line
        // from xps info.
        assertEquals(List.of("Bob joined the game"), console.run("join Bob"));
        assertEquals(List.of("[Bob] XPStorage running version: 1.5.1"), console.run("Bob cmd xps info"));

        // With 1.5.4 gone only the older file is left, so no notice appears; 1.6 then counts as
        // newer despite having fewer parts.
        new File(releases, "xpstorage-1.5.4.jar").delete();
        assertEquals(List.of("XPStorage running version: 1.5.1"), console.run("xps info"));
        new File(releases, "xpstorage-1.6.jar").createNewFile();
        assertTrue(console.run("xps info").contains("A new version of XPStorage is available: 1.6. You're running version: 1.5.1."));

        api.stop(0);
        // Console drops only the prefixed warning line, so this unprefixed failure line from xps
        // info still comes through.
        List<String> unreachable = console.run("xps info");
        assertTrue(unreachable.contains("Failed checking for updates."));
        assertFalse(unreachable.contains(NEWER));
    }
}
