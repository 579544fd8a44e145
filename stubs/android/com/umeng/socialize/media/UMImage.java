// Stand-in for Umeng's share image (com.umeng.socialize.media.UMImage): holds the image address
// given for a share.
package com.umeng.socialize.media;

import android.content.Context;

/** Image to share, by its url. */
public class UMImage {
    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return "UMImage[" + imageUrl + "]";
    }
}
