// Stand-in for com.ldtteam.structurize.storage.StructurePackMeta (Structurize): a style pack's description.
package com.ldtteam.structurize.storage;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class StructurePackMeta {
    private final String name;
    public String owner = "";
    public String desc = "";
    public final List<String> authors = new ArrayList<>();
    /** The icon file, relative to the pack folder; empty for none. */
    public String iconPath = "";
    /** The pack folder. */
    public Path path = Path.of("");
    public boolean disabled;

    public StructurePackMeta(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public String getOwner() { return owner; }
    public String getDesc() { return desc; }
    public List<String> getAuthors() { return authors; }
    public String getIconPath() { return iconPath; }
    public Path getPath() { return path; }
    public boolean isDisabled() { return disabled; }

    /** A file's path relative to the pack folder. */
    public String getSubPath(Path file) {
        return path.relativize(file).toString();
    }
}
