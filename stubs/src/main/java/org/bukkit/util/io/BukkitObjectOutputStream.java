/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;

/** Java serialization that writes configuration-serializable objects as their maps. */
public class BukkitObjectOutputStream extends ObjectOutputStream {

    public BukkitObjectOutputStream(OutputStream out) throws IOException {
        super(out);
        enableReplaceObject(true);
    }

    @Override
    protected Object replaceObject(Object object) throws IOException {
        // Bukkit wraps only ones not Serializable; this stub wraps all.
        if (object instanceof ConfigurationSerializable serializable) {
            return new Wrapper(new HashMap<>(ConfigurationSerialization.serializeObject(serializable)));
        }
        return super.replaceObject(object);
    }

    /** The serialized form of a configuration-serializable object. */
    static final class Wrapper implements Serializable {
        private static final long serialVersionUID = 1L;
        final Map<String, Object> values;

        Wrapper(Map<String, Object> values) {
            this.values = values;
        }
    }
}
