/* Part of the stand-in for the Minecraft server (CraftBukkit v1_19_R1), written from the calls of XPStorage. */
package org.bukkit.craftbukkit.v1_19_R1.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.ExperienceOrb;

public class CraftExperienceOrb extends CraftEntity implements ExperienceOrb {
    private final int experience;

    public CraftExperienceOrb(Location location, int experience) {
        super(UUID.randomUUID(), location);
        this.experience = experience;
    }

    @Override
    public int getExperience() {
        return experience;
    }
}
