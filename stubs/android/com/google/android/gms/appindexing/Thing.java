// Stand-in for Google app indexing's Thing (com.google.android.gms.appindexing): the indexed page,
// by name and url. Nothing is indexed here.
package com.google.android.gms.appindexing;

import android.net.Uri;

/** A page the app would index. */
public class Thing {
    private final String name;
    private final Uri url;

    private Thing(String name, Uri url) {
        this.name = name;
        this.url = url;
    }

    /** Builds a Thing. */
    public static class Builder {
        private String name;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(name, url);
        }
    }
}
