// Stand-in: obfuscated name of an OkHttp 2 client class, handing on to OkHttp 2.7.5 (com.squareup.okhttp).
package com.b.a;

import com.squareup.okhttp.Headers;

/** Headers. */
public class r {
    final Headers headers;

    r(Headers headers) {
        this.headers = headers;
    }

    /** Headers.of. */
    public static r a(String... namesAndValues) {
        return new r(Headers.of(namesAndValues));
    }
}
