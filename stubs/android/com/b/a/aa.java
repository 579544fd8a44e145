// Stand-in: obfuscated name of an OkHttp 2 client class, handing on to OkHttp 2.7.5 (com.squareup.okhttp).
package com.b.a;

import com.squareup.okhttp.Response;

/** Response. */
public class aa {
    private final Response response;

    aa(Response response) {
        this.response = response;
    }

    /** code. */
    public int b() {
        return response.code();
    }

    /** isSuccessful. */
    public boolean c() {
        return response.isSuccessful();
    }

    /** body; null if none. */
    public ab f() {
        return response.body() == null ? null : new ab(response.body());
    }
}
