/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

/** A configuration in a YAML file. Serializable objects are written as maps with their alias under "==". */
public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfigurationOptions options() {
        return options;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException | java.nio.file.NoSuchFileException ignored) {
            // a missing file is an empty configuration
        } catch (IOException | RuntimeException e) {
            // A RuntimeException is logged here too, unlike Bukkit, which catches only IOException
            // and InvalidConfigurationException.
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    @Override
    @SuppressWarnings("unchecked")
    public String saveToString() {
        Map<String, Object> values = new LinkedHashMap<>(root);
        if (options.copyDefaults()) {
            defaults.forEach(values::putIfAbsent);
        }
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumperOptions.setIndent(2);
        dumperOptions.setWidth(Integer.MAX_VALUE);
        String dump = values.isEmpty() ? "" : new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(dumperOptions), dumperOptions)
                .dump(toYaml(values));
        String header = options.header() == null ? "" : "# " + options.header().replace("\n", "\n# ") + "\n";
        return header + dump;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadFromString(String contents) {
        Object loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        // Text whose top level is not a map, such as a bare list or scalar, gives an empty
        // configuration here, where Bukkit throws InvalidConfigurationException.
        root = loaded instanceof Map ? (Map<String, Object>) fromYaml(loaded) : new LinkedHashMap<>();
    }

    /** Turns serializable objects into plain maps, lists and values. */
    private static Object toYaml(Object value) {
        if (value instanceof ConfigurationSerializable serializable) {
            return toYaml(ConfigurationSerialization.serializeObject(serializable));
        }
        if (value instanceof Map<?, ?> map) {
            Map<Object, Object> result = new LinkedHashMap<>();
            map.forEach((key, child) -> result.put(key instanceof Character ? key.toString() : key, toYaml(child)));
            return result;
        }
        if (value instanceof Collection<?> collection) {
            List<Object> result = new ArrayList<>();
            collection.forEach(child -> result.add(toYaml(child)));
            return result;
        }
        if (value != null && value.getClass().isArray()) {
            List<Object> result = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                result.add(toYaml(Array.get(value, i)));
            }
            return result;
        }
        return value instanceof Character ? value.toString() : value;
    }

    /** Turns maps with an alias under "==" back into their objects, innermost first. */
    @SuppressWarnings("unchecked")
    private static Object fromYaml(Object value) {
        if (value instanceof Map<?, ?> map) {
            Map<Object, Object> result = new LinkedHashMap<>();
            map.forEach((key, child) -> result.put(key, fromYaml(child)));
            return result.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)
                    ? ConfigurationSerialization.deserializeObject((Map<String, ?>) (Map<?, ?>) result)
                    : result;
        }
        if (value instanceof List<?> list) {
            List<Object> result = new ArrayList<>();
            list.forEach(child -> result.add(fromYaml(child)));
            return result;
        }
        return value;
    }
}
