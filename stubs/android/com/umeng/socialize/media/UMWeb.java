// Stand-in for Umeng's shared web link (com.umeng.socialize.media.UMWeb): holds the url, title,
// description and thumbnail given for a share.
package com.umeng.socialize.media;

/** Web page to share. */
public class UMWeb {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "UMWeb[" + url + ", " + title + "]";
    }
}
