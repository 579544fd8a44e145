// Stand-in: obfuscated name of an OkHttp 2 client class, handing on to OkHttp 2.7.5 (com.squareup.okhttp).
package com.b.a;

import java.io.IOException;

/** Callback. */
public interface f {
    /** onFailure. */
    void a(y request, IOException e);

    /** onResponse. */
    void a(aa response) throws IOException;
}
