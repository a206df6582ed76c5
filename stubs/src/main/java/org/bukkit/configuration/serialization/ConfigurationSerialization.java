/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit.configuration.serialization;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_19_R1.inventory.CraftMetaItem;
import org.bukkit.inventory.ItemStack;

/** The registry of serializable classes by alias. */
public final class ConfigurationSerialization {
    public static final String SERIALIZED_TYPE_KEY = "==";
    private static final Map<String, Class<? extends ConfigurationSerializable>> ALIASES = new HashMap<>();

    static {
        registerClass(Location.class);
        registerClass(ItemStack.class, "ItemStack");
        registerClass(CraftMetaItem.class, "ItemMeta");
    }

    private ConfigurationSerialization() {
    }

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz) {
        registerClass(clazz, clazz.getName());
    }

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz, String alias) {
        ALIASES.put(alias, clazz);
    }

    public static String getAlias(Class<?> clazz) {
        DelegateDeserialization delegate = clazz.getAnnotation(DelegateDeserialization.class);
        if (delegate != null && delegate.value() != clazz) {
            return getAlias(delegate.value());
        }
        for (Map.Entry<String, Class<? extends ConfigurationSerializable>> entry : ALIASES.entrySet()) {
            if (entry.getValue() == clazz) {
                return entry.getKey();
            }
        }
        return clazz.getName();
    }

    /** The map that stands for the object: its alias under "==", then its values. */
    public static Map<String, Object> serializeObject(ConfigurationSerializable object) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put(SERIALIZED_TYPE_KEY, getAlias(object.getClass()));
        values.putAll(object.serialize());
        return values;
    }

    /**
     * Creates the object of the class registered for the alias under "==", through its static deserialize(Map) or
     * valueOf(Map), or its constructor that takes the map.
     */
    public static ConfigurationSerializable deserializeObject(Map<String, ?> values) {
        String alias = (String) values.get(SERIALIZED_TYPE_KEY);
        Class<? extends ConfigurationSerializable> clazz = ALIASES.get(alias);
        if (clazz == null) {
            throw new IllegalArgumentException("Specified class does not exist ('" + alias + "')");
        }
        try {
            for (String name : new String[] {"deserialize", "valueOf"}) {
                try {
                    Method method = clazz.getDeclaredMethod(name, Map.class);
                    if (Modifier.isStatic(method.getModifiers())) {
                        return (ConfigurationSerializable) method.invoke(null, values);
                    }
                } catch (NoSuchMethodException ignored) {
                    // try the next way
                }
            }
            return clazz.getConstructor(Map.class).newInstance(values);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Could not deserialize " + alias, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not deserialize " + alias, e);
        }
    }
}
