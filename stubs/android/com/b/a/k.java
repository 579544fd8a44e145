// Stand-in: obfuscated name of an OkHttp 2 client class, handing on to OkHttp 2.7.5 (com.squareup.okhttp).
package com.b.a;

import com.squareup.okhttp.ConnectionPool;

/** ConnectionPool. */
public class k {
    final ConnectionPool pool;

    public k(int maxIdleConnections, long keepAliveDurationMs) {
        pool = new ConnectionPool(maxIdleConnections, keepAliveDurationMs);
    }
}
