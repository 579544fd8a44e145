// Stand-in for PictureSelector's PictureMimeType (com.luck.picture.lib.config), under its
// obfuscated name a: the kind of media the picker offers.
package com.luck.picture.lib.config;

/** Media kinds. */
public final class a {
    /** Kind: pictures. */
    public static final int TYPE_IMAGE = 1;

    private a() {
    }

    /** PictureMimeType.ofImage(): the picture kind. */
    public static int b() {
        return TYPE_IMAGE;
    }
}
