// Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib.entity): one picked item, by the
// path the picker gave back.
package com.luck.picture.lib.entity;

/** A picked media item. */
public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    /** The file path, or for picked content its Uri string. */
    public String getPath() {
        return path;
    }
}
