/* Part of the stand-in for the Minecraft server (CraftBukkit v1_19_R1), written from the calls of XPStorage. */
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads a compound tag written as text, such as {Name:"value"}; this stand-in reads flat string values. */
public final class MojangsonParser {
    private static final Pattern ENTRY = Pattern.compile("\\s*(\\w+)\\s*:\\s*\"([^\"]*)\"\\s*(,|$)");

    private MojangsonParser() {
    }

    public static NBTTagCompound a(String text) throws CommandSyntaxException {
        String trimmed = text.trim();
        if (!trimmed.startsWith("{") || !trimmed.endsWith("}")) {
            throw new CommandSyntaxException("Expected a compound tag: " + text);
        }
        NBTTagCompound compound = new NBTTagCompound();
        Matcher matcher = ENTRY.matcher(trimmed.substring(1, trimmed.length() - 1));
        while (matcher.lookingAt()) {
            compound.values.put(matcher.group(1), matcher.group(2));
            matcher.region(matcher.end(), matcher.regionEnd());
        }
        if (matcher.regionStart() < matcher.regionEnd()) {
            throw new CommandSyntaxException("Malformed compound tag: " + text);
        }
        return compound;
    }
}
