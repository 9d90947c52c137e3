package com.zenraren.cleaner.model;

/**
 * One app of the ignore list: the label shown and the package kept in PathWhitelist.
 */
public class IgnoreItem {
    public String name;
    public String packageName;
}
