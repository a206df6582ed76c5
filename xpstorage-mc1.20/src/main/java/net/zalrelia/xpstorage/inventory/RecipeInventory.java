package net.zalrelia.xpstorage.inventory;

import com.google.common.collect.Lists;

import java.util.List;

import net.zalrelia.xpstorage.Heads;
import net.zalrelia.xpstorage.Translations;
import net.zalrelia.xpstorage.XPStorage;
import net.zalrelia.xpstorage.recipe.EditableRecipe;
import net.zalrelia.xpstorage.recipe.EditableShapedRecipe;
import net.zalrelia.xpstorage.util.ItemUtils;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

/**
 * Inventory Class which shows an {@link EditableRecipe}.
 * <br>
 * This inventory allows the player to view the recipe (and to edit it, when the inventory is
 * {@link #isEditable editable}).
 */
public class RecipeInventory extends AdvancedInventory {

    /**
     * The {@link #RECIPE_SLOTS} list contains all inventory slots that hold the recipe items. They
     * are laid out like the input slots of the vanilla crafting table, linking the recipe indexes
     * {@code 0}-{@code 8} to the inventory slot indexes:
     * <table summary="Recipe Indexes Linked to Inventory Slot Indexes">
     * <tr>
     *     <th>0</th>
     *     <th>1</th>
     *     <th>2</th>
     *     <th rowspan="3">&rarr;</th>
     *     <th>3</th>
     *     <th>4</th>
     *     <th>5</th>
     * <tr>
     * <tr>
     *     <th>3</th>
     *     <th>4</th>
     *     <th>5</th>
     *     <th>12</th>
     *     <th>13</th>
     *     <th>14</th>
     * <tr>
     * <tr>
     *     <th>6</th>
     *     <th>7</th>
     *     <th>8</th>
     *     <th>21</th>
     *     <th>22</th>
     *     <th>23</th>
     * <tr>
     * </table>
     * @see #setRecipeItem(int, ItemStack)
     * @see #getRecipeItem(int)
     */
    private static final List<Integer> RECIPE_SLOTS
            = Lists.newArrayList(3, 4, 5, 12, 13, 14, 21, 22, 23);

    /** The recipe which is <b>backing up</b> this inventory */
    private final EditableRecipe editableRecipe;

    /**
     * Whether this inventory enables the player to <b>edit</b> the {@link #editableRecipe}.<br>
     * When {@code true}, the inventory offers buttons to save the recipe and to load the default
     * one, and the recipe slots accept items in {@link #onInventoryClick(InventoryClickEvent)}.
     */
    private final boolean isEditable;

    /**
     * Instantiates a new {@link RecipeInventory Recipe Inventory} for the given {@code recipe},
     * titled with the {@link EditableRecipe#getDisplayName() recipe name}.<br>
     * @param player    The player who will see and interact with this inventory.
     * @param recipe    The recipe which is <b>backed</b> by this inventory, which also has the
     *                  <b>name</b> of this inventory.
     * @param editable  Whether this inventory enables the player to <b>edit</b> the given
     *                  {@code recipe}.
     * @see #isEditable
     */
    public RecipeInventory(HumanEntity player, EditableRecipe recipe, boolean editable) {
        // A chest is used because the recipe grid in slots 3-5, 12-14 and 21-23 and the button
        // slots 8, 9, 17 and 26 all fit inside its three rows of nine.
        super(player, InventoryType.CHEST, recipe.getDisplayName());
        editableRecipe = recipe;
        isEditable = editable;
        // The recipe is loaded before the filler panes go in. The slot list passed to
        // fillEmptySlotsExcept repeats RECIPE_SLOTS and must be kept in step with it, or panes
        // would cover recipe slots.
        editableRecipe.loadIntoInventory(this);
        // fill all slots which are not part of the recipe input slots with a blank pane.
        fillEmptySlotsExcept(Material.BLACK_STAINED_GLASS_PANE, 3, 4, 5, 12, 13, 14, 21, 22, 23);
    }

