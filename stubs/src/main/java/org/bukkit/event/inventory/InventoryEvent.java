/* Part of the stand-in for the Minecraft server (Spigot 1.19 API), written from the calls of XPStorage and bStats. */
package org.bukkit.event.inventory;

import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** An event in a window. */
public abstract class InventoryEvent extends CancellableEvent {
    private final InventoryView view;

    protected InventoryEvent(InventoryView view) {
        this.view = view;
    }

    public InventoryView getView() {
        return view;
    }

    public Inventory getInventory() {
        return view.getTopInventory();
    }
}
