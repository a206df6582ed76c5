/* Part of the stand-in for the Minecraft server (CraftBukkit v1_19_R1), written from the calls of XPStorage. */
package org.bukkit.craftbukkit.v1_19_R1.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.inventory.meta.BookMeta;

/** A written book's meta: title, author and pages. */
public class CraftMetaBook extends CraftMetaItem implements BookMeta {
    private String title;
    private String author;
    private List<BaseComponent[]> pages = new ArrayList<>();

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean setTitle(String title) {
        // Takes a title of any length and always returns true, whereas BookMeta limits titles to
        // 32 characters and returns false where the title was not set.
        this.title = title;
        return true;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public BookMeta.Spigot spigot() {
        return new BookMeta.Spigot() {
            @Override
            public List<BaseComponent[]> getPages() {
                return new ArrayList<>(pages);
            }

            @Override
            public void setPages(BaseComponent[]... newPages) {
                pages = new ArrayList<>(Arrays.asList(newPages));
            }
        };
    }

    @Override
    public CraftMetaBook clone() {
        CraftMetaBook copy = (CraftMetaBook) super.clone();
        copy.pages = new ArrayList<>(pages);
        return copy;
    }

    @Override
    protected String metaType() {
        return "BOOK_SIGNED";
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> values = super.serialize();
        if (title != null) {
            values.put("title", title);
        }
        if (author != null) {
            values.put("author", author);
        }
        if (!pages.isEmpty()) {
            values.put("pages", pages.stream().map(BaseComponent::toLegacyText).toList());
        }
        return values;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void load(Map<String, Object> values) {
        super.load(values);
        title = (String) values.get("title");
        author = (String) values.get("author");
        ((List<String>) values.getOrDefault("pages", List.of())).forEach(page -> pages.add(TextComponent.fromLegacyText(page)));
    }
}
