package com.bn.nook.reader.commonui;

/**
 * Font family entry for the text settings: its id, display name and font file path.
 */
public class TypefaceInfo {
    /**
     * All three fields are set once in the constructor and never change.
     */
    public final int id;
    public final String name;
    public final String path;

    public TypefaceInfo(int id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }
}
