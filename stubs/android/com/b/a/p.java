// Stand-in: obfuscated name of an OkHttp 2 client class, handing on to OkHttp 2.7.5 (com.squareup.okhttp).
package com.b.a;

import com.squareup.okhttp.FormEncodingBuilder;

/** FormEncodingBuilder. */
public class p {
    private final FormEncodingBuilder builder = new FormEncodingBuilder();

    /** add. */
    public p a(String name, String value) {
        builder.add(name, value);
        return this;
    }

    /** build. */
    public z a() {
        return new z(builder.build());
    }
}
