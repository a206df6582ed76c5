/*
 * Packs a slot-to-item map into Base64 text and back, using Bukkit object streams so item stacks
 * keep their full data.
 */
package net.zalrelia.xpstorage.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

public class SerializerUtils {

    public static String serializeSavedStacks(Map<Integer, ItemStack> stacks) {
        String serialized = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BukkitObjectOutputStream oos = new BukkitObjectOutputStream(baos);
            // Format: the entry count, then each slot index followed by its stack;
            // deserializeSavedStacks reads them back in this same order.
            oos.writeInt(stacks.size());

            for (Map.Entry<Integer, ItemStack> entry : stacks.entrySet()) {
                oos.writeInt(entry.getKey());
                oos.writeObject(entry.getValue());
            }

            oos.close();
            // encodeLines breaks the output into lines, which decodeLines accepts.
            serialized = Base64Coder.encodeLines(baos.toByteArray());
        } catch (IOException e) {
            Bukkit.getLogger().severe("Failed to serialize item stacks!");
            e.printStackTrace();
        }
        // On an IOException the empty string is returned, which deserializeSavedStacks turns into
        // an empty map.
        return serialized;
    }

    public static Map<Integer, ItemStack> deserializeSavedStacks(String serialized) {
        Map<Integer, ItemStack> stacks = new HashMap<>();
        // serialized must not be null; an empty string yields an empty map without decoding.
        if (!serialized.isEmpty()) {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(Base64Coder.decodeLines(serialized));
                BukkitObjectInputStream ois = new BukkitObjectInputStream(bais);
                int length = ois.readInt();
                for (int i = 0; i < length; i++) {
                    stacks.put(ois.readInt(), (ItemStack) ois.readObject());
                }

                ois.close();
            } catch (Exception e) {
                Bukkit.getLogger().severe("Failed to deserialize stacks!");
                e.printStackTrace();
            }
        }

        return stacks;
    }
}
