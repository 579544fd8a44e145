// Stand-in: obfuscated name of an OkHttp 2 client class, handing on to OkHttp 2.7.5 (com.squareup.okhttp).
package com.b.a;

import com.squareup.okhttp.MediaType;

/** MediaType. */
public class u {
    final MediaType type;

    u(MediaType type) {
        this.type = type;
    }

    /** parse; null if the string is not a media type. */
    public static u a(String string) {
        MediaType type = MediaType.parse(string);
        return type == null ? null : new u(type);
    }
}
