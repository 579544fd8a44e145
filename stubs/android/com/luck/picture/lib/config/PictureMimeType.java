// Stand-in for PictureSelector's PictureMimeType (com.luck.picture.lib.config): the kind of media
// the picker offers.
package com.luck.picture.lib.config;

/** Media kinds. */
public final class PictureMimeType {
    /** Kind: pictures. */
    public static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    /** The picture kind. */
    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
