package com.quaviro.heihei.ui.takephoto;

import java.util.ArrayList;

/**
 * What a take-photo step gives back: the pictures it picked or captured, in the order chosen.
 * A single pick or a capture gives one image.
 */
public class TResult {

    private ArrayList<TImage> images;

    public TResult(ArrayList<TImage> images) {
        this.images = images == null ? new ArrayList<TImage>() : images;
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