    @Override
    protected void onInventoryOpen(HumanEntity player) {
        // Save and load-default buttons exist only in editable mode. The info book and back button
        // are shown in both modes.
        if (isEditable) {
            // add the *save* option to an inventory slot
            setItemWithAction(8, Heads.GREEN_S
                    .getStack(Translations.SAVE.toString()), (inv, slot, ply, click) -> {
                        // The config is written and the inventory closed only after a successful
                        // save, so a refused empty recipe never reaches the config.
                        if (editableRecipe.saveFromInventory(this)) {
                            XPStorage.INSTANCE.saveRecipes(); // => save into the config
                            close(ply);
                        } else {
                            // recipe was empty and saving was cancelled
                            player.sendMessage(Translations.RECIPE_NO_EMPTY.withColor(ChatColor.RED));
                            // reload previously saved data => instead of the configured empty one
                            editableRecipe.loadIntoInventory(this);
                        }
                    });
            // add the *load default* option to an inventory slot
            setItemWithAction(17, Heads.UNDO
                    .getStack(Translations.LOAD_DEFAULT
                    .toString()), (inv, slot, ply, click) -> {
                        // The order is reset, persist, then redraw, so the slots show the default
                        // recipe that was just stored.
                        editableRecipe.loadDefault();
                        XPStorage.INSTANCE.saveRecipes(); // => save into the config
                        editableRecipe.loadIntoInventory(this);
                    });
        }
        // Any recipe that is not an EditableShapedRecipe is labelled as shapeless.
        setItem(9, ItemUtils.setDisplayNameAndLore(new ItemStack(Material.BOOK), 
                Translations.INFO.withColor(ChatColor.GOLD),
                editableRecipe instanceof EditableShapedRecipe
                        ? Translations.RECIPE_SHAPED.withColor(ChatColor.BLUE)
                        : Translations.RECIPE_SHAPELESS.withColor(ChatColor.BLUE)));
        setItemWithAction(26, Heads.BLACK_ARROW_LEFT.getStack(Translations.BACK.toString()),
                (inventory, slot, clickingPlayer, click) -> {
                    close(clickingPlayer);
                });
    }

    @Override
    public void onInventoryClick(final InventoryClickEvent event) {
        // The base handler runs first and may cancel the click. A cancelled click is left
        // untouched here.
        super.onInventoryClick(event);
        if (!event.isCancelled()) {
            // actually allow only editing slots
            if (isEditable && RECIPE_SLOTS.contains(event.getSlot())) {
                // Because the event is cancelled below, the cursor stack stays with the player,
                // and the slot only receives a copy.
                ItemStack item = event.getCursor();
                if (item == null) {
                    // event cursor was empty => clear the slot
                    setItem(event.getSlot(), null, true);
                } else {
                    // event cursor contains an item => put a copy of it into the slot
                    item = item.clone(); // => clone the event cursor item
                    // A recipe slot always shows a single item, e.g. a cursor stack of 64 places
                    // 1.
                    item.setAmount(1); // => make sure it's the only 1 item
                    setItem(event.getSlot(), item, true);
                }
                // don't allow the regular slot interaction
                event.setCancelled(true);
            }
        }
    }

    /**
     * Sets the recipe {@code item} at the {@code index} in comparison to the other
     * {@link #RECIPE_SLOTS}.<br>
     * @param index The index of the recipe slot (0 to 8) according to the
     *              {@link #RECIPE_SLOTS}.
     * @param item  The item which be set into the given index of the {@link #RECIPE_SLOTS}.
     */
    public void setRecipeItem(int index, ItemStack item) {
        // An index outside 0-8 is ignored without error.
        if (index >= 0 && index < RECIPE_SLOTS.size()) {
            setItem(RECIPE_SLOTS.get(index), item, true);
        }
    }

    /**
     * Gets the recipe item at the {@code index} in comparison to the other {@link #RECIPE_SLOTS}.
     * @param index The index of the recipe slot (0 to 8) according to the
     *              {@link #RECIPE_SLOTS}.
     * @return  The item at the given {@code index} of the {@link #RECIPE_SLOTS}, or {@code null}
     *          if the index is out of range.
     */
    public ItemStack getRecipeItem(int index) {
        if (index >= 0 && index < RECIPE_SLOTS.size()) {
            return getItem(RECIPE_SLOTS.get(index));
        } else {
            return null;
        }
    }

    /**
     * This answers the same for every slot, whether or not it is a recipe slot.
     */
    @Override
    public boolean canEditSlot(int slot, final Player player) {
        return isEditable;
    }
}
