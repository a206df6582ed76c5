/* Part of the stand-in for the Minecraft server (CraftBukkit v1_19_R1), written from the calls of XPStorage. */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/** A compound tag: named values. */
public final class NBTTagCompound {
    final Map<String, String> values = new LinkedHashMap<>();
}
