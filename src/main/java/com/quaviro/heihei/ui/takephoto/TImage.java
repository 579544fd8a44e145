package com.quaviro.heihei.ui.takephoto;

import java.io.Serializable;

/**
 * One picture handed back by a take-photo step: the file it was read from and the smaller JPEG
 * that TakePhoto compressed from it into the app's cache folder.
 */
public class TImage implements Serializable {

    private String originalPath;
    private String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    /**
     * Path of the picked or captured file itself. A gallery item that has no readable file of its
     * own is first copied into the cache folder, so this is always a plain file path.
     */
    public String getOriginalPath() {
        return originalPath;
    }

    /**
     * Path of the compressed JPEG in the app's cache folder.
     */
    public String getCompressPath() {
        return compressPath;
    }
}
