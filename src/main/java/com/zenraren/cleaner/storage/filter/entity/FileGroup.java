/*
 * A generic bucket of items, filled through addItem, whose identity in equals and hashCode rests
 * on groupKey alone; the name and label do not count. A group whose key was never set throws on
 * hashCode.
 */
package com.zenraren.cleaner.storage.filter.entity;

import java.util.ArrayList;
import java.util.List;

public class FileGroup<T> {
    private String groupName;
    private String groupLabel;
    private String groupKey;
    private List<T> items = new ArrayList<T>();

    /**
     * This returns the live list, so changes made by callers alter the group itself.
     */
    public List<T> getItems() {
        return items;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof FileGroup) && groupKey.equals(((FileGroup) o).groupKey);
    }

    @Override
    public int hashCode() {
        return groupKey.hashCode();
    }
}
