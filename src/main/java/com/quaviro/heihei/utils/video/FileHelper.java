package com.quaviro.heihei.utils.video;

import java.io.File;
import java.io.IOException;

/**
 * File steps of the short-video recording.
 */
public class FileHelper {

    /**
     * Makes file ready to be written from its start: its folders are made, an older file of the
     * same name is deleted and a new empty one is created.
     */
    public static void prepareFile(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot make " + parent);
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + file);
        }
        if (!file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
    }
}
