/*
 * Pairs each resource kind with a folder name and a singular name. These public fields are mutable
 * and separate from Enum.name().
 */
package com.meldaro.kids.journal.entity.enums;

public enum ResourceType {
    IMAGE("images", "image"),
    SOUND("sounds", "sound"),
    NONE("", ""),
    PROJECT("projects", "project"),
    CATALOG_CONTENT("catalog", "catalog");

    public String folder;
    public String name;

    ResourceType(String folder, String name) {
        this.folder = folder;
        this.name = name;
    }
};
