// Stand-in: obfuscated name of an OkHttp 2 client class, handing on to OkHttp 2.7.5 (com.squareup.okhttp).
package com.b.a;

import com.squareup.okhttp.RequestBody;

import java.io.File;

/** RequestBody. */
public class z {
    final RequestBody body;

    z(RequestBody body) {
        this.body = body;
    }

    public static z a(u contentType, String content) {
        return new z(RequestBody.create(contentType == null ? null : contentType.type, content));
    }

    public static z a(u contentType, File file) {
        return new z(RequestBody.create(contentType == null ? null : contentType.type, file));
    }
}
