// Stand-in: obfuscated name of an OkHttp 2 client class, handing on to OkHttp 2.7.5 (com.squareup.okhttp).
package com.b.a;

import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

/** ResponseBody. */
public class ab {
    private final ResponseBody body;

    ab(ResponseBody body) {
        this.body = body;
    }

    /** string. */
    public String e() throws IOException {
        return body.string();
    }
}
