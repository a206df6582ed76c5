/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit.event.entity;

import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.event.Event;

/** A thrown experience bottle breaks and releases its experience. */
public class ExpBottleEvent extends Event {
    private final ThrownExpBottle entity;
    private int experience;

    public ExpBottleEvent(ThrownExpBottle entity, int experience) {
        this.entity = entity;
        this.experience = experience;
    }

    public ThrownExpBottle getEntity() {
        return entity;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }
}
