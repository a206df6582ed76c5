/*
 * Asks the CurseForge server mods API for a project's files and turns the first entry's file name
 * into a version string. If that version is newer than the running one, it sends a notice to the
 * given sender, or to the logger when there is no sender. Any failure during the request or
 * parsing produces a single "Failed checking for updates." message through the same channel.
 */
package net.zalrelia.xpstorage;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class UpdateChecker {

    private final String projectID;
    private final String projectName;
    private final String currentVersion;
    private final Logger logger;

    public UpdateChecker(String projectName, String projectID, String currentVersion, Logger logger) {
        this.projectName = projectName;
        this.projectID = projectID;
        this.currentVersion = currentVersion;
        this.logger = logger;
    }

    /**
     * A null sender sends both the notice and the failure message to the logger.
     */
    public void check(@Nullable CommandSender sender) {
        try {
            URL url = new URL("https://api.curseforge.com/servermods/files?projectids=" + projectID);
            URLConnection connection = url.openConnection();
            // Waits at most 5000 ms to connect.
            connection.setConnectTimeout(5000);
            connection.addRequestProperty("User-Agent", String.format("%s - Update Checker", projectName));
            connection.setDoOutput(true);
            String response;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                // Only the first line is read, so the JSON array has to arrive on one line.
                response = reader.readLine();
            }
            JsonArray jsonArray = new JsonParser().parse(response).getAsJsonArray();
            // Takes the file name of the first array element and strips "<project name in lower
            // case>-" and ".jar" from it. With the project name "Demo", "demo-2.1.jar" becomes
            // "2.1".
            String version = jsonArray.get(0).getAsJsonObject().get("fileName").getAsString();
            version = version.replace(projectName.toLowerCase() + "-", "");
            version = version.replace(".jar", "");
            // When the fetched version is equal or older, nothing is reported.
            if (isNewer(version)) {
                String msg = String.format("A new version of &6%s&r is available: &a%s&r. You're running version: &c%s&r.", projectName, version, currentVersion);
                msg = ChatColor.translateAlternateColorCodes('&', msg);
                if (sender != null) {
                    sender.sendMessage(msg);
                } else {
                    logger.info(msg);
                }
            }
        } catch (Exception e) {
            String msg = ChatColor.translateAlternateColorCodes('&', "&cFailed checking for updates.");
            if (sender != null) {
                sender.sendMessage(msg);
            } else {
                logger.warning(msg);
            }
        }
    }

    /**
     * Compares the dotted parts numerically from left to right, treating missing parts as 0. For
     * current "1.2" against "1.2.1", the first two parts match and the third is 0 < 1, so the
     * result is true. "1.10" is newer than "1.9" because 10 > 9. Equal versions, or any part that
     * is not a number, give false.
     */
    private boolean isNewer(String newVersion) {
        try {
            String[] current = currentVersion.split("\\.");
            String[] newer = newVersion.split("\\.");
            for (int i = 0; i < Math.max(current.length, newer.length); i++) {
                int currentPart = i < current.length ? Integer.parseInt(current[i]) : 0;
                int newerPart = i < newer.length ? Integer.parseInt(newer[i]) : 0;
                if (newerPart != currentPart) return newerPart > currentPart;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
