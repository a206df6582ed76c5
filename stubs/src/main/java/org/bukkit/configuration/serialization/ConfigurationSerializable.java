/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit.configuration.serialization;

import java.util.Map;

/** An object that a configuration stores as the map of its values, under the "==" key of its alias. */
public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
